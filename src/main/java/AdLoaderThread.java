/*
 * Loads the menu screens' images from /res/<name>.png into GameScreen's fields. The splash is
 * loaded only if no splash is loaded yet. Rider 0's frames go into a fresh frames array. When
 * every image is in, comboCounts[0] is set to 13, which lets the loading screen go on.
 */
import java.io.IOException;
import javax.microedition.lcdui.Image;

/**
 * Loads the art of the menu screens, then lets the loading screen (state 14) go on to the menu by
 * raising GameScreen.comboCounts[0] above 12.
 */
public class AdLoaderThread implements Runnable {
    private GameScreen screen;

    public AdLoaderThread(GameScreen screen) {
        this.screen = screen;
    }

    public void run() {
        try {
            screen.images[0] = load("images0");
            if (screen.images[1] == null) {
                screen.images[1] = Image.createImage("/res/splash.png");
            }
            screen.cursorImage = load("cursorImage");
            screen.hudImage = load("hudImage");
            screen.helpKeyImage = load("helpKeyImage");
            screen.resumeImage = load("resumeImage");
            // Only frames[0] is filled here; the six rows of frames[1] stay null until GameThread
            // fills them, and LoaderThread checks frames[1][5] for that.
            Image[][][] frames = new Image[2][6][];
            GameThread.loadFrames(frames[0], 0);
            screen.frames = frames;
            screen.buttonImages = new Image[] {load("buttonImages0"), load("buttonImages1"), load("buttonImages2")};
            screen.backImage2 = load("backImage2");
            screen.headImage = load("headImage");
            GameScreen.comboCounts[0] = 13;
        } catch (IOException e) {
            // An image that fails to load ends the loading here, before comboCounts[0] is set to
            // 13.
            e.printStackTrace();
        }
    }

    /**
     * GameThread and LoaderThread load their images through this method too.
     */
    static Image load(String name) throws IOException {
        return Image.createImage("/res/" + name + ".png");
    }
}
