/*
 * Sets stage 1's bests in memory, then chooses the second level from QUICKGAME. The loading screen
 * (state 14) leads to the intro, whose message shows those bests; pressing 5 then starts play and
 * the rider moves down.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class QuickGameTest {
    @Test
    public void aLevelLoadsTheIntroWithItsStoredBestsThenFivePlays() throws Exception {
        Phone.startNew();
        Phone.toMenu();
        Phone.midlet.bestTimes[1] = 95;
        Phone.midlet.scores[1] = 740;
        Phone.press(56);
        Phone.press(53);
        assertEquals(7, GameScreen.gameState);
        Phone.press(56);
        Phone.press(53);
        assertEquals(1, GameScreen.stage);
        // QUICKGAME's second level is stage 1, and choosing it goes to loading first.
        assertEquals(14, GameScreen.gameState);
        Phone.awaitState(9);
        // 95 seconds is shown as 0:01:35.
        assertEquals("Beat Best Time  0:01:35\n\nBeat Best Score  740", Phone.get("message").toString());
        Phone.intro();
        Phone.frames(10);
        assertTrue(Phone.ints("posY")[0] > 0);
        assertEquals(10, GameScreen.gameState);
    }
}
