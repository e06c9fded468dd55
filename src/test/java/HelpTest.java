/*
 * Moves up the main menu twice, from item 0 to 4 and then 3, to open the help pages (state 5),
 * then to item 2 for the about screen (state 6). Each time, the right soft key (-7) returns to the
 * menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class HelpTest {
    @Test
    public void eightHelpPagesTurnWithFourAndSixAndAboutGoesBack() throws Exception {
        Phone.startNew();
        Phone.toMenu();
        Phone.press(50);
        Phone.press(50);
        Phone.press(53);
        assertEquals(5, GameScreen.gameState);
        assertTrue(Phone.get("menuText").toString().contains("Turn"));
        Phone.press(52);
        // Going back with 4 from page 0 wraps round to page 7, the last of the eight.
        assertEquals(7, Phone.getInt("cursor"));
        assertTrue(Phone.get("menuText").toString().contains("Gauge"));
        for (int i = 0; i < 2; i++) {
            Phone.press(54);
        }
        // Two pages forward with 6 from page 7 go to 0 and then 1.
        assertEquals(1, Phone.getInt("cursor"));
        assertTrue(Phone.get("menuText").toString().contains("Touch"));
        Phone.press(-7);
        assertEquals(1, GameScreen.gameState);
        Phone.press(50);
        Phone.press(53);
        assertEquals(6, GameScreen.gameState);
        Phone.press(-7);
        assertEquals(1, GameScreen.gameState);
    }
}
