/*
 * Drives the game through a simulated phone to stage 6 and checks the race against a second rider.
 * Each test begins with race(), which leaves the game loop running after the intro. The tests then
 * write straight into the game's per-rider arrays. Index 0 is the player and index 1 the rival, as
 * the "player first" assertion shows. The tests check that the rival moves on its own, that
 * whoever reaches the finish first decides whether level 2 unlocks, and that each rider's sprite
 * follows its own frame.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import org.junit.Test;

/**
 * Stage 6, the race of level 1 (groundY 30000).
 */
public class RaceTest {
    private static void race() throws Exception {
        Phone.startNew();
        Phone.toMenu();
        Phone.press(53);
        Phone.press(53);
        ((boolean[]) Phone.get("itemUnlocked"))[0] = true;
        Phone.press(56);
        Phone.press(53);
        assertEquals(6, GameScreen.stage);
        Phone.intro();
    }

    @Test
    public void aRiderRacesBesideThePlayerAndAWinUnlocksTheNextLevel() throws Exception {
        race();
        int[] posY = Phone.ints("posY");
        int start = posY[1];
        // No key is pressed, so more than 200 units of progress in 25 frames can only come from
        // the rival moving itself.
        Phone.frames(25);
        assertTrue(posY[1] > start + 200);
        // Puts the player 700 ahead of the rival and 300 short of groundY 30000, so the player
        // finishes first.
        posY[0] = 29700;
        posY[1] = 29000;
        Phone.awaitState(11);
        assertEquals("player first", 1, Phone.getInt("confirmPressed"));
        Phone.press(53);
        Phone.awaitState(9);
        assertEquals(4, GameScreen.stage);
        assertTrue(Phone.midlet.levelUnlocked[1]);
    }

    @Test
    public void aLostRaceUnlocksNothingAndTheRightSoftKeyRetries() throws Exception {
        race();
        int[] posY = Phone.ints("posY");
        // This is the reverse of the winning test: the rival leads and is recorded first within 5
        // frames, and only then does the player ride in.
        posY[1] = 29700;
        posY[0] = 29000;
        Phone.frames(5);
        assertEquals("rival first", 2, Phone.getInt("confirmPressed"));
        Phone.rideTo(29830);
        Phone.awaitState(11);
        // After a loss, 53 no longer leaves state 11; -7 goes to state 9 with stage 6 kept, which
        // is the retry.
        Phone.press(53);
        assertEquals(11, GameScreen.gameState);
        assertFalse(Phone.midlet.levelUnlocked[1]);
        Phone.press(-7);
        Phone.awaitState(9);
        assertEquals(6, GameScreen.stage);
    }

    @Test
    public void eachRiderSteeringShowsItsOwnSpriteWhateverTheDrawOrder() throws Exception {
        race();
        // Stopping the loop keeps frames from moving the riders between the set-up and the paint.
        Phone.stopLoop();
        int[] posX = Phone.ints("posX");
        int[] posY = Phone.ints("posY");
        int[] frames = Phone.ints("animFrames");
        byte[] states = (byte[]) Phone.get("states");
        posX[0] = 40;
        posX[1] = 200;
        posY[0] = posY[1] = Phone.getInt("cameraY") + 100;
        frames[0] = 5;
        frames[1] = 0;
        GameScreen.comboCounts[0] = GameScreen.comboCounts[1] = 0;
        // Painting the rival first shows that the sprite choice does not depend on draw order.
        Phone.set("drawOrder", new int[] {1, 0});
        int y = 117;
        for (byte state = 1; state <= 2; state++) {
            states[0] = states[1] = state;
            Image picture = Phone.paintRiders();
            // The sampled pixel lies 15 or 5 units right of each rider's posX, by state; it is
            // white only for the rider on frame 5.
            int x = state == 1 ? 15 : 5;
            assertTrue("steering rider", Phone.white(picture, 40 + x, y));
            assertFalse("rider on frame 0", Phone.white(picture, 200 + x, y));
        }
    }
}
