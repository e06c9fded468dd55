import java.io.IOException;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Loads the second racer's frames into frames[1].
 */
public class GameThread implements Runnable {
    /**
     * Images in each row of a rider's frames: the row lengths of GameScreen's imageOffsets.
     */
    private static final int[] ROW_LENGTHS = {5, 8, 6, 11, 5, 4};
    private GameScreen screen;

    public GameThread(GameScreen screen) {
        this.screen = screen;
    }

    public void run() {
        try {
            loadFrames(screen.frames[1], 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cuts each row of a rider's frames out of its strip of equal cells, /res/framesN_R.png.
     */
    static void loadFrames(Image[][] rows, int rider) throws IOException {
        for (int r = 0; r < rows.length; r++) {
            Image strip = AdLoaderThread.load("frames" + rider + "_" + r);
            Image[] row = new Image[ROW_LENGTHS[r]];
            int width = strip.getWidth() / row.length;
            for (int i = 0; i < row.length; i++) {
                row[i] = Image.createImage(strip, i * width, 0, width, strip.getHeight(), Sprite.TRANS_NONE);
            }
            rows[r] = row;
        }
    }
}
