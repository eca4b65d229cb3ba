package JallaTro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

// Enabling, and the /chunk command.
class ChunkCommandTest {

	/**
	 * A cap of ten chunks and one ring of borderlands, the limits most tests here run under.
	 */
	private static final String LIMITS = "MAXCHUNKS=10\nBORDERLANDS=1\n";

	@Test
	void enableWritesDefaultsHoldsLimitsAndCreatesTable() throws Exception {
		// Collects the message of every record logged to the Minecraft logger, where the plug-in
		// reports its limits while enabling.
		List<String> log = new ArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				log.add(record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		};
		// Attached before the first Session so the enabling lines are caught; the finally block
		// removes it, since the logger outlives this test and would keep collecting from later
		// sessions.
		Logger.getLogger("Minecraft").addHandler(handler);
		try {
			// null leaves no properties file, so the plug-in must write one with the defaults 10
			// and 1, which the next lines read back.
			new Session(null);
			Properties written = new Properties();
			try (FileInputStream input = new FileInputStream("ChunkClaim.properties")) {
				written.load(input);
			}
			assertEquals("10", written.getProperty("MAXCHUNKS"));
			assertEquals("1", written.getProperty("BORDERLANDS"));
			// The log lines are compared whole, trailing double space included, because contains
			// on a list needs an exactly equal element.
			assertTrue(log.contains("[ChunkClaim] A player can claim a maximum of 10 chunks.  "));
			assertTrue(log.contains("[ChunkClaim] A minimum of 1 chunks is required as borderlands between different players' chunks.  "));
			try (Connection connection = DriverManager.getConnection("jdbc:sqlite:ChunkClaim.db")) {
				// Session deleted the database file, so a table named chunk in sqlite_master shows
				// the plug-in created it while enabling.
				ResultSet table = connection.createStatement().executeQuery("select name from sqlite_master where type='table' and name='chunk'");
				assertTrue(table.next());
			}

			log.clear();
			// Out-of-range values are pulled into bounds: a cap of 0 is reported as 1, and
			// borderlands of 25 as 10.
			new Session("MAXCHUNKS=0\nBORDERLANDS=25\n");
			assertTrue(log.contains("[ChunkClaim] A player can claim a maximum of 1 chunks.  "));
			assertTrue(log.contains("[ChunkClaim] A minimum of 10 chunks is required as borderlands between different players' chunks.  "));

			// Not a number: the default stays.
			log.clear();
			new Session("MAXCHUNKS=many\nBORDERLANDS=-3\n");
			assertTrue(log.contains("[ChunkClaim] A player can claim a maximum of 10 chunks.  "));
			// A negative width is reported with the no-borderlands line rather than with a number.
			assertTrue(log.contains("[ChunkClaim] No borderlands are required between adjacent players' chunks.  "));
		} finally {
			Logger.getLogger("Minecraft").removeHandler(handler);
		}
	}

	@Test
	void bareCommandGivesUsageAndUnknownWordIsNamed() throws Exception {
		Session session = new Session(LIMITS);
		// The join is run apart so that the asserted output holds the command's reply alone.
		session.run("join alice");
		// Every reply reaches the player through sendMessage, hence the [alice] prefix, then the
		// <CHUNK> tag and a space before the newline.
		assertEquals("[alice] <CHUNK> 'Chunk' lets you claim chunks.  Issue /CHUNK HELP for help. \n", session.run("alice /chunk"));
		// An unknown subcommand is echoed back in quotes instead of being taken as a claim.
		assertEquals("[alice] <CHUNK> We don't know the meaning of the word 'claim'. \n", session.run("alice /chunk claim"));
	}

	@Test
	void helpCountsClaimsAndTellsOperatorsMore() throws Exception {
		Session session = new Session(LIMITS);
		// alice's stone at 5 64 5 claims chunk (0,0), so her help counts 1 while bob, who placed
		// nothing, counts 0; only bob is op and gets the OP hint.
		session.run("join alice", "join bob", "op bob", "alice place STONE 5 64 5");
		String help = session.run("alice /chunk help");
		assertTrue(help.contains("You can claim a maxumum of 10 chunks.  You have claimed 1 chunks.  "));
		assertFalse(help.contains("/CHUNK OP HELP"));
		String opHelp = session.run("bob /chunk help");
		assertTrue(opHelp.contains("You have claimed 0 chunks.  "));
		assertTrue(opHelp.contains("If you are OP, you can issue /CHUNK OP HELP to see OP commands."));
	}

	@Test
	void shareWithOnlineAndOfflinePlayers() throws Exception {
		Session session = new Session(LIMITS);
		// carol quits at once, so she is known to the server but offline; sharing with her below
		// shows that players who have left can still be named.
		session.run("join alice", "join bob", "join carol", "carol quit");
		// Before alice builds, chunk (0,0) has no owner, so she gets the claim-it-by-building
		// reply.
		assertTrue(session.run("alice /chunk share bob").contains("You have no claim on this chunk.  You can claim it by building on it."));
		session.run("alice place STONE 5 64 5");
		// bob stands in the chunk alice just claimed, so he is told that other players own it.
		assertTrue(session.run("bob /chunk share alice").contains("You have no claim on this chunk.  This chunk is claimed by other players."));
		assertTrue(session.run("alice /chunk share").contains("To share a chunk that you have claimed, issue /CHUNK SHARE [player] ."));
		assertTrue(session.run("alice /chunk share nobody").contains("Player 'nobody' not found."));
		// Upper-case ALICE still matches the sharer herself, so names are compared without regard
		// to case.
		assertTrue(session.run("alice /chunk share ALICE").contains("You can't share this chunk with yourself"));
		assertTrue(session.run("alice /chunk share bob").contains("Shared this chunk with player 'bob'."));
		assertTrue(session.run("alice /chunk share carol").contains("Shared this chunk with player 'carol'."));
		// A second share with the same player is refused rather than stored twice.
		assertTrue(session.run("alice /chunk share carol").contains("This chunk is already shared with player 'carol'."));
		// bob is an owner now, and may share in turn
		assertTrue(session.run("bob /chunk share carol").contains("This chunk is already shared with player 'carol'."));
	}

