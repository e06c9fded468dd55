import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet the phone starts. It keeps the records, the unlock flags and the sound setting in a
 * RecordStore: record 1 holds the scores, best times and level records of the nine stages, record
 * 2 the unlock flags and record 3 the sound setting.
 */
public class snowMidlet extends MIDlet {
    private static final String STORE = "snowboard";
    /**
     * setting[0] == 1 turns sound on.
     */
    public int[] setting = new int[1];
    public boolean[] levelUnlocked = new boolean[3];
    public boolean[] itemUnlocked = new boolean[3];
    public int[] scores = new int[9];
    /**
     * Best times in seconds.
     */
    public long[] bestTimes = new long[9];
    public int[] levelRecords = new int[9];
    /**
     * The screen an ad returns to.
     */
    public Displayable vservDisplayable;
    private GameScreen screen;

    protected void startApp() {
        if (screen == null) {
            // The defaults of a first run are the ones the reset in the settings restores.
            levelUnlocked[0] = true;
            for (int i = 0; i < 9; i++) {
                scores[i] = 500;
                bestTimes[i] = 120L;
            }
            getHighScores();
            try {
                DataInputStream in = read(2);
                if (in != null) {
                    for (int i = 0; i < 3; i++) {
                        levelUnlocked[i] = in.readBoolean();
                        itemUnlocked[i] = in.readBoolean();
                    }
                }
                in = read(3);
                if (in != null) {
                    setting[0] = in.readInt();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            screen = new GameScreen(this);
        }
        Display.getDisplay(this).setCurrent(screen);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (screen != null) {
            screen.gameThread = null;
            setting[0] = screen.soundOn ? 1 : 0;
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                new DataOutputStream(bytes).writeInt(setting[0]);
                write(3, bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends the MIDlet, saving the sound setting on the way.
     */
    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Reads the scores, best times and level records back from the store; with none stored yet
     * the arrays keep what they hold.
     */
    public void getHighScores() {
        try {
            DataInputStream in = read(1);
            if (in != null) {
                for (int i = 0; i < 9; i++) {
                    scores[i] = in.readInt();
                    bestTimes[i] = in.readLong();
                    levelRecords[i] = in.readInt();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHighScore() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < 9; i++) {
                out.writeInt(scores[i]);
                out.writeLong(bestTimes[i]);
                out.writeInt(levelRecords[i]);
            }
            write(1, bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLockInfo() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < 3; i++) {
                out.writeBoolean(levelUnlocked[i]);
                out.writeBoolean(itemUnlocked[i]);
            }
            write(2, bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DataInputStream read(int id) throws Exception {
        RecordStore store = RecordStore.openRecordStore(STORE, true);
        try {
            if (id > store.getNumRecords()) {
                return null;
            }
            byte[] data = store.getRecord(id);
            return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
        } finally {
            store.closeRecordStore();
        }
    }

    /**
     * Records 1 to 3 are added in order the first time any of them is written, so each keeps its
     * id.
     */
    private void write(int id, ByteArrayOutputStream bytes) throws Exception {
        byte[] data = bytes.toByteArray();
        RecordStore store = RecordStore.openRecordStore(STORE, true);
        try {
            while (store.getNumRecords() < 3) {
                store.addRecord(null, 0, 0);
            }
            store.setRecord(id, data, 0, data.length);
        } finally {
            store.closeRecordStore();
        }
    }
}
