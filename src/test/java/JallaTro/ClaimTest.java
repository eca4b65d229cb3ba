/*
 * Covers how building claims a chunk: the first non-common block a player places in an unowned
 * chunk makes it theirs, later blocks there claim nothing new, and other players are cancelled. It
 * also checks which blocks count as common in each world, the claim cap, operators building with
 * their stick, and the square rings of borderlands. Each place line prints the plug-in's messages
 * first and then the server's outcome line, which the assertions match whole or by its end.
 */
package JallaTro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

// Claiming a chunk by building on it.
class ClaimTest {

	/**
	 * Printed to alice before the outcome line, because the plug-in messages her while handling
	 * the place event.
	 */
	private static final String CLAIMED = "[alice] <CHUNK> You just claimed this chunk.  For more information, issue /CHUNK HELP . \n";

	@Test
	void buildingClaimsAnUnclaimedChunkAndKeepsOthersOff() throws Exception {
		Session session = new Session("MAXCHUNKS=10\nBORDERLANDS=1\n");
		session.run("join alice", "join bob");
		assertEquals(CLAIMED + "alice place STONE 5 64 5: allowed\n", session.run("alice place STONE 5 64 5"));
		// A second block in a chunk alice already owns is allowed without any message.
		assertEquals("alice place COBBLESTONE 6 64 5: allowed\n", session.run("alice place COBBLESTONE 6 64 5"));
		assertEquals("[bob] <CHUNK> This chunk is claimed by another player.  For more information, issue /CHUNK HELP . \n"
				+ "bob place DIRT 7 64 5: cancelled\n", session.run("bob place DIRT 7 64 5"));
	}

	@Test
	void commonBlocksClaimNothing() throws Exception {
		// No borderlands, so nothing here can be refused for lying near a claim.
		Session session = new Session("MAXCHUNKS=10\nBORDERLANDS=0\n");
		session.run("join alice");
		String[] common = { "DIRT", "GRASS", "GRAVEL", "SAND", "APPLE", "MELON_BLOCK", "PUMPKIN", "CAKE_BLOCK", "FIRE",
				"LAVA", "STATIONARY_LAVA", "WATER", "STATIONARY_WATER" };
		for (int index = 0; index < common.length; index++) {
			// Each common block goes in the same spot and none prints the claim message, so chunk
			// (0,0) stays unowned throughout.
			assertEquals("alice place " + common[index] + " 5 64 5: allowed\n", session.run("alice place " + common[index] + " 5 64 5"));
		}
		// Soul sand and netherrack are common in the nether, end stone in the end.
		session.run("alice tp 5 64 5 world_nether");
		assertEquals("alice place SOUL_SAND 5 64 5: allowed\n", session.run("alice place SOUL_SAND 5 64 5"));
		assertEquals("alice place NETHERRACK 5 64 5: allowed\n", session.run("alice place NETHERRACK 5 64 5"));
		session.run("alice tp 5 64 5 world_the_end");
		assertEquals("alice place ENDER_STONE 5 64 5: allowed\n", session.run("alice place ENDER_STONE 5 64 5"));
		// outside their own biome, netherrack and end stone claim
		assertEquals(CLAIMED + "alice place NETHERRACK 5 64 5: allowed\n", session.run("alice place NETHERRACK 5 64 5"));
		session.run("alice tp 5 64 5 world");
		// The end claim and this overworld claim are both new, because chunk (0,0) of each world
		// is a separate chunk, and the cap of ten allows both.
		assertEquals(CLAIMED + "alice place ENDER_STONE 5 64 5: allowed\n", session.run("alice place ENDER_STONE 5 64 5"));
	}

	@Test
	void noClaimBeyondTheCap() throws Exception {
		// A cap of one chunk and no borderlands, so only the cap can refuse the second claim.
		Session session = new Session("MAXCHUNKS=1\nBORDERLANDS=0\n");
		session.run("join alice", "alice place STONE 5 64 5");
		// x=21 lies in chunk (1,0), since 21 >> 4 is 1, right beside the claimed chunk (0,0).
		assertEquals("[alice] <CHUNK> You can't claim more than 1 chunks.  You need to release your claim on a different chunk to claim this chunk.  For more information, issue /CHUNK HELP . \n"
				+ "alice place STONE 21 64 5: cancelled\n", session.run("alice place STONE 21 64 5"));
		// alice still stands at 0 64 0, so she releases chunk (0,0), which frees her single slot.
		session.run("alice /chunk release");
		assertEquals(CLAIMED + "alice place STONE 21 64 5: allowed\n", session.run("alice place STONE 21 64 5"));
	}

	@Test
	void operatorWithStickPlacesAnywhereAndClaimsNothing() throws Exception {
		Session session = new Session("MAXCHUNKS=10\nBORDERLANDS=1\n");
		session.run("join alice", "join bob", "op bob", "alice place STONE 5 64 5");
		// Ops are held to the stick rule: bob is refused in alice's chunk until he holds it.
		assertTrue(session.run("bob place STONE 6 64 5").contains("You must be wielding your OP stick to put that there!"));
		session.run("bob hold STICK off");
		// After hold STICK off, bob places both inside alice's chunk and out in chunk (6,6).
		assertEquals("bob place STONE 6 64 5: allowed\n", session.run("bob place STONE 6 64 5"));
		assertEquals("bob place STONE 100 64 100: allowed\n", session.run("bob place STONE 100 64 100"));
		session.run("bob tp 100 64 100");
		// An op's stick placements claim nothing: bob stands in chunk (6,6) and has no claim there
		// to release.
		assertTrue(session.run("bob /chunk release").contains("You have no claim on this chunk to release."));
	}

	@Test
	void borderlandsKeepOtherPlayersClaimsApartAtEveryRing() throws Exception {
		// One ring of borderlands: a claim is refused within one chunk of another player's,
		// diagonals included.
		Session session = new Session("MAXCHUNKS=10\nBORDERLANDS=1\n");
		session.run("join alice", "join bob", "alice place STONE 5 64 5");
		assertTrue(session.run("bob place STONE 21 64 21").endsWith("cancelled\n"));  // chunk (1,1)
		assertTrue(session.run("alice place STONE 21 64 21").contains("You just claimed this chunk."));  // her own are no neighbors
		// After alice's claim at (1,1), chunk (3,0) is two columns from it and three from (0,0),
		// outside the one-ring border.
		assertTrue(session.run("bob place STONE 53 64 5").contains("You just claimed this chunk."));  // chunk (3,0)

		// Two rings: (0,2) and the diagonal (2,2) are equally near (0,0) and both refused, so the
		// distance is the larger of the x and z gaps; (3,0), at three, is allowed.
		session = new Session("MAXCHUNKS=10\nBORDERLANDS=2\n");
		session.run("join alice", "join bob", "alice place STONE 5 64 5");
		assertTrue(session.run("bob place STONE 5 64 37").contains("This chunk is too close to another player's chunk."));  // (0,2)
		assertTrue(session.run("bob place STONE 37 64 37").endsWith("cancelled\n"));  // (2,2)
		assertTrue(session.run("bob place STONE 53 64 5").contains("You just claimed this chunk."));  // (3,0)
	}
}
