/*
 * Opens the pause menu (state 12) with the right soft key during play and works through its items.
 * choose() presses 8 until the cursor reaches the item and then presses 5; it moves only downward
 * and relies on the menu wrapping round.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest {
    private static void choose(int item) throws Exception {
        while (Phone.getInt("cursor") != item) {
            Phone.press(56);
        }
        Phone.press(53);
    }

    @Test
    public void thePauseMenuResumesWithTheClockHeldAndOffersItsItems() throws Exception {
        Phone.startNew();
        Phone.toMenu();
        Phone.quickGame(0);
        Phone.frames(30);
        Phone.press(-7);
        assertEquals(12, GameScreen.gameState);
        // The clock must not count the 2.5-second pause: after resuming, elapsedSeconds may differ
        // from this value by at most 1.
        long played = ((Long) Phone.get("elapsedSeconds")).longValue();
        Thread.sleep(2500);
        choose(0);
        assertEquals(10, GameScreen.gameState);
        Phone.frames(2);
        assertEquals(played, ((Long) Phone.get("elapsedSeconds")).longValue(), 1);

        Phone.press(-7);
        boolean sound = Phone.screen.soundOn;
        choose(2);
        assertEquals(!sound, Phone.screen.soundOn);
        // Item 4 opens state 15, and 5 there returns to the pause menu.
        choose(4);
        assertEquals(15, GameScreen.gameState);
        Phone.press(53);
        assertEquals(12, GameScreen.gameState);
        // Item 3 restarts the stage from its intro, and item 1 quits to the main menu.
        choose(3);
        assertEquals(9, GameScreen.gameState);
        Phone.intro();
        Phone.press(-7);
        choose(1);
        Phone.awaitState(1);
    }

    @Test
    public void leavingTheScreenDuringPlayPauses() throws Exception {
        Phone.startNew();
        Phone.toMenu();
        Phone.quickGame(0);
        // hideNotify is what the platform calls when the screen is covered; here the test calls it
        // directly.
        Phone.screen.hideNotify();
        assertEquals(12, GameScreen.gameState);
    }
}