	@Test
	void showOutlinesEachOwnedChunkForItsOwnerTwentyTimes() throws Exception {
		Session session = new Session(LIMITS);
		// alice claims chunk (0,0) with the stone at 0 64 3 on its west edge, then chunk (6,6) at
		// 100 64 100, since 100 >> 4 is 6; bob owns nothing and should see no sparks.
		session.run("join alice", "join bob", "alice place STONE 0 64 3", "alice tp 100 64 100", "alice place STONE 100 64 100");
		// Nine ticks pass in silence: the first round of sparks comes on the tenth tick.
		assertEquals("", session.run("alice /chunk show", "wait 9"));
		String round = session.run("wait 1");
		String[] lines = round.split("\n");
		assertEquals(128, lines.length);  // 64 along the edges of each of the two chunks, corners twice
		for (int index = 0; index < lines.length; index++) {
			assertTrue(lines[index].startsWith("[alice] FIREWORKS_SPARK at "), lines[index]);
		}
		// air over a non-air block: above the ground, or above alice's stone on the edge
		assertTrue(round.contains("at 15.5 64.5 0.5 world\n"));
		// The stone at 0 64 3 lifts the spark for that edge cell one block up, to 65.5.
		assertTrue(round.contains("at 0.5 65.5 3.5 world\n"));
		assertFalse(round.contains("at 0.5 64.5 3.5 world\n"));
		// 111.5 64.5 96.5 is the corner x=111, z=96 of chunk (6,6), which spans 96 to 111 on both
		// axes; 5.5 64.5 5.5 lies inside chunk (0,0) and gets nothing.
		assertTrue(round.contains("at 111.5 64.5 96.5 world\n"));
		assertFalse(round.contains("at 5.5 64.5 5.5 world\n"));
		// Nineteen more rounds in 190 ticks means one round every ten ticks and twenty in all,
		// after which the show stops.
		assertEquals(19 * 128, session.run("wait 190").split("\n").length);
		assertEquals("", session.run("wait 100"));
	}

	@Test
	void releaseOwnClaimAndTellOfOtherSharers() throws Exception {
		Session session = new Session(LIMITS);
		// alice claims chunk (0,0), where both players stand.
		session.run("join alice", "join bob", "alice place STONE 5 64 5");
		assertTrue(session.run("bob /chunk release").contains("You have no claim on this chunk to release."));
		session.run("alice /chunk share bob");
		// alice's release succeeds but warns that bob still holds the chunk through her share.
		assertTrue(session.run("alice /chunk release").contains("But you had shared your claim on this chunk with other players"));
		assertTrue(session.run("alice /chunk release").contains("You have no claim on this chunk to release."));
		// The share made bob an owner, so his release is the last one and leaves the chunk
		// unclaimed.
		assertEquals("[bob] <CHUNK> You released your claim on this chunk. \n", session.run("bob /chunk release"));
		// released: alice may claim it again
		assertTrue(session.run("alice place STONE 6 64 6").contains("You just claimed this chunk."));
	}

	@Test
	void operatorsReadAndReleaseClaims() throws Exception {
		Session session = new Session(LIMITS);
		session.run("join alice", "join bob", "join carol");
		// Op subcommands are refused to a player who is not op, even a known word like who.
		assertTrue(session.run("bob /chunk op who").contains("You are not OP."));
		session.run("op bob");
		assertTrue(session.run("bob /chunk op").contains("'OP' lets you administer claimed chunks."));
		assertTrue(session.run("bob /chunk op help").contains("Issue /CHUNK OP WHO to reveal who claimed the chunk you are standing on."));
		assertTrue(session.run("bob /chunk op steal").contains("We don't know the meaning of the word 'steal'."));
		assertTrue(session.run("bob /chunk op who").contains("Nobody has claimed this chunk."));
		// On an unclaimed chunk, release answers that nobody claimed it, although alice is a known
		// player.
		assertTrue(session.run("bob /chunk op release alice").contains("Nobody has claimed this chunk."));
		session.run("alice place STONE 5 64 5", "alice /chunk share carol");
		// Owners are quoted, with ', and' before the last; alice, who claimed first, comes before
		// carol.
		assertEquals("[bob] <CHUNK> This chunk is claimed by 'alice', and 'carol'. \n", session.run("bob /chunk op who"));
		assertTrue(session.run("bob /chunk op release").contains("Please specify the name of the player whose claim to release on this chunk."));
		assertTrue(session.run("bob /chunk op release nobody").contains("Player 'nobody' not found."));
		// bob exists but owns no share here, which gets its own answer apart from an unknown name.
		assertTrue(session.run("bob /chunk op release bob").contains("Player 'bob' does not have a claim on this chunk."));
		assertTrue(session.run("bob /chunk op release alice").contains("Released player 'alice' claim on this chunk."));
		// Only alice's claim went; carol's share stays.
		assertEquals("[bob] <CHUNK> This chunk is claimed by 'carol'. \n", session.run("bob /chunk op who"));
	}

	@Test
	void consoleCommandIsAcceptedWithoutReply() throws Exception {
		Session session = new Session(LIMITS);
		// Lines without a player name come from the console; the empty output means both forms
		// printed no reply and no plugin.yml usage, so the command reported success.
		assertEquals("", session.run("/chunk help", "/chunk"));
	}
}
