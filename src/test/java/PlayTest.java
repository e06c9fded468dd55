/*
 * Tests rider 0 on a cleared slope at level 1. They read posX, posY and the states array through
 * Phone's reflection, while the game loop runs in real time. frames(n) only sleeps 40 ms × n, so
 * the distances checked are kept loose. awaitRider polls for up to 150 of those sleeps, about six
 * seconds, before it asserts the rider's state.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import org.junit.Test;

/**
 * Play (state 10) on level 1, with the slope cleared and one thing placed ahead of the rider.
 */
public class PlayTest {
    private static int x() throws Exception {
        return Phone.ints("posX")[0];
    }

    private static int y() throws Exception {
        return Phone.ints("posY")[0];
    }

    private static byte riderState() throws Exception {
        return ((byte[]) Phone.get("states"))[0];
    }

    /**
     * Each test starts from a wiped store and clears the slope, so only the object the test places
     * can reach the rider.
     */
    private static void play() throws Exception {
        Phone.startNew();
        Phone.toMenu();
        Phone.quickGame(0);
        Phone.clearSlope();
    }

    private static void awaitRider(int state) throws Exception {
        for (int i = 0; i < 150 && riderState() != state; i++) {
            Phone.frames(1);
        }
        assertEquals(state, riderState());
    }

    @Test
    public void fourAndSixSteer() throws Exception {
        play();
        int x = x();
        Phone.hold(52);
        // Holding 4 puts the rider in state 1 at once; holding 6 puts it in state 2.
        assertEquals(1, riderState());
        Phone.frames(5);
        assertTrue(x() < x);
        Phone.screen.keyReleased(52);
        // The pause after release lets the turn from 4 settle before steering the other way.
        Phone.frames(10);
        x = x();
        Phone.hold(54);
        assertEquals(2, riderState());
        Phone.frames(5);
        assertTrue(x() > x);
    }

    @Test
    public void eightUsesAUnitOfJumpHeightToGoFaster() throws Exception {
        play();
        // A fresh run starts with 8 units of jump height.
        assertEquals(8, ((Number) Phone.get("jumpHeight")).intValue());
        int y = y();
        Phone.hold(56);
        Phone.frames(20);
        // More than 240 rows in 20 sleeps of 40 ms means more than 12 rows for each sleep.
        assertTrue("faster than 10 a frame", y() - y > 20 * 12);
        Phone.frames(30);
        // After 50 sleeps in all, holding 8 has used exactly one unit, taking jump height from 8
        // to 7.
        assertEquals(7, ((Number) Phone.get("jumpHeight")).intValue());
    }

    @Test
    public void hittingATreeCrashesTheRiderAndCostsEnergy() throws Exception {
        play();
        ((Bounds[]) Phone.get("bounds"))[0] = new Bounds(x(), y() + 60, 0);
        awaitRider(4);
        Phone.frames(20);
        assertEquals(46, ((Number) Phone.get("energy")).intValue());
    }

    @Test
    public void starHeartAndEIconAreCollected() throws Exception {
        play();
        // Energy starts at 40 so that the heart's gain is not hidden by a cap.
        Phone.set("energy", Byte.valueOf((byte) 40));
        ((Bonus[]) Phone.get("bonuses"))[0] = new Bonus(x(), y() + 100, 1);
        ((Drifter[]) Phone.get("drifters"))[0] = new Drifter(x() + 10, y() + 200);
        ((Drifter[]) Phone.get("drifters"))[1] = new Drifter(x() + 10, y() + 300);
        Phone.frames(40);
        assertEquals(50, Phone.getInt("score"));
        assertEquals(44, ((Number) Phone.get("energy")).intValue());
        assertEquals(12, ((Number) Phone.get("jumpHeight")).intValue());
    }

    @Test
    public void aRampThrowsTheRiderUpAndTricksScoreOnLanding() throws Exception {
        play();
        ((Bounds[]) Phone.get("bounds"))[0] = new Bounds(x() - 60, y() + 80, 3);
        awaitRider(3);
        Phone.frames(12);
        Phone.hold(50);
        Phone.frames(30);
        // A flip ends cleanly only when 2 is let go at the end of its loop.
        for (int i = 0; i < 500 && Phone.ints("animFrames")[0] % 5 != 0; i++) {
            Thread.sleep(2);
        }
        Phone.screen.keyReleased(50);
        // Landing (state 0) must score 25 for each counted hit: 4 hits give 100.
        int hits = ((byte[]) Phone.get("hitCounts"))[1];
        assertTrue(hits > 0);
        awaitRider(0);
        assertEquals(25 * hits, Phone.getInt("score"));
    }

    @Test
    public void theRailIsRiddenWithBalanceOnFourAndSix() throws Exception {
        play();
        Bounds rail = ((Bounds[]) Phone.get("bounds"))[5];
        // The rail (30 wide, 380 tall) is placed 250 rows below and 20 to the right of the rider.
        // The rider goes through state 6 into state 5 on the rail, and state 6 again after leaving
        // it.
        rail.reset(x() + 20, y() + 250, 5);
        awaitRider(6);
        awaitRider(5);
        byte[] balance = (byte[]) Phone.get("balance");
        boolean[] drift = (boolean[]) Phone.get("effectEnabled");
        while (riderState() == 5) {
            // When balance passes 4 the test presses 4, and when it falls below -4 it presses 6.
            // effectEnabled shows which way the balance is being pushed.
            if (balance[0] > 4 && !drift[0]) {
                Phone.press(52);
            } else if (balance[0] < -4 && drift[0]) {
                Phone.press(54);
            }
            Phone.frames(1);
        }
        assertEquals(6, riderState());
        // Riding the rail to its end scores 250 and sets activeKey to 1.
        assertEquals(250, Phone.getInt("score"));
        assertEquals(1, Phone.getInt("activeKey"));
    }

    @Test
    public void theSpritePaintsBesideARiderFarDownTheSlope() throws Exception {
        play();
        Phone.frames(40);
        // After 40 sleeps the camera is more than 240 rows down. The loop is then stopped so that
        // nothing moves while the test paints.
        Phone.stopLoop();
        int cameraY = Phone.getInt("cameraY");
        assertTrue(cameraY > 240);
        ((byte[]) Phone.get("states"))[0] = 0;
        GameScreen.comboCounts[0] = 0;
        Image picture = Phone.paintRiders();
        // The point 5 to the right of and 15 below the rider must be white, as in the test sprite.
        // This shows the sprite is placed in world rows along with the rider: translating by
        // cameraY brings it back onto the 240-row picture.
        assertTrue(Phone.white(picture, x() + 5, y() + 15 - cameraY));
    }
}
