/*
 * Sets energy to 5 and puts a tree 60 rows below the rider. The crash ends the run in state 13,
 * and key 5 leads through loading (state 14) back to the menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class GameOverTest {
    @Test
    public void emptyEnergyEndsTheRunAndFiveGoesBackToTheMenu() throws Exception {
        Phone.startNew();
        Phone.toMenu();
        Phone.quickGame(0);
        Phone.clearSlope();
        Phone.set("energy", Byte.valueOf((byte) 5));
        int[] posX = Phone.ints("posX");
        int[] posY = Phone.ints("posY");
        ((Bounds[]) Phone.get("bounds"))[0] = new Bounds(posX[0], posY[0] + 60, 0);
        Phone.awaitState(13);
        Phone.press(53);
        assertEquals(14, GameScreen.gameState);
        Phone.awaitState(1);
        // The menu loading in state 14 has filled in rider 0's frames again.
        assertNotNull(Phone.screen.frames[0][0][0]);
    }
}
