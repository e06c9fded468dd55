/*
 * Opens the settings screen, toggles the sound twice and plants records. It then declines a reset,
 * which keeps them, and accepts one, which restores the default records and locks while leaving
 * the sound alone.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SettingsTest {
    @Test
    public void soundTogglesAndResetAsksThenRestoresTheDefaults() throws Exception {
        Phone.startNew();
        Phone.toMenu();
        Phone.press(56);
        Phone.press(56);
        Phone.press(53);
        assertEquals(19, GameScreen.gameState);
        // Each 53 on this screen flips soundOn.
        Phone.press(53);
        assertTrue(Phone.screen.soundOn);
        Phone.press(53);
        assertFalse(Phone.screen.soundOn);

        Phone.midlet.scores[4] = 900;
        Phone.midlet.bestTimes[4] = 30;
        Phone.midlet.itemUnlocked[1] = true;
        Phone.midlet.levelUnlocked[2] = true;
        // 56 then 53 opens the reset confirmation, state 20; -7 declines and -6 accepts.
        Phone.press(56);
        Phone.press(53);
        assertEquals(20, GameScreen.gameState);
        Phone.press(-7);
        assertEquals(19, GameScreen.gameState);
        assertEquals(900, Phone.midlet.scores[4]);
        Phone.press(56);
        Phone.press(53);
        Phone.press(-6);
        assertEquals(19, GameScreen.gameState);
        assertFalse("the reset leaves the sound as it was", Phone.screen.soundOn);
        assertFalse(Phone.midlet.itemUnlocked[1]);
        assertFalse(((boolean[]) Phone.get("levelUnlocked"))[2]);
        // Zeroing the score before getHighScores means the 500 and 120 that follow must be read
        // back from the stored defaults.
        Phone.midlet.scores[4] = 0;
        Phone.midlet.getHighScores();
        assertEquals(500, Phone.midlet.scores[4]);
        assertEquals(120, Phone.midlet.bestTimes[4]);
    }
}
