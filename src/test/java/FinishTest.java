/*
 * Each test plays a run on a record store wiped by startNew, where every stage holds score 500 and
 * best time 120 seconds. It ends the run and checks the records saved in the results state 11,
 * then checks where key 5 (code 53) leads. finish() moves the rider 10 rows above row 14840, where
 * the run ends, so the finish comes within a few frames.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The end of a run: the rider is placed just above the bottom of the slope (groundY 15000).
 */
public class FinishTest {
    private static void finish(int score) throws Exception {
        Phone.clearSlope();
        Phone.set("score", Integer.valueOf(score));
        Phone.rideTo(14830);
        Phone.awaitState(11);
    }

    @Test
    public void aBetterTimeAndScoreAreRecordedAndFiveGoesOnToTheNextStage() throws Exception {
        Phone.startNew();
        Phone.toMenu();
        Phone.quickGame(0);
        finish(600);
        assertEquals(600, Phone.midlet.scores[0]);
        // The run lasts far less than the default 120 seconds, so the time is a new best.
        assertTrue(Phone.midlet.bestTimes[0] < 120);
        assertEquals("previous best time shown", 120L, ((Long) Phone.get("bestTime2")).longValue());
        assertEquals("previous best score shown", 500, Phone.getInt("count"));
        // Zeroing the score in memory and reading it back proves that the new score reached record
        // 1 of the store.
        Phone.midlet.scores[0] = 0;
        Phone.midlet.getHighScores();
        assertEquals("saved in the record store", 600, Phone.midlet.scores[0]);
        Phone.press(53);
        assertEquals(1, GameScreen.stage);
        Phone.awaitState(9);
    }

    @Test
    public void aWorseRunKeepsTheRecordsAndFiveRetriesTheStage() throws Exception {
        Phone.startNew();
        Phone.toMenu();
        // These bests beat anything the run can reach. frames(75) sleeps 40 × 75 = 3000 ms, so the
        // run takes at least 3 seconds against the stored 2.
        Phone.midlet.scores[0] = 9000;
        Phone.midlet.bestTimes[0] = 2;
        Phone.quickGame(0);
        Phone.frames(75);
        finish(100);
        assertEquals(9000, Phone.midlet.scores[0]);
        assertEquals(2, Phone.midlet.bestTimes[0]);
        Phone.press(53);
        // The stage stays at 0, so the intro that follows replays the same stage.
        assertEquals(0, GameScreen.stage);
        Phone.awaitState(9);
    }

    /** Plays the challenge of level 1 with every goal but the score met: both rotations, a rail, a 2X combo. */
    private static void challenge() throws Exception {
        Phone.startNew();
        Phone.toMenu();
        // The three presses of 5 choose NEW GAME, level 1 and its challenge, which is stage 3 with
        // a goal of 1000 points.
        Phone.press(53);
        Phone.press(53);
        Phone.press(53);
        Phone.intro();
        Phone.set("buttonStates", new byte[] {0, 0, 0, 1, 1});
        Phone.set("activeKey", Byte.valueOf((byte) 1));
        Phone.set("bestHits", Byte.valueOf((byte) 2));
    }

    @Test
    public void aCompletedChallengeUnlocksAndSavesItsRace() throws Exception {
        challenge();
        // A score of exactly 1000 meets the goal; the next test uses 999 to check one point short.
        finish(1000);
        Phone.press(53);
        assertEquals(18, GameScreen.gameState);
        Phone.awaitState(9);
        // Stage 6 is above 5, so LoaderThread also loads the second racer's frames before this
        // intro.
        assertEquals(6, GameScreen.stage);
        assertTrue(Phone.midlet.itemUnlocked[0]);
        // start() does not delete the store, so startApp reads the unlock back from record 2.
        Phone.start();
        assertTrue("read back at the next start", Phone.midlet.itemUnlocked[0]);
    }

    @Test
    public void aChallengeShortOfItsScoreLeavesTheRaceShut() throws Exception {
        challenge();
        finish(999);
        Phone.press(53);
        assertEquals(11, GameScreen.gameState);
        assertFalse(Phone.midlet.itemUnlocked[0]);
        // Key -6 is the other soft key; from the results it returns to the menu.
        Phone.press(-6);
        Phone.awaitState(1);
    }
}
