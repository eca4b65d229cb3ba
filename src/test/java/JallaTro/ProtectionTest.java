/*
 * Sets up alice's claim on chunk (0,0) before every test, then checks one kind of event at a time:
 * what bob may do there, against what alice may do and what is free out in chunk (6,6) near 100 64
 * 100. Lines without a player name stand for events with no player behind them, and expect
 * compares only the outcome line that ends each run.
 */
package JallaTro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Alice's chunk (0,0), with her stone and dispenser, guarded against bob.
class ProtectionTest {

	private Session session;

	@BeforeEach
	void aliceClaimsChunkZero() throws Exception {
		session = new Session("MAXCHUNKS=10\nBORDERLANDS=1\n");
		// The stone claims the chunk; the dispenser is the block the use test shows as guarded,
		// while the stone is not guarded against use.
		session.run("join alice", "join bob", "alice place STONE 5 64 5", "alice place DISPENSER 6 64 5");
	}

	// Each line's event ends as outcome ("allowed" or "cancelled").
	private void expect(String outcome, String... lines) throws Exception {
		for (int index = 0; index < lines.length; index++) {
			// endsWith, because the plug-in's messages to the player may come before the outcome
			// line.
			assertTrue(session.run(lines[index]).endsWith(lines[index] + ": " + outcome + "\n"), lines[index]);
		}
	}

	@Test
	void othersMayNotBreakButFoodAndAnOpStick() throws Exception {
		// The melon block is food, so bob may break it in alice's chunk.
		session.run("alice place MELON_BLOCK 7 64 5");
		expect("cancelled", "bob break 5 64 5");
		expect("allowed", "bob break 7 64 5", "alice break 5 64 5");
		session.run("op bob");
		// As an op, bob is still stopped until he wields the stick.
		assertTrue(session.run("bob break 6 64 5").contains("You must be wielding your OP stick to break that!"));
		session.run("bob hold STICK");
		expect("allowed", "bob break 6 64 5");
	}

	@Test
	void othersMayNotDamageButFoodAndAnOpStick() throws Exception {
		session.run("alice place PUMPKIN 7 64 5");
		expect("cancelled", "bob damage 5 64 5");
		// Damaging 100 63 100, the ground of unclaimed chunk (6,6), is free.
		expect("allowed", "bob damage 7 64 5", "alice damage 5 64 5", "bob damage 100 63 100");
		session.run("op bob");
		assertTrue(session.run("bob damage 5 64 5").contains("You must be wielding your OP stick to damage that!"));
		session.run("bob hold STICK off");
		expect("allowed", "bob damage 5 64 5");
	}

	@Test
	void explosionsTouchingAClaimDestroyOnlyCommonBlocks() throws Exception {
		// Protected blocks survive a blast that touches a claim: the map of destroyed types names
		// grass and dirt but neither the stone nor the dispenser.
		assertEquals("explode entity 5 64 5 2: allowed\ndestroyed {DIRT=1, GRASS=9}\n", session.run("explode entity 5 64 5 2"));
		// the stone and the dispenser are still there
		assertEquals("explode block 6 64 5 1: allowed\ndestroyed {}\n", session.run("explode block 6 64 5 1"));
		// a blast that touches no claim destroys everything
		session.run("op bob", "bob hold STICK", "bob place STONE 100 64 100");
		assertEquals("explode block 100 64 100 1: allowed\ndestroyed {STONE=1, GRASS=1}\n", session.run("explode block 100 64 100 1"));
	}

	@Test
	void othersMayNotLightFiresButLavaAndLightningMay() throws Exception {
		expect("cancelled", "bob ignite 7 64 7");
		// ignite 8 64 8 has no player, as lava or lightning does, and is allowed inside the claim.
		expect("allowed", "alice ignite 7 64 7", "ignite 8 64 8", "bob ignite 100 64 100");
	}

	@Test
	void onlyCommonBlocksAreSpreadIntoInAClaim() throws Exception {
		// Grass spreading into 4 63 4 is allowed inside the claim, and fire spreading far from any
		// claim is allowed.
		expect("allowed", "spread GRASS 4 63 4", "spread FIRE 100 64 100");
		// Fire is cancelled on alice's stone and on the air just above it.
		expect("cancelled", "spread FIRE 5 65 5", "spread FIRE 5 64 5");
	}

	@Test
	void othersMayNotHitThingsWhileStandingInAClaim() throws Exception {
		// bob stands at spawn, inside alice's chunk; a plain thing is shielded while monsters,
		// creatures and players are not.
		expect("cancelled", "bob hit thing");
		expect("allowed", "bob hit monster", "bob hit creature", "bob hit alice", "alice hit thing");
		// Once bob stands outside the claim he may hit the same thing, so his own position
		// decides.
		session.run("bob tp 100 64 100");
		expect("allowed", "bob hit thing");
	}

	@Test
	void othersMayNotHangOrTakeDownHangings() throws Exception {
		// unhang with no player is cancelled inside the claim too.
		expect("cancelled", "bob hang 7 64 7", "bob unhang 7 64 7", "unhang 7 64 7");
		expect("allowed", "alice hang 7 64 7", "alice unhang 7 64 7", "unhang 100 64 100");
	}

	@Test
	void othersMayNotPourOrFillBuckets() throws Exception {
		// 7 63 7 is the ground's top layer in alice's chunk.
		expect("cancelled", "bob pour 7 63 7", "bob fill 7 63 7");
		expect("allowed", "alice pour 7 63 7", "alice fill 7 63 7", "bob pour 100 63 100");
	}

	@Test
	void othersMayNotUseProtectedThings() throws Exception {
		expect("cancelled", "bob use 6 64 5");
		// bob use, with no block, is allowed while he holds nothing.
		expect("allowed", "bob use 5 64 5", "alice use 6 64 5", "bob use");
		session.run("bob hold TNT");
		// Holding TNT, bob is cancelled both with no block and on the unguarded stone, until he
		// leaves the claim.
		expect("cancelled", "bob use", "bob use 5 64 5");
		session.run("bob tp 100 64 100");
		expect("allowed", "bob use");
	}
}
