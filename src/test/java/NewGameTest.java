/*
 * Checks that locks come from a fresh store, where startApp unlocks only the first level and no
 * race. Choosing a locked entry leaves the state unchanged. The challenge then leads to the stage
 * 3 intro, whose message lists the goals.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void lockedLevelAndRaceAreRefusedAndChallengeLeadsToPlay() throws Exception {
        Phone.startNew();
        Phone.toMenu();
        Phone.press(53);
        assertEquals(8, GameScreen.gameState);
        Phone.press(56);
        Phone.press(53);
        // Only levelUnlocked[0] is true on a first run, so the second level is refused.
        assertEquals("level 2 is locked", 8, GameScreen.gameState);
        Phone.press(50);
        Phone.press(53);
        assertEquals(2, GameScreen.gameState);
        assertEquals(3, GameScreen.stage);
        Phone.press(56);
        Phone.press(53);
        assertEquals("race is locked", 2, GameScreen.gameState);
        Phone.press(50);
        Phone.press(53);
        assertEquals(3, GameScreen.stage);
        Phone.awaitState(9);
        assertTrue(Phone.get("message").toString().startsWith("Score 1000\n\nComplete a Rail"));
        Phone.intro();
    }
}
