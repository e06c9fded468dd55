import java.lang.reflect.Field;
import javax.microedition.lcdui.Display;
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
        if (screen != null) {
            screen.gameThread = null;
        }
        if (!emulatorUp) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "snowMidlet"});
            emulatorUp = true;
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        midlet = (snowMidlet) MIDletBridge.getCurrentMIDlet();
        screen = null;
        for (int i = 0; i < 200 && screen == null; i++) {
            screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
            Thread.sleep(10);
        }
    }

    /**
     * Starts the MIDlet as on a phone it never ran on.
     */
    static void startNew() throws Exception {
        if (screen != null) {
            screen.gameThread = null;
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

    /** Goes from a fresh start through the title to the main menu. */
    static void toMenu() throws Exception {
        awaitState(0);
        frames(4);
        press(53);
        awaitState(1);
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
