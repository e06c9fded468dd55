/*
 * Finishes quick game 2 with the score forced to 777 and turns the sound on through the menu. It
 * then restarts the phone and checks that the score, best time and sound setting are read back,
 * and that 777 appears in the game's message.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class RecordsTest {
    @Test
    public void recordsAndTheSoundSettingAreReadBackAtTheNextStart() throws Exception {
        Phone.startNew();
        Phone.toMenu();
        Phone.quickGame(2);
        Phone.clearSlope();
        Phone.set("score", Integer.valueOf(777));
        Phone.rideTo(14830);
        Phone.awaitState(11);
        // The best time written at the finish is kept so it can be compared after the restart.
        long time = Phone.midlet.bestTimes[2];
        Phone.press(53);
        Phone.awaitState(1);
        // 56, 56, 53 opens the settings screen and the next 53 toggles the sound; each -7 backs
        // out one screen.
        Phone.press(56);
        Phone.press(56);
        Phone.press(53);
        Phone.press(53);
        Phone.press(-7);
        Phone.press(-7);

        Phone.start();
        assertTrue(Phone.screen.soundOn);
        assertEquals(777, Phone.midlet.scores[2]);
        assertEquals(time, Phone.midlet.bestTimes[2]);
        Phone.toMenu();
        Phone.quickGame(2);
        assertTrue(Phone.get("message").toString().endsWith("Beat Best Score  777"));
    }
}
