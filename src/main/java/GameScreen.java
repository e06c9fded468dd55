import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameScreen extends GameCanvas implements Runnable {
    private snowMidlet midlet;
    public Thread gameThread;
    private Random random;
    private Bounds[] bounds;
    private Particle[] bars;
    private Particle[] effects;
    private Bonus[] bonuses;
    private Drifter[] drifters;
    public Image[][][] frames;
    public Image[] digitImages;
    public Image logoImage;
    public Image[] buttonImages;
    public Image cursorImage;
    public Image[] images;
    public Image emblemImage;
    public Image backImage;
    public Image[] buttonImages2;
    public Image[] levelImages;
    public Image[] charImages;
    public Image[] effectImages;
    public Image backgroundImage;
    public Image groundImage;
    private Image fontSmallImage;
    private Image brightFont;
    public Image frameImage;
    public Image titleImage;
    public Image barImage;
    public Image backImage2;
    public Image arrowImage;
    public Image heartImage;
    public Image[] edgeImages;
    public Image headImage;
    public Image ballImage;
    public Image gameOverImage;
    Sprite playerSprite;
    Sprite enemySprite;
    private Image nextLogoImage;
    Image hudImage;
    Image helpKeyImage;
    Image resumeImage;
    private Image fontBigImage;
    private static int canvasWidth;
    private static int canvasHeight;
    private static int screenWidth;
    private static int groundY;
    private static int cameraX;
    private static int cameraY;
    private static int offsetX;
    private static int offsetY;
    private long startTime;
    private long elapsedTime;
    private long elapsedSeconds;
    private long bestTime;
    private long bestTime2;
    private int hours;
    private int lives;
    private int level;
    /**
     * Three two-digit fields in the form hours:minutes:seconds.
     */
    private String timeText = "00:00:00";
    private int frameCounter;
    private int counter;
    private byte[] actions = new byte[] { 0, 1 };
    private byte[] lastActions = new byte[] { 0, 0 };
    private static byte[] states = new byte[] { 0, 1 };
    private static byte[] flags = new byte[] { 0, 1 };
    private static int[] posX;
    private static int[] posY;
    private static int[] bestScores;
    private static int[] counters;
    private static int[] animFrames;
    public static byte gameState = 0;
    private static byte energy;
    private static byte jumpHeight;
    private static byte enemyCount;
    private static byte playerCount = 1;
    public static byte stage = 0;
    private static byte[] attackTimers = new byte[] { 0, 0 };
    private static byte aiTimer;
    private static int[] counters2;
    private static int[] enemyY;
    private static int[] challengeTargets;
    public static int[] comboCounts;
    private static int score;
    private static int[][] spawnPoints = {
        {83, 8}, {33, 31}, {147, 27}, {225, 32}, {120, 80}, {26, 108}, {147, 120},
        {214, 100}, {53, 153}, {153, 128}, {50, 160}, {115, 170}, {163, 192}, {206, 200}, {35, 243}, {123, 244},
        {144, 50}, {44, 300}, {210, 2}, {220, 8}, {230, 31}, {240, 27}, {250, 32}, {260, 80}, {280, 100},
        {300, 108}, {310, 120}
    };
    private static short[][] imageOffsets = {
        {3, 5, 5, 1, 14}, {16, 14, 4, 9, 26, 14, 5, 8}, {3, 3, 1, 10, 2, 3},
        {6, 5, 6, 11, 15, 11, 13, 13, 11, 8, 6}, {10, 5, 6, 3, 4}, {1, 0, 0, 0}
    };
    private static byte[] animationSteps;
    private static byte dirX;
    private static byte animPhase;
    private static byte bonusFlag;
    private static byte[] balance;
    private byte[] frameMap = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
    private StringBuffer menuText = new StringBuffer("MENU");
    private StringBuffer message = new StringBuffer("");
    private String[] mainMenuItems = { "NEWGAME", "QUICKGAME", "SETTINGS", "HELP", "ABOUT", "SOUND  OFF" };
    private String[] challengeItems = { "CHALLENGE", "RACE" };
    private static String[] levelNames = { "LEVEL 1", "LEVEL 2", "LEVEL 3" };
    private String[] dialogLabels = null;
    private String[] hintMessages = null;
    private byte[] hitCounts = new byte[] { 0, 0, 0, 0, 0 };
    private byte bestHits;
    private byte activeKey;
    private byte[] buttonStates = new byte[] { 0, 0, 0, 0, 0 };
    private static short pressTimeout;
    /**
     * Eleven rows, one for each index 0 to 10 in frameMap.
     */
    private static byte[][] frameBoxes = new byte[][] {
        {2, 61, 50, 63}, {2, 60, 44, 63}, {4, 52, 42, 70}, {10, 45, 36, 73},
        {15, 40, 35, 73}, {20, 41, 35, 73}, {22, 44, 36, 73}, {16, 48, 36, 70},
        {11, 50, 42, 67}, {7, 55, 42, 65}, {2, 62, 47, 56}
    };
    private InputStream bgMusicStream;
    private InputStream burstMusicStream;
    private InputStream hitMusicStream;
    private Player bgPlayer;
    private Player burstPlayer;
    private Player hitPlayer;
    private boolean[] active = new boolean[] { false, false };
    boolean soundOn = true;
    private boolean actionPressed = false;
    private boolean[] effectEnabled = new boolean[] { false, false };
    private byte boostTicks;
    private byte confirmPressed;
    private int scrollX;
    private int scrollY = -240;
    private int[] drawOrder;
    private int count;
    private byte airTime;
    private boolean[] levelUnlocked = new boolean[] { true, false, false };
    private boolean[] itemUnlocked = new boolean[] { false, false, false };
    private byte cursor = 0;
    private byte animTick = 0;
    private byte lastKey = -1;
    private Image aboutImage;
    private byte[] frameDurations;
    private byte[] animTimings;

    static {
        String[] softKeyLabels = {"SELECT", "EXIT", "BACK", "RESUME", "RESTART", "VIEW GOALS", "RESET GAME"};
    }

    public GameScreen(snowMidlet parent) {
        // Passing false keeps key events flowing to keyPressed and keyReleased as well as to
        // getKeyStates.
        super(false);
        byte[] charWidths = new byte[]{3, 7, 8, 8, 16, 12, 3, 5, 5, 6, 9, 3, 5, 3, 5, 9, 6, 9, 9, 9, 9, 9, 9, 9, 9, 3, 3, 9, 9, 9, 9, 16, 12, 11, 11, 11, 11, 10, 11, 11, 3, 9, 11, 9, 12, 11, 11, 10, 11, 12, 11, 11, 11, 12, 16, 10, 11, 10, 5, 5, 5, 9, 10, 4, 9, 9, 8, 9, 8, 7, 9, 9, 3, 5, 8, 3, 13, 9, 9, 9, 9, 6, 8, 6, 9, 8, 14, 8, 10, 8, 7, 3, 7, 9, 9};
        frameDurations = new byte[]{3, 4, 9, 10, 9, 11, 3, 5, 5, 10, 9, 3, 8, 3, 9, 10, 5, 10, 10, 10, 10, 10, 10, 10, 10, 3, 3, 6, 8, 6, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 3, 10, 10, 10, 11, 9, 10, 10, 10, 10, 10, 11, 10, 10, 11, 11, 11, 10, 9, 0, 9};
        animTimings = new byte[]{3, 4, 9, 7, 12, 9, 3, 5, 5, 7, 9, 4, 5, 3, 5, 7, 5, 7, 7, 7, 7, 7, 7, 7, 7, 3, 4, 8, 9, 8, 6, 11, 8, 7, 8, 8, 8, 8, 8, 8, 5, 6, 7, 6, 9, 8, 9, 7, 9, 8, 7, 7, 8, 7, 11, 7, 7, 7, 5, 5, 5, 9, 8, 4, 7, 7, 6, 7, 7, 6, 7, 7, 3, 4, 7, 3, 9, 7, 7, 7, 7, 5, 6, 5, 7, 7, 9, 7, 7, 6, 6, 3, 6, 9, 0, 0};
        // This must come before getWidth and getHeight below. In full-screen mode they report the
        // whole display, so the centering offsets are based on the real size.
        setFullScreenMode(true);
        midlet = parent;
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        // Only a stored 1 turns sound on. Any other value means off.
        if (parent.setting[0] == 1) {
            soundOn = true;
            mainMenuItems[5] = "SOUND      ON";
        } else {
            soundOn = false;
            mainMenuItems[5] = "SOUND   OFF";
        }

        // Offsets that center the 320x240 layout on the screen
        offsetX = canvasWidth - 320 >> 1;
        // Subtraction binds tighter than the shift, so this is (height - 240) / 2 rounded down. A
        // 640-high screen gives 200, and a 208-high one gives -16, which moves the layout up off
        // the top edge.
        offsetY = canvasHeight - 240 >> 1;
        random = new Random();
        bars = new Particle[8];

        // Every slot gets its own Particle, so bars never holds null.
        for(int i = 0; i < bars.length; ++i) {
            bars[i] = new Particle();
        }

        // The first load that fails skips everything after it in this block and leaves those
        // images and players null. The constructor carries on either way.
        try {
            // The array has two slots, but only index 1 is loaded here.
            images = new Image[2];
            images[1] = Image.createImage("/res/splash.png");
            nextLogoImage = Image.createImage("/res/logoNext.png");
            aboutImage = Image.createImage("/res/aboutLogo.png");
            fontSmallImage = Image.createImage("/res/fontHeader.png");
            brightFont = Image.createImage("/res/tahoma11b_br.png");
            fontBigImage = Image.createImage("/res/tahoma11b_w.png");
            bgMusicStream = getClass().getResourceAsStream("/res/background1.mid");
            burstMusicStream = getClass().getResourceAsStream("/res/Burst.mid");
            hitMusicStream = getClass().getResourceAsStream("/res/hitfloor.mid");
            // createPlayer returns an unrealized Player. Nothing is realized, prefetched or
            // started here.
            bgPlayer = Manager.createPlayer(bgMusicStream, "audio/midi");
            burstPlayer = Manager.createPlayer(burstMusicStream, "audio/midi");
            hitPlayer = Manager.createPlayer(hitMusicStream, "audio/midi");
        } catch (Exception e) {
            Exception error = e;
            e.printStackTrace();
        }

        // This is set before gameThread.start(), so the new thread sees state 16 on its first
        // pass.
        gameState = 16;
        dialogLabels = new String[]{"Congrats!", "Previous Time ", "New Best Time ", "Previous Score ", "New Best Score ", "Game Over", "Press 5", "Your Score  ", "Retry?", "You Lose!", "Your Time ", "Challenge Completed!", "Press 5", "You Have Unlocked Race Level", "Challenge Failed!", "Race Completed!", "Game Over", "Press 5", "You Have Unlocked New Level", "Race Failed!"};
        startLoadingThread();
        // This runs before the game thread starts, so every array it allocates exists when run()
        // first reads it.
        initState();
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Copies three unlock flags from the midlet, so the midlet's arrays need at least three
     * entries. Most arrays here are static, so building another GameScreen replaces them for every
     * instance.
     */
    private void initState() {
        for(int i = 0; i < 3; ++i) {
            levelUnlocked[i] = midlet.levelUnlocked[i];
            itemUnlocked[i] = midlet.itemUnlocked[i];
        }

        enemyCount = 5;
        challengeTargets = new int[7];
        enemyY = new int[6];
        posX = new int[2];
        posY = new int[2];
        // Player 0 starts at -240, the same value scrollY starts at. Player 1 starts at 0.
        posY[0] = -240;
        counters2 = new int[2];
        animFrames = new int[2];
        counters = new int[2];
        bestScores = new int[2];
        comboCounts = new int[2];
        balance = new byte[2];
        // The elements stay null until they are filled elsewhere, unlike bars, which the
        // constructor fills.
        bonuses = new Bonus[6];
        drifters = new Drifter[6];
        drawOrder = new int[2];
    }
}
