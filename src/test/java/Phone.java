import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs snowMidlet in MicroEmulator, headless, in the test's JVM, and reads the game's fields.
 */
final class Phone {
    private static boolean emulatorUp;
    static snowMidlet midlet;
    static GameScreen screen;

    /**
     * Starts the MIDlet as the phone does. The record store stays from the MIDlet run before.
     */
    static void start() throws InterruptedException {
        GameScreen before = screen;
        if (before != null) {
            before.gameThread = null;
        }
        if (!emulatorUp) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "snowMidlet"});
            emulatorUp = true;
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        midlet = (snowMidlet) MIDletBridge.getCurrentMIDlet();
        screen = before;
        for (int i = 0; i < 200 && (screen == null || screen == before); i++) {
            Thread.sleep(10);
            Object current = Display.getDisplay(midlet).getCurrent();
            screen = current instanceof GameScreen ? (GameScreen) current : null;
        }
    }

    /**
     * Starts the MIDlet as on a phone it never ran on.
     */
    static void startNew() throws Exception {
        if (midlet != null) {
            midlet.exit();
        }
        if (emulatorUp) {
            String[] stores = RecordStore.listRecordStores();
            for (int i = 0; stores != null && i < stores.length; i++) {
                RecordStore.deleteRecordStore(stores[i]);
            }
        }
        start();
    }

    static void press(int key) {
        screen.keyPressed(key);
        screen.keyReleased(key);
    }

    static void hold(int key) {
        screen.keyPressed(key);
    }

    static void awaitState(int state) throws InterruptedException {
        for (int i = 0; i < 600 && GameScreen.gameState != state; i++) {
            Thread.sleep(20);
        }
        if (GameScreen.gameState != state) {
            throw new AssertionError("state " + state + " not reached, still " + GameScreen.gameState);
        }
    }

    static void frames(int count) throws InterruptedException {
        Thread.sleep(40L * count);
    }

    /** Ends the game loop, so that only the test moves and paints the riders. */
    static void stopLoop() throws InterruptedException {
        screen.gameThread = null;
        frames(3);
    }

    /**
     * Paints the riders over black as drawScene does, in world rows, with a white sprite of eight
     * 10x10 frames as playerSprite, and returns the picture.
     */
    static Image paintRiders() throws Exception {
        set("playerSprite", new Sprite(Image.createImage(80, 10), 10, 10));
        Image picture = Image.createImage(320, 240);
        Graphics g = picture.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 320, 240);
        g.translate(0, -getInt("cameraY"));
        Method paintSlots = GameScreen.class.getDeclaredMethod("paintSlots", Graphics.class);
        paintSlots.setAccessible(true);
        paintSlots.invoke(screen, g);
        return picture;
    }

    static boolean white(Image picture, int x, int y) {
        int[] rgb = new int[1];
        picture.getRGB(rgb, 0, 1, x, y, 1, 1);
        return (rgb[0] & 0xffffff) == 0xffffff;
    }

    /** Goes from a fresh start through the title to the main menu. */
    static void toMenu() throws Exception {
        awaitState(0);
        frames(4);
        press(53);
        awaitState(1);
    }

    /** From the main menu, QUICKGAME at the given level (0 to 2), into play. */
    static void quickGame(int level) throws Exception {
        press(56);
        press(53);
        for (int i = 0; i < level; i++) {
            press(56);
        }
        press(53);
        intro();
    }

    /** Waits for the stage intro, lets the rider come in, and presses 5 to play. */
    static void intro() throws Exception {
        awaitState(9);
        for (int i = 0; i < 100 && ints("posY")[0] < 230; i++) {
            frames(1);
        }
        press(53);
        awaitState(10);
    }

    /** Clears the slope ahead of the rider: no obstacles, pickups or hazard rows, the rail far below. */
    static void clearSlope() throws Exception {
        Bounds[] bounds = (Bounds[]) get("bounds");
        for (int i = 0; i < bounds.length; i++) {
            if (i != 5) {
                bounds[i] = null;
            }
        }
        if (bounds.length > 5 && bounds[5] != null) {
            bounds[5].reset(170, 100000, 5);
        }
        Object[] bonuses = (Object[]) get("bonuses");
        Object[] drifters = (Object[]) get("drifters");
        int[] enemyY = (int[]) get("enemyY");
        for (int i = 0; i < 6; i++) {
            bonuses[i] = null;
            drifters[i] = null;
            enemyY[i] = 100000;
        }
    }

    /** Moves rider 0 to the given row, just above where the run ends at groundY - 160. */
    static void rideTo(int y) throws Exception {
        ints("posY")[0] = y;
    }

    static int[] ints(String name) throws Exception {
        return (int[]) get(name);
    }

    static Object get(String name) throws Exception {
        return field(name).get(screen);
    }

    static int getInt(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    static void set(String name, Object value) throws Exception {
        field(name).set(screen, value);
    }

    private static Field field(String name) throws Exception {
        Field f = GameScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
