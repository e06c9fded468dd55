import java.io.IOException;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Loads what the stage intro (state 9) and play draw, then goes on to the intro.
 */
public class LoaderThread implements Runnable {
    private GameScreen screen;

    public LoaderThread(GameScreen screen) {
        this.screen = screen;
    }

    public void run() {
        try {
            screen.charImages = new Image[] {AdLoaderThread.load("charImages0"), AdLoaderThread.load("charImages1")};
            screen.backgroundImage = AdLoaderThread.load("backgroundImage");
            screen.effectImages = new Image[4];
            for (int i = 0; i < 4; i++) {
                screen.effectImages[i] = AdLoaderThread.load("effectImages" + i);
            }
            screen.backImage = AdLoaderThread.load("backImage");
            screen.groundImage = AdLoaderThread.load("groundImage");
            screen.frameImage = AdLoaderThread.load("frameImage");
            screen.titleImage = AdLoaderThread.load("titleImage");
            screen.barImage = AdLoaderThread.load("barImage");
            screen.arrowImage = AdLoaderThread.load("arrowImage");
            screen.ballImage = AdLoaderThread.load("ballImage");
            screen.heartImage = AdLoaderThread.load("heartImage");
            screen.edgeImages = new Image[] {AdLoaderThread.load("edgeImages0"), AdLoaderThread.load("edgeImages1")};
            screen.gameOverImage = AdLoaderThread.load("gameOverImage");
            screen.logoImage = AdLoaderThread.load("logoImage");
            screen.buttonImages2 = new Image[3];
            for (int i = 0; i < 3; i++) {
                screen.buttonImages2[i] = AdLoaderThread.load("buttonImages2_" + i);
            }
            screen.emblemImage = AdLoaderThread.load("emblemImage");
            screen.digitImages = new Image[] {AdLoaderThread.load("digitImages0"), AdLoaderThread.load("digitImages1")};
            // Eight 20x20 frames of snow spray
            screen.playerSprite = new Sprite(AdLoaderThread.load("playerSprite"), 20, 20);
            screen.enemySprite = new Sprite(AdLoaderThread.load("enemySprite"));
            // The intro of a race draws the second racer, so its frames are in before state 9. A
            // retry or the next race finds them all in already: row 5 is the last one loaded.
            if (GameScreen.stage > 5 && screen.frames[1][5] == null) {
                new GameThread(screen).run();
            }
            GameScreen.gameState = 9;
            screen.updateGameState();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
