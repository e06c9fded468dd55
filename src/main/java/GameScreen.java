/*
 * Runs a downhill trick game and its menus on one MIDP GameCanvas, where players slide down a
 * course as posY grows. The constructor loads fonts, the splash image and three MIDI players, then
 * starts a thread whose run loop advances whatever screen gameState names and repaints at most
 * every 40 ms. keyPressed moves between screens by setting gameState and usually calling
 * updateGameState, which fills in the fields the new screen needs; paint then draws that screen,
 * with drawScene and paintSlots drawing the course and drawText drawing bitmap-font strings.
 * Per-player play data sits in static two-entry arrays that run, the two collision checks, the key
 * callbacks and the painters all read and write. recordScore copies results into the midlet's
 * tables, and clearResources drops the level images and returns to the loading screen.
 */
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Most game state lives in static fields, so every instance shares it. Per-player arrays use index
 * 0 for player 0 and index 1 for the second player.
 *
 * Canvas that draws the game's screens.
 *
 * Game canvas whose drawScene paints one frame in layers: backdrop, world objects sorted around
 * the player by depth, the finish line, then the HUD. Every drawImage anchor 0x14 is TOP|LEFT, so
 * x and y name the image's top-left corner.
 *
 * Canvas that draws up to two players from parallel per-player arrays, each indexed by player
 * number.
 *
 * Game canvas that also drives the menus. gameState selects which screen the keys act on, and most
 * of the play state is static, so it is shared by all instances.
 */
public final class GameScreen extends GameCanvas implements Runnable {
    //入口
    /**
     * a reference to the midlet
     */
    private snowMidlet midlet;
    /**
     * run keeps looping only while the thread executing it is the one stored here. Storing another
     * Thread or null here makes the current loop exit after its current frame.
     */
    public Thread gameThread;
    /**
     * One generator feeds the obstacle shuffle in spawnObstacles, the second player's random trick
     * choice, its animation pacing, and the ground-state combo jitter.
     */
    private Random random;
    /**
     * Play setup sizes this to enemyCount, which is 9 or 10. Indexes that hold kinds 5 to 8 stay
     * null. Kind 9 writes slot 5, which recycling, rail motion, the rail collision tests and the
     * select key all read as the rail object.
     */
    private Bounds[] bounds;
    //fields
    private Particle[] bars;
    /**
     * Second trail, for the player at index 1. Play setup creates it only when stage is above 5,
     * and run and drawScene touch it only under the same test.
     */
    private Particle[] effects;
    /**
     * Six slots. spawnObstacles fills only slots 0 and 1, passing 1 and 2 as the last constructor
     * argument, and every place that walks this array skips null slots.
     */
    private Bonus[] bonuses;
    /**
     * Pickup slots read by checkHazardCollisions. Touching slot 0 adds 4 to energy and touching
     * slot 1 adds 4 to jumpHeight, once per placement. spawnObstacles fills only slots 0 and 1.
     */
    private Drifter[] drifters;
    /**
     * Character frames indexed [player][row][frame]. paint and paintSlots read rows 0 to 5, and
     * imageOffsets gives each frame's x shift. keyPressed starts GameThread when frames[1][0] is
     * null, and clearResources drops the whole array.
     */
    public Image[][][] frames;
    /**
     * One image per player index, drawn at the board position by paintSlots in states 0 and 4.
     */
    public Image[] digitImages;
    /**
     * Picture for type-2 obstacles in drawScene.
     */
    public Image logoImage;
    /**
     * Entry 0 is a strip used by help page 4 in 28-pixel cells, by bonus slot 0 and by type-6
     * obstacles. Entries 1 and 2 are the two pickup pictures and also the pictures for help pages
     * 5 and 6.
     */
    public Image[] buttonImages;
    /**
     * 各种图片资源
     */
    public Image cursorImage;
    /**
     * 0 - logo
     * 1 - back
     */
    public Image[] images;
    /**
     * Strip of 25-pixel cells. paintSlots draws it through a 25x30 clip and shifts it by
     * animFrames % 3 cells, so states 0 and 7 cycle through three cells.
     */
    public Image emblemImage;
    /**
     * Backdrop for stages 0 to 5. It is stacked five times at 64-pixel steps before the camera
     * translation, so it stays fixed on screen while the course scrolls.
     */
    public Image backImage;
    /**
     * Entry 0 is the obstacle and hazard-row picture for stages below 6, entry 1 replaces it from
     * stage 6, and entry 2 is the type-1 obstacle picture.
     */
    public Image[] buttonImages2;
    /**
     * The only use here is to release it when state 14 frees the menu images.
     */
    public Image[] levelImages;
    /**
     * Entry 0 is drawn across the top of the intro ground, and entry 1 is drawn in front of the
     * riders at y 178. State 14 starts LoaderThread while this is null, and goes straight to the
     * intro when it is already set.
     */
    public Image[] charImages;
    /**
     * Entry 0 is a 66x18 box picture. Entries 1 to 3 are strips whose 9- or 12-pixel cells the
     * intro steps through while attackTimers[0] counts up.
     */
    public Image[] effectImages;
    //hammer
    public Image backgroundImage;
    /**
     * Course tile for stages 6 to 8. It is drawn in world coordinates on a 120x65 grid, so it
     * scrolls with the camera.
     */
    public Image groundImage;
    /**
     * Glyph sheet for sizeIndex 0. It has 11-pixel columns of 16 glyphs, each 9 pixels high,
     * covering characters 33 to 93.
     */
    private Image fontSmallImage;
    /**
     * Big glyph sheet used when sizeIndex is 1. fontBigImage covers every other size. Both sheets
     * have 12x12 cells, 16 to a column.
     */
    private Image brightFont;
    /**
     * HUD panel drawn at 20,20 in screen coordinates.
     */
    public Image frameImage;
    /**
     * Course-progress marker. A 3x3 clip shows it at an x that grows with the rider's posY.
     */
    public Image titleImage;
    /**
     * Digit strip of 8-pixel cells that drawScene uses to draw the score.
     */
    public Image barImage;
    public Image backImage2;
    public Image arrowImage;
    /**
     * Strip of 102-pixel cells drawn for bonus slot 1 and shifted by that bonus's frame.
     */
    public Image heartImage;
    /**
     * Entry 0 is an 8x8 post top and entry 1 is a 7x38 post. Both are drawn at the two ends of the
     * finish line.
     */
    public Image[] edgeImages;
    public Image headImage;
    public Image ballImage;
    /**
     * Side-lane picture for the hazard rows in stages 2, 5 and 8.
     */
    public Image gameOverImage;
    /**
     * Multi-frame sprite used for spray behind the board while riding or turning, and for the
     * crash effect. Its frame comes from comboCounts.
     */
    Sprite playerSprite;
    /**
     * Drawn twice for each type-3 or type-5 obstacle; the second copy is mirrored.
     */
    Sprite enemySprite;
    /**
     * Centered on the layout in state 16, the opening logo screen.
     */
    private Image nextLogoImage;
    /**
     * hudImage, helpKeyImage and resumeImage are soft-key labels anchored to the two bottom
     * corners. Which corner each one takes depends on the screen.
     */
    Image hudImage;
    Image helpKeyImage;
    Image resumeImage;
    private Image fontBigImage;
    /**
     * canvas width and height
     */
    private static int canvasWidth;
    private static int canvasHeight;
    /**
     * Play setup sets this to 320, so the horizontal camera clamp in run gives 0 at every player
     * position.
     */
    private static int screenWidth;
    /**
     * Course length in world pixels: 15000 for stages up to 5 and 30000 from stage 6. The finish
     * line sits 200 pixels above it, and obstacle recycling stops well before it.
     */
    private static int groundY;
    /**
     * Top-left of the 320x240 view in world coordinates. drawScene shifts the origin by -cameraY
     * so that world objects land on screen.
     */
    private static int cameraX;
    private static int cameraY;
    /**
     * Shift that centers the fixed 320x240 layout. On a 360x640 screen it is 20 and 200; on a
     * screen smaller than the layout it turns negative and the edges are cropped.
     */
    private static int offsetX;
    private static int offsetY;
    /**
     * Seconds since the epoch when timing began. It is set at run start and again when play
     * starts. On resume it is set back by elapsedTime, so paused seconds are not counted.
     */
    private long startTime;
    /**
     * Seconds played when the pause menu opened, kept for resume.
     */
    private long elapsedTime;
    /**
     * a long value to hold the current time
     */
    private long elapsedSeconds;
    /**
     * run() uses this field for the current frame's start time and then its
     * duration.
     */
    private long frameTime;
    /**
     * best time
     */
    private long bestTime2;
    /**
     * hours, lives and level are scratch fields for formatTime. They hold the hours, minutes and
     * seconds of the last value formatted.
     */
    private int hours;
    private int lives;
    private int level;
    /**
     * Rebuilt from elapsedSeconds on every play frame and drawn at the top of the HUD.
     */
    private String timeText = "00:00:00";
    // Intros counter
    private int infoStop;
    /**
     * Frame count for the title screen, where a key only counts once 3 frames have passed. It also
     * times the unlock announcement, which presses 5 by itself after 51 frames.
     */
    private int counter;
    /**
     * Current action per player. 1 and 2 turn, 3 marks the down key, and 4 to 8 pick a trick.
     * keyReleased clears player 0's entry, and the steering code in run sets the second player's
     * entry.
     */
    private byte[] actions = new byte[] { 0, 1 };
    /**
     * Previous trick action. Only player 0's entry is written, and the trick code compares it with
     * the new action to decide whether to wind a flip or rotation back first.
     */
    private byte[] lastActions = new byte[] { 0, 0 };
    /**
     * Per-player state that run, the collision checks, the keys and paintSlots switch on: 0
     * riding, 1 and 2 turning, 3 airborne, 4 crashed, 5 riding bounds[5], 6 a timed hop, and 7
     * crouching while select is held.
     */
    private static byte[] states = new byte[] { 0, 1 };
    /**
     * Copy of each player's state, taken after run updates it. The turn keys read flags[0] to
     * decide whether to reset the turn frame.
     */
    private static byte[] flags = new byte[] { 0, 1 };
    //位置
    private static int[] posX;
    private static int[] posY;
    /**
     * Per-player downward speed in pixels per frame. run sets it to 10 each frame, 11 while
     * crouching and 4 while crashed, then adds it to posY. The air height reached in a jump is
     * also derived from it.
     */
    private static int[] bestScores;
    /**
     * counters[1] equal to 0 shows the stage dialog in state 9.
     */
    private static int[] counters;
    /**
     * current animation frame
     */
    private static int[] animFrames;
    /*
    0 - press any key
    1 - menu
    2 - challenge or race
    5 - help pages
    6 - about
    7, 8 - level selection
    9 - stage intro
    10 - game
    11 - goals review page
    12 - pause game main page
    14 - map loading...
    15 - stage start
    16 - logo
    18 - new level announcement
    19 - settings: sound and reset game
    20 - reset game confirmation
     */
    /**
     * game's state
     */
    public static byte gameState = 0;
    /**
     * Kept as a byte. It can go negative during play, which ends the run.
     *
     * Drives the sideways drift of small snowflakes; 10 means no drift.
     */
    private static byte energy;
    /**
     * In play this is the width of the lower HUD gauge: a finished boost takes 1 from it and
     * pickup slot 1 adds 4. On menu screens run cycles it from 0 to 19 to drive the snow drift
     * held in energy.
     */
    private static byte jumpHeight;
    /**
     * Used as the count of main menu items shown in state 1, from 1 to mainMenuItems.length.
     *
     * enemyCount is the modulus for the main-menu cursor, so it must be nonzero before up or down
     * is pressed in state 1. Its static default of 0 would make the % throw ArithmeticException.
     * The right soft key sets it to 5 when returning to the menu.
     */
    private static byte enemyCount;
    //1:1P 2:2P
    private static byte playerCount = 1;
    //关卡
    /**
     * current stage
     *
     * Stages 0 to 2 come from quick game and 3 to 8 from the level select. Stages above 5 play
     * with two players.
     */
    public static byte stage = 0;
    /**
     * Only attackTimers[0] is read here, as the effect tick counter in state 9.
     *
     * Last attack direction for each player; 0 means no attack is in progress.
     */
    private static byte[] attackTimers = new byte[] { 0, 0 };
    /**
     * Counts from 0 to 19 while the second player is airborne. A random trick is picked each time
     * it wraps to 0.
     */
    private static byte aiTimer;
    /**
     * Per-player frame counter whose meaning depends on the state: animation pacing, crash timing
     * or hop height. Several screens also use counters2[0] as a plain timer.
     */
    private static int[] counters2;
    /**
     * y of each of the six hazard rows.
     */
    private static int[] enemyY;
    /**
     * x of each hazard row's left piece, starting at -20. Odd rows are shifted right by a
     * stage-dependent amount, and painting and the collision tests add a further stage-dependent
     * offset to reach the second piece.
     */
    private static int[] challengeTargets;
    /**
     * Per player. While airborne (state 3) this is the height above posY; in other states it is
     * the frame number for playerSprite. Its value also decides whether run's loading counter can
     * leave state 14.
     */
    public static int[] comboCounts;
    // score
    private static int score;
    /**
     * Base x,y of the 27 snowflakes. Each flake is drawn four times, offset by snowOffset,
     * snowOffset2 and the drift held in energy.
     */
    private static int[][] pos = {
        {83, 8}, {33, 31}, {147, 27}, {225, 32}, {120, 80}, {26, 108}, {147, 120},
        {214, 100}, {53, 153}, {153, 128}, {50, 160}, {115, 170}, {163, 192}, {206, 200}, {35, 243}, {123, 244},
        {144, 50}, {44, 300}, {210, 2}, {220, 8}, {230, 31}, {240, 27}, {250, 32}, {260, 80}, {280, 100},
        {300, 108}, {310, 120}
    };
    /**
     * Horizontal offsets per animation frame, one row per animation. paint reads rows 0 to 3, with
     * lengths 5, 8, 6 and 11, which bound the frame index used with each row.
     *
     * X offsets for each image in frames, indexed [row][frame] like frames[player][row]; row 5 has
     * four entries, so its frame index must stay 0..3.
     */
    private static short[][] imageOffsets = {
        {3, 5, 5, 1, 14}, {16, 14, 4, 9, 26, 14, 5, 8}, {3, 3, 1, 10, 2, 3},
        {6, 5, 6, 11, 15, 11, 13, 13, 11, 8, 6}, {10, 5, 6, 3, 4}, {1, 0, 0, 0}
    };
    /**
     * Obstacle kind for each index from 0 to enemyCount - 1. Play setup fills it with 0, 1, 2 and
     * so on, and spawnObstacles shuffles its front part.
     */
    private static byte[] animationSteps;
    /**
     * Scratch index for the shuffle. The up key in state 2 also toggles it.
     */
    private static byte dirX;
    /**
     * Upper bound of the part of animationSteps still to shuffle. Play setup sets it to enemyCount
     * - 5.
     */
    private static byte animPhase;
    /**
     * Holds one value while two entries of animationSteps swap.
     */
    private static byte bonusFlag;
    /**
     * Rail balance per player, from -20 to 20, while in state 5. In states 0, 3, 6 and 7, run adds
     * one to it every frame and uses it as a parity counter, and keyReleased clears it.
     */
    private static byte[] balance;
    // Character animation
    /**
     * Identity map 0..10 between a ping-pong index and a frame; its 11 entries bound that index to
     * 0..10.
     *
     * Identity table, so frameMap[i] == i for i in 0..10; states 1 and 2 use it to pick row-3
     * frames.
     */
    private byte[] frameMap = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
    /**
     * Body text for the help pages, the about screen and the pause label. updateGameState rewrites
     * it for each help page.
     */
    private StringBuffer menuText = new StringBuffer("MENU");
    /**
     * Goal text for the intro dialog and the view-goals screen. It is rebuilt for each stage when
     * state 9 is set up.
     */
    private StringBuffer message = new StringBuffer("");
    /**
     * The menu shows only the first enemyCount entries; entry 5 is also the sound row in
     * state 19.
     */
    private String[] mainMenuItems = { "NEWGAME", "QUICKGAME", "SETTINGS", "HELP", "ABOUT", "SOUND  OFF" };
    private String[] gameModes = { "CHALLENGE", "RACE" };
    private static String[] gameLevels = { "LEVEL 1", "LEVEL 2", "LEVEL 3" };
    /**
     * Result-screen strings, indexed 0 to 19 by paint in states 11 and 13. updateGameState sets
     * this to null in any other state and refills it on entering 11 or 13.
     */
    private String[] challengeGoals = null;
    /**
     * Trick names in the same order as hitCounts; entry 5 is used for the rail line.
     */
    private String[] hintMessages = null;
    /**
     * Count of each trick in the current air time: 0 grab, 1 and 2 the two flips, 3 and 4 the two
     * rotations. Landing scores 25 per count and clears them, and a crash clears them without
     * scoring.
     */
    private byte[] hitCounts = new byte[] { 0, 0, 0, 0, 0 };
    /**
     * Largest single trick count, or largest number of trick kinds in one air time, seen this run.
     * recordScore requires more than 1, 2 or 3 on stages 3, 4 and 5.
     */
    private byte bestHits;
    /**
     * Rails completed by player 0 this run. Each adds 250 points, and recordScore needs at least
     * one on stage 3 and two on stage 4.
     */
    private byte activeKey;
    /**
     * Run-wide count of each trick kind, in the same order as hitCounts, cleared only by intro
     * setup. recordScore checks which kinds were done at least once.
     */
    private byte[] buttonStates = new byte[] { 0, 0, 0, 0, 0 };
    /**
     * Vertical gap between obstacle rows: 250, or 450 in stages 2, 5 and 8. Spawn and recycle
     * positions are multiples of it.
     */
    private static short pressTimeout;
    // collision box per animation frame: {left, right, top, bottom} offsets
    private static byte[][] frameBoxes = new byte[][] {
        {2, 61, 50, 63}, {2, 60, 44, 63}, {4, 52, 42, 70}, {10, 45, 36, 73},
        {15, 40, 35, 73}, {20, 41, 35, 73}, {22, 44, 36, 73}, {16, 48, 36, 70},
        {11, 50, 42, 67}, {7, 55, 42, 65}, {2, 62, 47, 56}
    };
    /**
     * MIDI data for the background music, the pickup sound and the crash sound, each fed to one
     * Player. playSound closes and recreates the background stream and player.
     */
    private InputStream bgMusicStream;
    private InputStream burstMusicStream;
    private InputStream hitMusicStream;
    private Player bgPlayer;
    private Player burstPlayer;
    private Player hitPlayer;
    /**
     * Per player; set once the jump height reaches its peak. Tricks only advance and count while
     * it is true.
     */
    private boolean[] active = new boolean[] { false, false };
    boolean soundOn = true;
    /**
     * Set by the down key while riding. run then adds 4 to posY on each frame for 40 frames and
     * takes one from jumpHeight.
     */
    private boolean actionPressed = false;
    /**
     * Rail lean per player: false makes balance drift up and true makes it drift down. Each
     * turn-key press on the rail reverses player 0's lean.
     */
    private boolean[] effectEnabled = new boolean[] { false, false };
    /**
     * Frames of the current boost, reset after 40.
     */
    private byte boostTicks;
    /**
     * Result flag. 1 means the goals were met or player 0 reached the finish first; 2 means player
     * 1 got there first. The result screens, the unlock screen and the next-stage logic all read
     * it.
     */
    private byte confirmPressed;
    /**
     * start of the scrolling
     */
    private int snowOffset;
    /**
     * Second flake layer, wrapping between -260 and 260.
     */
    private int snowOffset2 = -240;
    /**
     * Player indexes in drawing order. paintSlots draws the player higher on the course first.
     */
    private int[] drawOrder;
    /**
     * Previous best score, shown on the results screen.
     */
    private int count;
    /**
     * Number of trick kinds done in the current air time; recordScore sees it through bestHits.
     */
    private byte airTime;
    /**
     * Local copy of the midlet's level locks. The new-game list uses it to decide which levels can
     * be chosen.
     */
    private boolean[] levelUnlocked = new boolean[] { true, false, false };
    /**
     * Indexed by stage - 3 in state 2, so it covers stage 3 to 5.
     */
    private boolean[] itemUnlocked = new boolean[] { false, false, false };
    /**
     * Selected row of the current menu, or the help page number in state 5. Each screen has its
     * own range: 0 to 4 in the main menu, 0 to 1 in states 2 and 19, 0 to 2 in states 7 and 8, and
     * 0 to 5 in the pause menu.
     */
    private byte cursor = 0;
    /**
     * Blink timer for the 'Press 5' prompts: 0 to 9 in states 9 and 15, and 0 to 29 on the results
     * screen.
     */
    private byte blinkCount = 0;
    /**
     * Starts at -1, which forces no result branch. A value from 0 to 3 would force the matching
     * branch in state 11.
     */
    private byte softR = -1;
    /**
     * About-screen logo, loaded with the menu images.
     */
    private Image about;
    /**
     * Per-glyph advance widths, indexed by character code minus 33.
     */
    private byte[] smallFontWidths;
    private byte[] bigFontWidths;

    /**
     * Builds the canvas in full-screen mode and reads the sound setting from the midlet. It then
     * loads the menu images, fonts and three MIDI players, sets state 16, and starts both the
     * ad-loading thread and this canvas's game thread.
     */
    public GameScreen(snowMidlet parent) {
        // false keeps key events flowing to keyPressed instead of suppressing the game keys.
        super(false);
        // 61 widths for characters 33 to 93, the only characters the small sheet holds.
        smallFontWidths = new byte[]{3, 4, 9, 10, 9, 11, 3, 5, 5, 10, 9, 3, 8, 3, 9, 10, 5, 10, 10, 10, 10, 10, 10, 10, 10, 3, 3, 6, 8, 6, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 3, 10, 10, 10, 11, 9, 10, 10, 10, 10, 10, 11, 10, 10, 11, 11, 11, 10, 9, 0, 9};
        // 96 widths for characters 33 onward; drawText reads entries up to character 125.
        bigFontWidths = new byte[]{3, 4, 9, 7, 12, 9, 3, 5, 5, 7, 9, 4, 5, 3, 5, 7, 5, 7, 7, 7, 7, 7, 7, 7, 7, 3, 4, 8, 9, 8, 6, 11, 8, 7, 8, 8, 8, 8, 8, 8, 5, 6, 7, 6, 9, 8, 9, 7, 9, 8, 7, 7, 8, 7, 11, 7, 7, 7, 5, 5, 5, 9, 8, 4, 7, 7, 6, 7, 7, 6, 7, 7, 3, 4, 7, 3, 9, 7, 7, 7, 7, 5, 6, 5, 7, 7, 9, 7, 7, 6, 6, 3, 6, 9, 0, 0};
        setFullScreenMode(true);
        midlet = parent;
        // Read after switching to full screen, so the sizes describe the full-screen area.
        // sizeChanged keeps them current afterwards.
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        // setting[0] holds the saved sound choice; 1 means on, and the menu label is set to match.
        if (parent.setting[0] == 1) {
            soundOn = true;
            mainMenuItems[5] = "SOUND      ON";
        } else {
            soundOn = false;
            mainMenuItems[5] = "SOUND   OFF";
        }

        // Offsets that center the 320x240 layout on the screen
        offsetX = canvasWidth - 320 >> 1;
        offsetY = canvasHeight - 240 >> 1;
        random = new Random();
        // Eight particles, all created here and reused for every run.
        bars = new Particle[8];

        for(int i = 0; i < bars.length; ++i) {
            bars[i] = new Particle();
        }

        // A failure anywhere in this block skips the remaining loads, prints the trace and leaves
        // those fields null. The constructor then carries on.
        try {
            images = new Image[2];
            images[1] = Image.createImage("/res/splash.png");
            nextLogoImage = Image.createImage("/res/logoNext.png");
            about = Image.createImage("/res/aboutLogo.png");
            fontSmallImage = Image.createImage("/res/fontHeader.png");
            brightFont = Image.createImage("/res/tahoma11b_br.png");
            fontBigImage = Image.createImage("/res/tahoma11b_w.png");
            // The streams are read from the JAR and handed to MMAPI players. The players are only
            // created here; they are realised when first started.
            bgMusicStream = getClass().getResourceAsStream("/res/background1.mid");
            burstMusicStream = getClass().getResourceAsStream("/res/Burst.mid");
            hitMusicStream = getClass().getResourceAsStream("/res/hitfloor.mid");
            bgPlayer = Manager.createPlayer(bgMusicStream, "audio/midi");
            burstPlayer = Manager.createPlayer(burstMusicStream, "audio/midi");
            hitPlayer = Manager.createPlayer(hitMusicStream, "audio/midi");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The logo screen; run moves to the title screen after 40 frames.
        gameState = 16;
        // This array lasts only until the next updateGameState call outside state 11, which sets
        // it to null.
        challengeGoals = new String[]{"Congrats!", "Previous Time ", "New Best Time ", "Previous Score ", "New Best Score ", "Game Over", "Press 5", "Your Score  ", "Retry?", "You Lose!", "Your Time ", "Challenge Completed!", "Press 5", "You Have Unlocked Race Level", "Challenge Failed!", "Race Completed!", "Game Over", "Press 5", "You Have Unlocked New Level", "Race Failed!"};
        // Starts AdLoaderThread while the rest of the constructor runs.
        startLoadingThread();
        // initState must run before the game thread starts, because the thread's first frame in
        // state 16 already uses counters2.
        initState();
        // The thread is stored before it starts, because run compares itself against this field.
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Copies the saved locks from the midlet and allocates all play arrays once. Later screens
     * only reset the contents of these arrays.
     */
    private void initState() {
        for(int i = 0; i < 3; ++i) {
            levelUnlocked[i] = midlet.levelUnlocked[i];
            itemUnlocked[i] = midlet.itemUnlocked[i];
        }

        // 5 is the main-menu item count and the modulus for its cursor.
        enemyCount = 5;
        challengeTargets = new int[7];
        enemyY = new int[6];
        posX = new int[2];
        posY = new int[2];
        // Player 0 starts at -240, the same value snowOffset2 starts at. Player 1 starts at 0.
        posY[0] = -240;
        counters2 = new int[2];
        animFrames = new int[2];
        counters = new int[2];
        bestScores = new int[2];
        comboCounts = new int[2];
        balance = new byte[2];
        bonuses = new Bonus[6];
        drifters = new Drifter[6];
        drawOrder = new int[2];
    }

    /**
     * Prepares the fields for the state already stored in gameState, so callers set gameState
     * first and then call this. Each branch returns after its setup. The loading branch can
     * recurse once into the intro branch.
     */
    public final void updateGameState() {
        // Result strings exist only while the results screen is up; state 13 gets them back from
        // its own branch below.
        if (gameState != 11 && challengeGoals != null)
            challengeGoals = null;
        // Help pages: cursor 0 to 7 chooses the text, and pages 0 to 3 also shorten frameMap to
        // the frame count of their animation.
        if (gameState == 5) { //游戏教程/帮助文件
            menuText.delete(0, menuText.toString().length());
            // Each page starts its animation from frame 0.
            animFrames[0] = 0;
            // Pages 4 to 7 keep whatever frameMap already held, since their pictures do not use
            // it.
            switch (cursor) {
                case 0:
                    frameMap = new byte[] {
                            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10
                    };
                    menuText = menuText.append("\nPress 4 And 6 To Turn \n\nLeft And Right.");
                    return;
                case 1:
                    frameMap = new byte[] {
                            0, 1, 2, 3, 4
                    };
                    menuText = menuText.append("\nIf You Are In The Air,\n\nPress 5 To Touch The\n\nBoard.");
                    return;

                case 2:
                    frameMap = new byte[] {
                            0, 1, 2, 3, 4, 5
                    };
                    menuText = menuText.append("\nIf You Are In The Air,\n\nPress 2 OR 8 To Flip.");
                    return;

                case 3:
                    frameMap = new byte[] {
                            0, 1, 2, 3, 4, 5, 6, 7
                    };
                    menuText = menuText.append("\nIf You Are In The Air,\n\nPress 4 OR 6 To\n\nRotate.");
                    return;

                case 4:
                    menuText = menuText.append("\nEarn Points By Picking\n\nUp Star.");
                    return;

                case 5:
                    menuText = menuText.append("\nGet Life by Picking Up\n\nHeart Icon.");
                    return;

                case 6:
                    menuText = menuText.append("\nGet Energy By Picking\n\nUp E Icon . And Press  8 \n\nTo Use It");
                    return;

                case 7:
                    menuText = menuText.append("\nBlue, Red Gauge Are\n\nLife & Energy of\n\nPlayer");
                    return;

            }
            return;
        }
        // Loading screen for a stage: frees the menu images, picks the player count, resets
        // counters, and then either starts loading or goes straight to the intro.
        if (gameState == 14) {
            Thread t;
            // Menu images are freed only once; images[1] being set means they are still loaded.
            // System.gc and a 40 ms sleep on the calling thread follow.
            if (images[1] != null) {
                //释放此级别的图像
            	if(images[0]!=null)
            	  images[0] = null;

                images[1] = null;

                cursorImage = null;

                levelImages = null;
                System.gc();
                try {
                    Thread.sleep(40L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Stages 6 to 8 are two-player races.
            if (stage > 5)  playerCount = 2;
            else playerCount = 1;

            // Clears both players' air heights, frames and counters. comboCounts at 0 also keeps
            // run's title-screen counter from leaving state 14.
            for (int i = 0; i < 2; i++) {
                comboCounts[i] = 0;
                animFrames[i] = 0;
                counters2[i] = 0;
            }

            // Particle offsets are cleared; their life values are left as they were.
            int i = bars.length - 1;
            while (i >= 0) {
                bars[i].offset = 0;
                i--;
            }
            animPhase = dirX = 0;
            // enemyCount stays 0 from here until play setup sets it to 9 or 10.
            score = enemyCount = 0;

            menuText.delete(0, menuText.toString().length());
            menuText.append("Menu");

            // When level images are not yet loaded, a LoaderThread starts and state 14 remains.
            // Otherwise the intro begins at once by setting 9 and recursing.
            if (charImages == null) {
                t = new Thread(new LoaderThread(this));
                t.start();
            } else {
                gameState = 9;
                updateGameState();
            }
            return;
        }

        // Intro setup: builds the goal text for the stage, places player 0 for the slide-in, and
        // clears the run-wide totals used by the goal checks.
        if (gameState == 9) {
            if (stage == 3) {
                message.delete(0, message.toString().length());
                // Stages 3 to 5 list four goals, and recordScore checks those same goals.
                message.append("Score 1000" + "\n\n" + "Complete a Rail" + "\n\n" + "Do Tricks 2X Combo" + "\n\n" + "Do Rotation Left & Right");
            } else if (stage == 4) {
                message.delete(0, message.toString().length());

                message.append("Score 2000" + "\n\n" + "Complete 2 Rail" + "\n\n" + "Do Tricks 3X Combo" + "\n\n" + "Do Flib Front & Back");
            } else if (stage == 5) {
                message.delete(0, message.toString().length());

                message.append("Score 1000" + "\n\n" + "Do Tricks 4X Combo" + "\n\n" + "Do Flib Front & Back" + "\n\n" + "Do Rotation Left & Right");
            } else if (stage < 3) {
                message.delete(0, message.toString().length());
                // Quick-game stages show the stored best time, through formatTime, and the stored
                // best score.
                message.append("Beat Best Time  " + formatTime(midlet.bestTimes[stage]) + "\n\n" + "Beat Best Score  " + midlet.scores[stage]);
            } else {
                // Stages 6 and up are races against the second player.
                message.delete(0, message.toString().length());
                message.append("Beat Your Opponent");
            }
            // Apart from posX[i] and posY[i], each pass writes fixed indexes with fixed values.
            // Player 0 starts at x -35, past the left edge, for the slide-in.
            for (int i = 0; i < playerCount; i++) {
                posX[i] = -35;
                posY[i] = 166;
                posX[1] = 0;
                animFrames[0] = 0;
                animFrames[1] = 0;
                attackTimers[0] = 0;
                counters[0] = 0;
                counters[1] = 0;
                // Full gauges: energy 51 is the width of the upper gauge in pixels.
                energy = 51;
                jumpHeight = 8;
            }
            // Run-wide trick totals, the rail count and the best combo start from zero for the
            // goal checks.
            for (int i = 0; i < 5; i++) {
                buttonStates[i] = 0;
                hitCounts[i] = 0;
            }
            bestHits = 0;
            activeKey = 0;
            airTime = 0;

            int i = bars.length - 1;
            while (i >= 0) {
                bars[i].offset = 0;
                i--;
            }
            return;
        }
        // Play setup, run when state 10 begins. It resets score, gauges and camera, places the
        // players, lays out hazard rows and obstacles, and restores frameMap and the trick names.
        if (gameState >= 10 && gameState != 11 && gameState != 13
        && gameState != 19) {
            score = 0;
            airTime = 0;
            energy = 51;
            jumpHeight = 8;
            confirmPressed = 0;
            // 320 makes the horizontal camera clamp always give 0.
            screenWidth = 320;
            cameraX = 0;
            cameraY = 0;

            int i = 0;

            // Both players' frames, counters, air heights, trick timers, peak flags and states are
            // cleared, whatever playerCount is.
            while (i < 2) {
                animFrames[i] = 0;
                counters[i] = 0;
                comboCounts[i] = 0;
                attackTimers[i] = 0;

                active[i] = false;
                states[i] = 0;
                i++;
            }

            i = bars.length - 1;
            while (i >= 0) {
                bars[i].offset = 0;
                i--;
            }

            if (stage > 5)  // 0 ~ 5 单人模式 6~8双人模式
            {
                //执行2人模式
                effects = new Particle[8];
                // The second player's trail is created fresh for each race.
                i = 0;
                while (i < effects.length) {
                    effects[i] = new Particle();
                    i++;
                }
                states[1] = 0;
                // Player 1 starts 60 pixels right of player 0, at the same height.
                posX[1] = 190;
                posY[1] = -50;
                bestScores[1] = 10;

            }

            //地面道路距离
            groundY = 15000;
            // Races run twice as long as single-player stages.
            if (stage >= 6) groundY = 30000;

            // Player 0 starts above the top of the view at x 130, with speed 10.
            posX[0] = 130;
            pressTimeout = 250;
            posY[0] = -50;
            bestScores[0] = 10;

            // Lays out the six hazard rows. For stage 0 with cameraY 0, row 3 sits at 3*250 + 40 =
            // 790, and its left piece is at -20 + 310 = 290 because 3 is odd.
            for (i = 0; i < 6; i++) {
                if (stage != 2 && stage != 5 && stage != 8) {

                    enemyCount = 10;

                    enemyY[i] = cameraY + i * pressTimeout + 40;
                    challengeTargets[i] = -20;
                    // Stages 0, 3 and 6 put odd rows at x 290, the right edge.
                    if ((stage == 0 || stage == 3 || stage == 6) && i % 2 == 1) 	challengeTargets[i] += 320 - 10;

                } else {
                    // Stages 2, 5 and 8 have one fewer obstacle, rows starting at 200 with
                    // 450-pixel gaps, and odd rows at x 64.
                    enemyCount = 9;
                    pressTimeout = 450;
                    enemyY[i] = cameraY + i * pressTimeout + 200;
                    challengeTargets[i] = -20;
                    if (i % 2 == 1)   challengeTargets[i] += 70 + 14;

                }
                // Shuffle bound: 5 of the 10 kinds, or 4 of the 9.
                animPhase = (byte) (enemyCount - 5);
            }
            // Both arrays are sized by the enemyCount chosen just above, so bounds[5] exists in
            // every stage.
            bounds = new Bounds[enemyCount];
            animationSteps = new byte[enemyCount];
            i = 0;
            while (i < enemyCount) {
                // Cleared so that only the kinds spawnObstacles creates are present.
                bounds[i] = null;
                animationSteps[i] = (byte) i;
                i++;
            }

            // Must follow the identity fill of animationSteps, which spawnObstacles shuffles in
            // place.
            spawnObstacles();
            // frameMap goes back to 11 entries because turning in run caps animFrames at
            // frameMap.length - 1, and paintSlots indexes frameMap with animFrames.
            frameMap = new byte[] {
                    0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10
            };

            // Rebuilt here because clearResources sets the array to null.
            hintMessages = (new String[] {
                    "Palm Grab", "Back Flip", "Front Flip", "L Rotation", "R Rotation", "Blade Ride"
            });

            return;
        }
        // Results (11) and game-over (13) screens need the result strings.
        if (gameState == 11 || gameState == 13) {
            challengeGoals = (new String[] {
                    "Congrats!", "Previous Time ",
                    "New Best Time ", "Previous Score ",
                    "New Best Score ", "Game Over",
                    "Press 5", "Your Score  ",
                    "Retry?", "You Lose!",
                    "Your Time ", "Challange Completed!",
                    "Press 5", "You Have Unlocked Race Level",
                    "Challange Failed!", "Race Completed!",
                    "Game Over", "Press 5",
                    "You Have Unlocked New Level", "Race Failed!"
            });

            return;
        }
        // Settings reuse the 8-frame menu animation, which paint plays forward and back over 0 to
        // 15.
        if(gameState==19){
            animFrames[0] = 0;
            frameMap = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7 };
        }

    }

    /**
     * Shuffles the front kinds of animationSteps, then creates one object per index,
     * (i+1)*pressTimeout below cameraY, with x alternating by index parity. For example, index 3
     * holding kind 0 with gap 250 and cameraY 0 becomes Bounds(260, 1000, 0).
     */
    private void spawnObstacles() {

        //随机打乱障碍顺序
        for (int j = 0; j < enemyCount - 5; j++) {
            // This is a Fisher-Yates pass over indexes 0 to animPhase-1, so kinds 5 to 9 keep
            // their own indexes. With 9 obstacles, index 4 keeps kind 4 and no kind 9 exists, so
            // bounds[5] stays null in stages 2, 5 and 8.
            dirX = (byte) Math.abs(random.nextInt() % animPhase);
              // Swaps the chosen entry with the last unshuffled one, then shrinks the range by
              // one.
              bonusFlag = animationSteps[dirX];
              animPhase--;
              animationSteps[dirX] = animationSteps[animPhase];
              animationSteps[animPhase] = bonusFlag;
        }

        //加载障碍
        for (int i = 0; i < enemyCount; i++)
            switch (animationSteps[i]) {
                // Kinds 0 to 4 become Bounds objects at index i, with their kind passed as the
                // type.
                case 0:
                    bounds[i] = new Bounds((i % 2 == 0) ? 130 : 260, cameraY + (i+1) * pressTimeout, animationSteps[i]);
                    break;
                case 1:
                    bounds[i] = new Bounds((i % 2 == 0) ? 180 : 270, cameraY + (i+1) * pressTimeout, animationSteps[i]);
                    break;
                case 2:
                    bounds[i] = new Bounds((i % 2 == 0) ? 0 : 100, cameraY + (i+1) * pressTimeout, animationSteps[i]);
                    break;
                case 3:
                    bounds[i] = new Bounds((i % 2 == 0) ? 25 : 125, cameraY + (i+1) * pressTimeout, animationSteps[i]);
                    break;
                case 4:
                    bounds[i] = new Bounds((i % 2 == 0) ? 100 : 180, cameraY + (i+1) * pressTimeout, animationSteps[i]);
                    break;
                case 5:
                    // Kinds 5 and 6 fill bonus slots 0 and 1 and leave bounds[i] null.
                    bonuses[0] = new Bonus((i % 2 == 0) ? 50 : 150, cameraY + (i+1) * pressTimeout, 1);
                    break;
                case 6:
                    bonuses[1] = new Bonus((i % 2 == 0) ? 50 : 150, cameraY + (i+1) * pressTimeout, 2);
                    break;
                case 7:
                    // Kinds 7 and 8 fill the two pickup slots.
                    drifters[0] = new Drifter((i % 2 == 0) ? 50 : 150, cameraY + (i+1) * pressTimeout);
                    break;
                case 8:
                    drifters[1] = new Drifter((i % 2 == 0) ? 80 : 180, cameraY + (i+1) * pressTimeout);
                    break;
                case 9:
                    // Kind 9 places the rail in slot 5 at x 170, 150 pixels lower than its row.
                    bounds[5] = new Bounds(170, cameraY + 150 + (i+1) * pressTimeout, 5);

                    break;
            }
    }

    /**
     * Stores this canvas in a midlet field and creates an AdDisplay from a fixed parameter table.
     * run calls this just before the game-over and results screens.
     */
    private void showVservAd() {
        midlet.vservDisplayable = this;
        Hashtable h = new Hashtable();
        h.put("adTitle", "Advt");
        h.put("showAt", "mid");
        h.put("appId", "YOUR_APP_ID");
        h.put("categoryId", "30");
        h.put("viewMandatory","true");
        new AdDisplay(midlet, h);
    }

    /**
     * Starts AdLoaderThread. The constructor and clearResources both call this.
     */
    private void startLoadingThread() {
        Thread t = new Thread(new AdLoaderThread(this));
        t.start();
    }

    /**
     * Starts GameThread. keyPressed calls this when a race begins and frames[1][0] is still null.
     */
    final void startGameThread() {
        Thread t = new Thread(new GameThread(this));
        t.start();
    }

    /**
     * Moves objects that have scrolled above the view back below it while enough course remains. A
     * hazard row qualifies once its y + gap - 5 is at most cameraY: with gap 250 and cameraY 1000,
     * a row at 740 moves to 2250.
     */
    private void recycleObstacles() {
        for (int i = 0; i < 6; i++) {
            //当障碍在屏幕外滑出时，回收
            if (enemyY[i] + pressTimeout - 5 <= cameraY && cameraY < groundY - (stage != 2 && stage != 5 && stage != 8 ? 1500 : 2000)) {
                enemyY[i] = cameraY + 5* pressTimeout;
                challengeTargets[i] = -20;
                // Stages 1, 4 and 7 leave odd rows at -20. Stages 0, 3 and 6 move them to 290, and
                // the others move them to 74.
                if (stage != 1 && stage != 4 && stage != 7 && i % 2 == 1)
                    if (stage == 0 || stage == 3 || stage == 6) challengeTargets[i] += 320 - 10;
                    else challengeTargets[i] += 84 + 10;
            }

            // Bonuses are recycled only while their count is positive. Their state goes back to 0
            // so they show again.
            if (bonuses[i] != null && bonuses[i].y + pressTimeout - 5 <= cameraY && bonuses[i].count > 0 && cameraY < groundY - (stage != 2 && stage != 5 && stage != 8 ? 2500 : 4000)) {
                bonuses[i].state = 0;
                // Placed enemyCount + 1 gaps down (11 * 250 = 2750), or enemyCount - 1 gaps down
                // (8 * 450 = 3600) in the wide stages.
                bonuses[i].y = cameraY +
                (stage != 2 && stage != 5 && stage != 8 ? enemyCount + 1 : enemyCount - 1) * pressTimeout;

                bonuses[i].x = 50;
                if (i % 2 == 1) bonuses[i].x = 150;

            }

            // Pickups come back uncollected at x 50, or x 180 for odd slots.
            if (drifters[i] != null && drifters[i].y + pressTimeout - 5 <= cameraY && cameraY < groundY - (stage != 2 && stage != 5 && stage != 8 ? 2500 : 3000)) {
                drifters[i].y = cameraY +
                (stage != 2 && stage != 5 && stage != 8 ? enemyCount + 1 : enemyCount - 1) * pressTimeout;

                drifters[i].collected = 0;
                drifters[i].x = 50;
                if (i % 2 == 1) {
                    drifters[i].x = 180;
                }
            }

            // Only slots 0 to 5, or 0 to 4, are checked. Slot 0 also decides when the rail in slot
            // 5 moves.
            if (i < enemyCount - 4 && bounds[i] != null) {
                // Moving bounds[0] also moves the rail, but only while cameraY + (enemyCount + 3)
                // * 350 stays below groundY. With 10 obstacles that is 4550, so this stops at
                // cameraY 10450 on a 15000 course.
                if(i == 0 && bounds[i].y + pressTimeout <= cameraY
                && cameraY + (enemyCount + 3) * 350 < groundY
                && cameraY > (stage != 2 && stage != 5 && stage != 8 ? 1500 : 2000) && stage != 2
                && stage != 5 && stage != 8) {
                    Bounds le = bounds[5];

                    // The rail goes to cameraY + 2100 when the gap is 250.
                    le.reset(170, (cameraY - 650) +(enemyCount + 1) * pressTimeout,bounds[5].type);

                }

                // Non-rail obstacles move down once they are a full gap above the view, under the
                // same course-end limit as the rail.
                if (bounds[i].type != 5 && (bounds[i].y + pressTimeout <= cameraY)
                && (cameraY + (enemyCount + 3) * 350 < groundY)) {
                    // Recycled x positions differ from the spawn positions for kinds 0, 1, 3 and
                    // 4; each kind still alternates by index parity.
                    switch (bounds[i].type) {
                        case 0:
                            bounds[i].reset((i % 2 == 0) ? 45 : 265, cameraY + (stage != 2 && stage != 5 && stage != 8 ? enemyCount + 1 : enemyCount - 1) * pressTimeout, bounds[i].type);
                            break;
                        case 1:
                            bounds[i].reset((i % 2 == 0) ? 60 : 270, cameraY + (stage != 2 && stage != 5 && stage != 8 ? enemyCount + 1 : enemyCount - 1) * pressTimeout, bounds[i].type);
                            break;

                        case 2:
                            bounds[i].reset((i % 2 == 0) ? 0 : 100, cameraY + (stage != 2 && stage != 5 && stage != 8 ? enemyCount + 1 : enemyCount - 1) * pressTimeout, bounds[i].type);
                            break;
                        case 3:
                            bounds[i].reset((i % 2 == 0) ?  125 : 25, cameraY + (stage != 2 && stage != 5 && stage != 8 ? enemyCount + 1 : enemyCount - 1) * pressTimeout, bounds[i].type);
                            break;
                        case 4:
                            bounds[i].reset((i % 2 == 0) ?  80 : 180,
                            cameraY + (stage != 2 && stage != 5 && stage != 8 ? enemyCount + 1 : enemyCount - 1) * pressTimeout,
                            bounds[i].type);

                            break;

                        case 5:
                            if (bounds[i].triggerY <= cameraY) {
                            	 Bounds le = bounds[5];
                                 le.reset(170, cameraY + (enemyCount + 1) * pressTimeout,bounds[5].type);


                            }
                            break;
                    }
                }
            }
        }
    }

    /** Game loop: updates menu animations and gameplay, then repaints
     * at most every 40 ms.
     */
    public final void run() {
        Thread currentThread = Thread.currentThread();
        // The clock runs in whole seconds.
        startTime = System.currentTimeMillis() / 1000;
        while (currentThread == gameThread) {
            // Accounts for the time taken to paint the screen
            frameTime = System.currentTimeMillis();

            // infoStop drives the blinking text on the title, game-over and similar screens.
            infoStop++;
            infoStop %= 10;

            // Leaves state 16 after 40 frames
            if (gameState == 16) {
                // counters2[0] is reset on leaving the logo so the title screen's counters start
                // from zero; playSound(0) starts the background music.
                counters2[0]++;
                if (counters2[0] > 40) {
                    gameState = 0;
                    updateGameState();
                    playSound(0);
                    counters2[0] = 0;
                }

            }

            if (gameState == 0) {
                // Title-screen frames; keyPressed ignores keys until this passes 2.
                counter++;
            } else if (gameState == 18) {
                counter++;
                // The unlock announcement closes itself after 51 frames, about two seconds at the
                // 40 ms frame cap, by simulating the 5 key.
                if (counter > 50) {
                    keyPressed(KEY_NUM5);
                    counter = 0;
                }
            }

            try {
                // Menu, intro, loading and settings screens scroll the snow by 2 pixels per frame.
                if (gameState <= 9 || gameState == 14 || gameState == 19 || gameState == 20) {
                    snowOffset += 2;
                    snowOffset2 += 2;

                    // snowOffset wraps within -320..320 and snowOffset2 within -260..260, moving 2 px per
                    // frame.
                    if (snowOffset > 320) {
                        snowOffset = -320;
                    }
                    if (snowOffset2 > 260) {
                        snowOffset2 = -260;
                    }

                    // On even values of counters2[0], jumpHeight steps through 0 to 19, and energy
                    // becomes |10 - jumpHeight|, a triangle wave from 10 down to 0 and back. For
                    // example, jumpHeight 3 gives energy 7, which shifts small flakes 3 pixels
                    // left on one layer and 3 pixels right on the other.
                    if (counters2[0] % 2 == 0) {
                        jumpHeight++;
                        jumpHeight %= 20;
                        energy = (byte) Math.abs(10 - jumpHeight);
                    }
                }

                switch (gameState) {
                    // Title screen: the rider animation advances every fourth frame and wraps at
                    // 8.
                    case 0:
                        counters2[0]++;
                        counters2[0] &= 3;
                        if ((counters2[0]) == 0) {
                            animFrames[0]++;
                            animFrames[0] %= 8;
                        }
                        frameMap = new byte[]{0, 1, 2, 3, 4, 5, 6, 7};
                    // Fall Through
                    case 14:
                        // The mask above keeps counters2[0] at 4 or less in state 0, so this
                        // branch only leaves state 14. The title key sets state 14 with
                        // comboCounts[0] at 14 and without calling updateGameState, so the loading
                        // screen returns to menu state 1 after 31 frames. When updateGameState
                        // zeroed comboCounts, this branch does not leave state 14.
                        if (comboCounts[0] > 12) {
                            counters2[0]++;
                        }
                        if (counters2[0] > 30) {
                            gameState = 1;
                            counters2[0] = 0;
                        }
                        break;

                    case 1:
                    case 2:
                    case 7:
                    case 8:
                    case 19:
                        // Menu rider: one frame every fourth tick, over 8 frames.
                        counters2[0]++;
                        counters2[0] &= 3;
                        if ((counters2[0]) == 0) {
                            animFrames[0]++;
                            animFrames[0] &= 7;
                        }
                        break;

                    // Help animation speed matches each page's picture. Pages 5 to 7 apply no
                    // bound, since they draw no animated frame, and updateGameState resets the
                    // frame on every page turn.
                    case 5:
                        counters2[0]++;
                        counters2[0] &= 3;
                        if ((counters2[0]) == 0) {
                            animFrames[0]++;
                            switch (cursor) {
                                case 0:
                                    // 21 steps for page 0's forward-and-back play over 11 frames.
                                    animFrames[0] %= 21;
                                    break;
                                case 1:
                                    animFrames[0] %= 10;
                                    break;
                                case 2:
                                    animFrames[0] %= 6;
                                    break;
                                case 3:
                                    animFrames[0] &= 7;
                                    break;
                                case 4:
                                    animFrames[0] %= 5;
                                    break;
                            }
                        }
                        break;

                    case 9:
                        // Intro particles: age every live slot, then revive at most one dead slot
                        // at the board.
                        for (int idx = 0; idx < bars.length; idx++) {
                            if (bars[idx].life > 0) {
                                bars[idx].life--;
                            }
                        }

                        for (int idx = 0; idx < bars.length; idx++) {
                            if (bars[idx].life == 0) {
                                bars[idx].spawn(posX[0] + 20, posY[0] + 50);
                                break;
                            }
                        }

                        // blinkCount only counts while the goal dialog is up.
                        if (counters[1] == 0) {
                            blinkCount++;
                            blinkCount %= 10;
                        }

                        // The rider slides in: x grows by 12 until it passes 130, and from the
                        // third frame, when x first turns positive, y grows by 5. Starting at 166,
                        // y reaches 231 after 15 frames and waits there for the 5 key.
                        if (posY[0] < 230) {
                            if (posX[0] < 130) {
                                posX[0] = posX[0] + 12;
                            }
                            if (posX[0] > 0) {
                                posY[0] += 5;
                                counters[0]++;
                                counters[0] %= 3;
                                if (counters[0] == 0) {
                                    // animFrames[1] steps every 3 frames up to 5; paint draws
                                    // frame 9 minus it, so 9 down to 4.
                                    animFrames[1]++;
                                    if (animFrames[1] > 4) {
                                        animFrames[1] = 5;
                                    }
                                }
                            }
                        } else if (counters[1] > 0) {
                            counters[0]++;

                            // From tick 23, the rider slides down 5 pixels per frame.
                            if (attackTimers[0] > 22) {
                                posY[0] += 5;
                            }
                            counters[0] %= 3;
                            if (counters[0] == 0) {
                                attackTimers[0]++;

                                // Tick 29 simulates 5, which starts play because attackTimers[0]
                                // is then above 28.
                                if (attackTimers[0] > 28) {
                                    keyPressed(KEY_NUM5);
                                }
                            }
                        }

                        break;

                    case 10:
                        // Play particles age the same way as in the intro.
                        for (int idx = 0; idx < bars.length; idx++) {
                            if (bars[idx].life > 0) {
                                bars[idx].life--;
                            }
                        }

                        // No trail is spawned while the rider is airborne, crashed, on the rail or
                        // hopping.
                        if (states[0] != 3 && states[0] != 4 && states[0] != 5 && states[0] != 6) {
                            for (int idx = 0; idx < bars.length; idx++) {
                                if (bars[idx].life == 0) {
                                    bars[idx].spawn(posX[0] + 20, posY[0] + 50);

                                    break;
                                }
                            }
                        }

                        if (stage > 5) {

                            for (int idx = 0; idx < effects.length; idx++) {
                                if (effects[idx].life > 0) {
                                    effects[idx].life--;
                                }
                            }

                            if (states[1] != 3 && states[1] != 4 && states[1] != 5) {
                                for (int idx = 0; idx < effects.length; idx++) {
                                    if (effects[idx].life == 0) {
                                        effects[idx].spawn(posX[1] + 20, posY[1] + 50);
                                        break;
                                    }
                                }
                            }
                        }

                        // Race finish: the first player whose feet (posY + 71) pass groundY - 200
                        // sets the flag. Player 0 is checked first, so it wins a tie within one
                        // frame.
                        if (posY[0] + 71 > groundY - 200 && confirmPressed == 0 && stage > 5) {
                            confirmPressed = 1;
                        }
                        if (posY[1] + 71 > groundY - 200 && confirmPressed == 0 && stage > 5) {
                            confirmPressed = 2;
                        }

                        // The full update runs until player 0 is within 160 pixels of groundY;
                        // after that the finish slide takes over.
                        if (posY[0] <= groundY - 160) {

                            // Steers the second player
                            if (stage > 5 && posY[0] < groundY - 240) {
                                GameScreen game = this;

                                // Only the first enemyCount entries of bounds are examined, and
                                // null entries and types 3 and 5 are skipped. The steering below
                                // writes index 1 even when playerCount is 1, so every per-player array
                                // needs two entries.
                                for (int idx = 0; idx < enemyCount; idx++) {
                                    if (game.bounds[idx] != null && game.bounds[idx].type != 3 && game.bounds[idx].type != 5) {
                                        if (states[1] != 3 && states[1] != 4) {

                                            // Stage 8 side lanes: when a row lies within 250
                                            // pixels below player 1, a negative piece x with
                                            // player 1 right of 60 picks turn state 1. A positive
                                            // piece x with player 1 left of 150 picks state 2.
                                            if (stage == 8 && challengeTargets[idx] < 0 && posX[1] > 60 && posY[1]
                                                    + 250 > enemyY[idx] && posY[1] < enemyY[idx] && states[1] != 4) {
                                                if (states[1] != 1) {
                                                    states[1] = 1;
                                                    animFrames[1] = 5;
                                                }
                                                game.actions[1] = 1;
                                            } else if (stage == 8 && challengeTargets[idx] > 0 && posX[1] < 150
                                                    && posY[1] + 250 > enemyY[idx]
                                                    && posY[1] < enemyY[idx] && states[1] != 4) {
                                                if (states[1] != 2) {
                                                    states[1] = 2;
                                                    animFrames[1] = 5;
                                                    game.actions[1] = 2;
                                                }
                                            } else if (states[1] == 0 && posX[1] + 25 > game.bounds[idx].x + 4
                                                    && posX[1] + 10 < game.bounds[idx].x + game.bounds[idx].width - 2
                                                    && posY[1] + 185 > game.bounds[idx].y + (game.bounds[idx].height >> 1)
                                                    && posY[1] + 40 < game.bounds[idx].y + (game.bounds[idx].height >> 1)) {
                                                if (game.bounds[idx].x < 80) {
                                                    if (states[1] != 2) {
                                                        states[1] = 2;
                                                        animFrames[1] = 5;
                                                    }
                                                    game.actions[1] = 2;
                                                } else {
                                                    if (states[1] != 1) {
                                                        states[1] = 1;
                                                        animFrames[1] = 5;
                                                    }
                                                    game.actions[1] = 1;
                                                }
                                            }
                                        } else if (game.bounds[idx].type == 5 && states[1] != 5
                                                && posX[1] + frameBoxes[animFrames[1]][1] > game.bounds[idx].x
                                                && posX[1] + frameBoxes[animFrames[1]][0] < game.bounds[idx].x + game.bounds[idx].width
                                                && posY[1] + frameBoxes[animFrames[1]][3] > game.bounds[idx].y + 120
                                                && posY[1] + frameBoxes[animFrames[1]][2] < game.bounds[idx].y + 300
                                                && states[1] != 3 && states[1] != 5 && states[1] != 4) {
                                            if (game.bounds[idx].x < 90) {
                                                if (states[1] != 2) {
                                                    states[1] = 2;
                                                    animFrames[1] = 5;
                                                }
                                                game.actions[1] = 2;
                                            } else {
                                                if (states[1] != 1) {
                                                    states[1] = 1;
                                                    animFrames[1] = 5;
                                                }
                                                game.actions[1] = 1;
                                            }
                                        }
                                    }
                                }
                                // When the two players' boxes overlap, player 1 is pushed up 4
                                // pixels and player 0 down 4.
                                if ((states[1] == 0 || states[1] == 2 || states[1] == 1)
                                        && posX[0] + frameBoxes[animFrames[0]][1] > posX[1] + frameBoxes[animFrames[1]][0]
                                        && posX[0] + frameBoxes[animFrames[0]][0] < posX[1] + frameBoxes[animFrames[1]][1]
                                        && posY[0] + frameBoxes[animFrames[0]][3] + 20 > posY[1] + frameBoxes[animFrames[1]][2]
                                        && posY[0] + frameBoxes[animFrames[0]][2] < posY[1] + frameBoxes[animFrames[1]][3]) {
                                    bestScores[1] = 0;
                                    posY[1] = posY[1] - 4;
                                    posY[0] = posY[0] + 4;
                                }
                                // Player 0's feet inside the top 30 pixels of player 1 push player
                                // 1 down 4 pixels.
                                if ((states[1] == 0 || states[1] == 2 || states[1] == 1)
                                        && posX[1] + frameBoxes[animFrames[1]][1] > posX[0] + frameBoxes[animFrames[0]][0]
                                        && posX[1] + frameBoxes[animFrames[1]][0] < posX[0] + frameBoxes[animFrames[0]][1]
                                        && posY[0] + 20 + frameBoxes[animFrames[0]][3] > posY[1]
                                        && posY[0] + frameBoxes[animFrames[0]][3] < posY[1] + 30) {

                                    posY[1] = posY[1] + 4;
                                } else if ((states[1] == 0 || states[1] == 2 || states[1] == 1)
                                        && posX[0] + 10 + frameBoxes[animFrames[0]][1] > posX[1]
                                        && posX[0] < posX[1] + 10 + frameBoxes[animFrames[0]][1]
                                        && posY[0] + 20 + frameBoxes[animFrames[0]][3] > posY[1] + 30
                                        && posY[0] + frameBoxes[animFrames[0]][3] < posY[1] + 60) {
                                    posY[1] = posY[1] + 4;
                                    bestScores[1] = bestScores[1] - 4;
                                } else if ((states[1] == 0 || states[1] == 2 || states[1] == 1)
                                        && posX[0] + 10 + frameBoxes[animFrames[0]][1] > posX[1]
                                        && posX[0] < posX[1] + 10 + frameBoxes[animFrames[0]][1]
                                        && posY[0] + 20 + frameBoxes[animFrames[0]][3] > posY[1] + 60
                                        && posY[0] + frameBoxes[animFrames[0]][3] < posY[1] + 90) {
                                    bestScores[1] = bestScores[1];
                                    posY[0] = posY[0] + 4;
                                    posY[1] = posY[1] - 4;
                                }
                                // When the players are close vertically and overlap sideways, a
                                // riding player 1 turns away from player 0: left when player 0 is
                                // right of x 90, right otherwise.
                                if ((states[1] == 0 || states[1] == 2 || states[1] == 1)
                                        && posX[1] + frameBoxes[animFrames[1]][1] > posX[0] + frameBoxes[animFrames[0]][0]
                                        && posX[1] + frameBoxes[animFrames[1]][0] < posX[0] + frameBoxes[animFrames[0]][1]
                                        && posY[1] + 50 + frameBoxes[animFrames[1]][3] > posY[0]
                                        && posY[1] < posY[0] + 50 + frameBoxes[animFrames[0]][3]) {

                                    if (posX[0] > 90) {

                                        if (states[1] == 0) {
                                            game.actions[1] = 1;
                                            if (posY[0] + 70 < posY[1]) {
                                                bestScores[1] = 14;
                                            } else {
                                                bestScores[0] = 8;
                                            }
                                            states[1] = 1;
                                            animFrames[1] = 5;

                                        }

                                    } else {
                                        if (states[1] == 0) {
                                            game.actions[1] = 2;
                                            if (posY[0] + 70 < posY[1]) {
                                                bestScores[1] = 14;
                                            } else {
                                                bestScores[0] = 8;
                                            }
                                            states[1] = 2;
                                            animFrames[1] = 5;

                                        }
                                    }

                                }

                                // Player 1's speed is back at 10 before movement is applied.
                                if (bestScores[1] != 10) {
                                    bestScores[1] = 10;
                                }

                                // Airborne second player: every 20 frames, once above height 30
                                // and past the peak, a random trick from 1 to 5 starts. Below
                                // height 30 any trick is cleared.
                                if (states[1] == 3) {
                                    aiTimer = (byte) (++aiTimer % 20);
                                    if (aiTimer == 0 && attackTimers[1] == 0 && comboCounts[1] > 30
                                            && game.active[1]) {
                                        attackTimers[1] = (byte) (1 + Math.abs(game.random.nextInt() % 5));

                                        switch (attackTimers[1]) {
                                            case 1: {
                                                game.actions[1] = 4;
                                            }
                                            break;

                                            case 2: {
                                                game.actions[1] = 5;
                                            }
                                            break;

                                            case 3: {
                                                game.actions[1] = 8;
                                            }
                                            break;

                                            case 4: {
                                                game.actions[1] = 7;
                                            }
                                            break;

                                            case 5: {
                                                game.actions[1] = 6;
                                            }
                                            break;
                                        }
                                    } else if (comboCounts[1] < 30) {

                                        game.actions[1] = 0;
                                        attackTimers[1] = 0;
                                    }

                                }

                                // A riding second player turns toward any type-0 bonus that lies
                                // 52 to 172 pixels below its top.
                                if (states[1] == 0) {
                                    for (int idx = 0; idx < game.bonuses.length; idx++) {
                                        if (game.bonuses[idx] != null) {
                                            if (game.bonuses[idx].type == 0) {
                                                if (posY[1] + 172 > game.bonuses[idx].y
                                                        && posY[1] + 52 < game.bonuses[idx].y) {
                                                    if (game.bonuses[idx].x < posX[1]) {
                                                        animFrames[1] = 5;
                                                        game.actions[1] = 1;
                                                        states[1] = 1;
                                                    } else if (game.bonuses[idx].x > posX[1]) {
                                                        animFrames[1] = 5;
                                                        game.actions[1] = 2;
                                                        states[1] = 2;
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                            GameScreen game1 = this;
                            // Boost: after down is pressed while riding, player 0 moves an extra 4
                            // pixels per frame. At 40 frames the boost ends and costs one point of
                            // jumpHeight.
                            if ((states[0] == 0 || states[0] == 0)
                                    && game1.actionPressed && jumpHeight > 0) {
                                posY[0] += 4;
                                game1.boostTicks++;

                                if (game1.boostTicks == 40) {
                                    jumpHeight--;
                                    game1.actionPressed = false;
                                    game1.boostTicks = 0;
                                }
                            }
                            // Turning moves 6 pixels per frame. Single-player stages allow x up to
                            // 269 on the right and stop once x goes negative on the left; races
                            // keep x between about 17 and 229.
                            for (int idx = 0; idx < playerCount; idx++) {

                                if (states[idx] == 2) {
                                    if (stage <= 5) {
                                        if (posX[idx] < 264) {
                                            posX[idx] += 6;
                                        }
                                    } else if (stage > 5 && posX[idx] < 224) {
                                        posX[idx] += 6;
                                    }

                                } else if (states[idx] == 1) {
                                    if (stage <= 5) {
                                        if (posX[idx] >= 0 && posX[idx] >= 0) {
                                            posX[idx] -= 6;
                                        }
                                    } else if (stage > 5 && posX[idx] > 23) {
                                        posX[idx] -= 6;
                                    }
                                }

                                // Tricks advance only after the jump passes height 20 and the peak
                                // flag is set.
                                if (states[idx] == 3 && game1.active[idx] && comboCounts[idx] > 20) {

                                    // Grab: on every second frame the frame climbs from 2 to 4 and
                                    // holds. Each second frame at 4 adds to hitCounts[0], so
                                    // holding the key raises the count; airTime and
                                    // buttonStates[0] rise only on the first count.
                                    switch (game1.actions[idx]) {
                                        case 4: {
                                            counters2[idx]++;
                                            counters2[idx] &= 1;
                                            if ((counters2[idx]) == 0) {
                                                if (animFrames[idx] >= 2 && animFrames[idx] < 4) {
                                                    animFrames[idx]++;
                                                }
                                                if (animFrames[idx] >= 4 && idx == 0) {
                                                    if (game1.hitCounts[0] == 0) {
                                                        game1.airTime++;
                                                        game1.buttonStates[0]++;
                                                    }
                                                    game1.hitCounts[0]++;
                                                }
                                            }
                                        }
                                        break;

                                        // Back flip, from the up key. Reversing out of a front
                                        // flip keeps stepping the current frames without counting.
                                        // Otherwise frames 0 to 5 advance every second frame, and
                                        // each arrival at 5 counts one flip.
                                        case 5: {
                                            if (idx == 0) {
                                                if (game1.lastActions[0] == 7 && animFrames[0] > 0) {
                                                    counters2[0]++;
                                                    counters2[0] &= 1;
                                                    if ((counters2[0]) == 0) {
                                                        animFrames[0]++;
                                                        animFrames[0] %= 6;
                                                    }
                                                    break;
                                                }
                                            }

                                            if (animFrames[idx] == 0
                                                    || game1.lastActions[0] == 5 || game1.actions[idx] == 5) {

                                                counters2[idx]++;
                                                counters2[idx] &= 1;

                                                if ((counters2[idx]) == 0) {
                                                    animFrames[idx]++;
                                                    animFrames[idx] %= 6;
                                                    if (animFrames[idx] == 5 && idx == 0) {
                                                        if (game1.hitCounts[1] == 0) {
                                                            game1.airTime++;
                                                        }
                                                        game1.hitCounts[1]++;
                                                        game1.buttonStates[1]++;
                                                    }
                                                }

                                                if (idx == 0) {
                                                    game1.lastActions[0] = game1.actions[0];
                                                }
                                            }
                                        }
                                        break;

                                        // Right rotation over 8 frames. Each arrival at frame 7
                                        // counts one in hitCounts[4]. Coming from the left
                                        // rotation, it first keeps stepping the frames.
                                        case 6: {
                                            if (idx == 0) {
                                                if (game1.lastActions[0] == 8 && animFrames[0] > 0) {
                                                    counters2[0]++;
                                                    counters2[0] &= 1;
                                                    if ((counters2[0]) == 0) {
                                                        animFrames[0]++;
                                                        animFrames[0] &= 7;
                                                    }
                                                    break;
                                                }
                                            }

                                            if (animFrames[idx] == 0
                                                    || game1.lastActions[0] == 6 || game1.actions[idx] == 6) {

                                                counters2[idx]++;
                                                counters2[idx] &= 1;
                                                if ((counters2[idx]) == 0) {
                                                    animFrames[idx]++;
                                                    animFrames[idx] &= 7;
                                                    if (animFrames[idx] == 7 && idx == 0) {
                                                        if (game1.hitCounts[4] == 0) {
                                                            game1.airTime++;
                                                        }
                                                        game1.hitCounts[4]++;
                                                        game1.buttonStates[4]++;
                                                    }
                                                }

                                                if (idx == 0) {
                                                    game1.lastActions[0] = game1.actions[0];
                                                }
                                            }
                                        }
                                        break;

                                        // Front flip, from the down key. Coming out of a back
                                        // flip, it winds the frame back one step every second
                                        // frame before counting. Counts land in hitCounts[2] at
                                        // frame 5.
                                        case 7: {
                                            if (idx == 0) {
                                                if (game1.lastActions[0] == 5 && animFrames[0] > 0) {
                                                    counters2[0]++;
                                                    counters2[0] &= 1;

                                                    if ((counters2[0]) == 0) {
                                                        animFrames[0]--;
                                                    }
                                                    break;
                                                }
                                            }

                                            if (animFrames[idx] == 0
                                                    || game1.lastActions[0] == 7 || game1.actions[idx] == 7) {
                                                counters2[idx]++;
                                                counters2[idx] &= 1;

                                                if ((counters2[idx]) == 0) {

                                                    animFrames[idx]++;
                                                    animFrames[idx] %= 6;

                                                    if (animFrames[idx] == 5 && idx == 0) {
                                                        if (game1.hitCounts[2] == 0) {
                                                            game1.airTime++;
                                                        }
                                                        game1.hitCounts[2]++;
                                                        game1.buttonStates[2]++;
                                                    }
                                                }

                                                if (idx == 0) {
                                                    game1.lastActions[0] = game1.actions[0];
                                                }
                                            }
                                        }
                                        break;

                                        // Left rotation, from the left key. Coming out of the
                                        // right rotation, it winds back first. Counts land in
                                        // hitCounts[3] at frame 7.
                                        case 8: {
                                            if (idx == 0) {
                                                if (game1.lastActions[0] == 6 && animFrames[0] > 0) {
                                                    counters2[0]++;
                                                    counters2[0] &= 1;
                                                    if ((counters2[0]) == 0) {
                                                        animFrames[0]--;
                                                    }
                                                    break;
                                                }
                                            }

                                            if (animFrames[idx] == 0 || game1.lastActions[0] == 8 || game1.actions[idx] == 8) {
                                                counters2[idx]++;
                                                counters2[idx] &= 1;
                                                if ((counters2[idx]) == 0) {
                                                    animFrames[idx]++;

                                                    animFrames[idx] &= 7;

                                                    if (animFrames[idx] == 7 && idx == 0) {
                                                        if (game1.hitCounts[3] == 0) {
                                                            game1.airTime++;
                                                        }
                                                        game1.hitCounts[3]++;
                                                        game1.buttonStates[3]++;
                                                    }
                                                }

                                                if (idx == 0) {
                                                    game1.lastActions[0] = game1.actions[0];
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            // Vertical movement: speed is 11 while crouching, 10 in the other
                            // non-crash states, and 4 while crashed. On the rail, movement comes
                            // from the rail code instead.
                            for (int idx = 0; idx < playerCount; idx++) {
                                if (states[idx] != 4) {
                                    if (states[idx] == 7) {
                                        bestScores[idx] = (bestScores[idx] <= 10 ? bestScores[idx] + 1 : bestScores[idx]);
                                    } else if (states[idx] != 4) {
                                        bestScores[idx] = 10;
                                    }

                                    if (states[idx] != 5) {
                                        if (states[idx] == 2 || states[idx] == 1) {
                                            posY[idx] += bestScores[idx];
                                        } else {

                                            if (states[idx] != 4 && states[idx] != 5) {

                                                balance[idx]++;

                                                if (bestScores[idx] < 10 && states[idx] == 0 && balance[idx] % 2
                                                        == 0) {
                                                    bestScores[idx]++;
                                                }
                                                // The second player stops once it is past groundY -
                                                // 150.
                                                if (posY[1] > groundY - 150) {
                                                    bestScores[1] = 0;
                                                }
                                                posY[idx] += bestScores[idx];
                                            }
                                        }
                                    }
                                }
                                if (states[idx] == 4) {
                                    if (counters2[idx] < 28 || counters2[idx] > 40) {
                                        posY[idx] += 4;
                                    }
                                    bestScores[idx] = 4;
                                }
                            }

                            // Adds 2 pixels to player 1's y on top of its normal movement until it
                            // reaches 730.
                            if (posY[1] < 730) {
                                posY[1] = posY[1] + 2;
                            }

                            // Updates every player according to its state
                            GameScreen self = this;
                            // Per-state animation and logic for each active player.
                            for (int idx = 0; idx < playerCount; idx++) {
                                switch (states[idx]) {
                                    case 0:

                                        // Riding: comboCounts climbs at random up to 7, and
                                        // paintSlots shows the spray sprite only while it is below
                                        // 7.
                                        counters2[idx]++;

                                        if (Math.abs(self.random.nextInt() % 2) == 0) {
                                            comboCounts[idx]++;
                                            if (comboCounts[idx] > 7) {
                                                comboCounts[idx] = 7;
                                            }
                                        }

                                        // Player 0 animates every 3 frames. Player 1 uses a random
                                        // divisor of 1 to 3, so the two riders do not animate in
                                        // step.
                                        if (idx == 0) {
                                            counters2[idx] %= 3;
                                            if ((counters2[idx]) == 0) {
                                                animFrames[idx]++;
                                                animFrames[idx] &= 7;
                                            }
                                        } else {
                                            counters2[idx] %= 1 + Math.abs(self.random.nextInt()) % 3;
                                            if (counters2[idx] == 0) {
                                                animFrames[idx]++;

                                                animFrames[idx] &= 7;
                                            }
                                        }

                                        flags[idx] = states[idx];

                                        break;

                                    case 1:
                                        // Turning left: while the key is held, the frame steps
                                        // down every 2 or 3 frames (3 at the normal speed of 10).
                                        // After release it steps up, and once past 5 the player
                                        // returns to riding.
                                        counters[idx]++;

                                        if (animFrames[idx] > 1) {
                                            comboCounts[idx]++;
                                            comboCounts[idx] &= 7;
                                        } else {
                                            comboCounts[idx] = 7;
                                        }

                                        if (self.actions[idx] == 1) {

                                            // Speeds of 8 or less step every 2 frames, and faster
                                            // speeds every 3.
                                            counters[idx] %= (bestScores[idx] < 8 && bestScores[idx] > 1 || bestScores[idx] <= 8 ? 2 : 3);

                                            if ((counters[idx]) == 0) {

                                                if (animFrames[idx] > 0) {
                                                    animFrames[idx]--;
                                                }

                                                // The second player drops its left action once the
                                                // turn reaches frame 1.
                                                if (idx == 1 && animFrames[1] <= 1) {
                                                    self.actions[1] = 0;
                                                }
                                            }
                                        } else {

                                            counters[idx] %= (bestScores[idx] < 8 && bestScores[idx] > 1 || bestScores[idx] <= 8 ? 2 : 3);
                                            if ((counters[idx]) == 0) {

                                                if (animFrames[idx] < self.frameMap.length - 1) {
                                                    animFrames[idx]++;
                                                }

                                                if (animFrames[idx] > 5) {
                                                    animFrames[idx] = 0;
                                                    states[idx] = 0;
                                                }
                                            }
                                        }

                                        flags[idx] = states[idx];
                                        break;

                                    // Turning right mirrors the left turn. While held, the frame
                                    // climbs toward the last frameMap entry; after release it
                                    // steps down, and at 5 or below riding resumes.
                                    case 2:

                                        if (animFrames[idx] < self.frameMap.length - 1) {
                                            comboCounts[idx]++;
                                            comboCounts[idx] &= 7;
                                        } else {
                                            comboCounts[idx] = 7;
                                        }

                                        counters[idx]++;

                                        if (self.actions[idx] == 2) {

                                            counters[idx] %= (bestScores[idx] < 8 && bestScores[idx] > 1 || bestScores[idx] <= 8 ? 2 : 3);

                                            if ((counters[idx]) == 0) {

                                                if (animFrames[idx] < self.frameMap.length - 1) {
                                                    animFrames[idx]++;
                                                }

                                                if (idx == 1 && animFrames[1] >= self.frameMap.length
                                                        - 2) {
                                                    self.actions[1] = 0;
                                                }
                                            }
                                        } else {
                                            counters[idx] %= (bestScores[idx] < 8 && bestScores[idx] > 1 || bestScores[idx] <= 8 ? 2 : 3);

                                            if ((counters[idx]) == 0) {
                                                if (animFrames[idx] > 5) {
                                                    animFrames[idx]--;
                                                }

                                                if (animFrames[idx] <= 5) {
                                                    animFrames[idx] = 0;
                                                    states[idx] = 0;
                                                }
                                            }
                                        }

                                        flags[idx] = states[idx];

                                        break;

                                    // Airborne. Until the height reaches ((speed + 1) >> 1) * 12,
                                    // it rises by ((speed + 1) >> 1) + 2 each frame. At speed 10
                                    // the limit is 60 and the step 7, so nine frames reach 63. At
                                    // that point the peak flag is set and counters starts timing
                                    // the hang.
                                    case 3:

                                        if (comboCounts[idx] >= (bestScores[idx] + 1 >> 1) * 12) {
                                            self.active[idx] = true;
                                            counters[idx]++;
                                        } else if (!self.active[idx]) {
                                            comboCounts[idx] += (bestScores[idx] + 1 >> 1) + 2;
                                        }

                                        // Landing. A trick still in progress, meaning a trick
                                        // timer set or the frame past 2, turns into a crash that
                                        // clears the tricks. A clean landing scores 25 per count:
                                        // two flips and one grab add 75.
                                        if (self.active[idx] && comboCounts[idx] <= 0) {
                                            if (attackTimers[idx] != 0 || animFrames[idx] > 2) {
                                                counters2[idx] = 0;
                                                counters[idx] = 0;
                                                comboCounts[idx] = 0;
                                                attackTimers[idx] = 0;
                                                animFrames[idx] = 0;
                                                self.active[idx] = false;
                                                states[idx] = 4;
                                                if (idx == 0 || (idx == 1
                                                        && posY[0] - 150
                                                        > posY[1] + 70
                                                        && posY[0] + 250 < posY[1])) {
                                                    self.playSound(2);
                                                }
                                                for (int n = 0; n < 5; n++) {
                                                    self.hitCounts[n] = 0;
                                                }
                                                self.airTime = 0;
                                            } else {
                                                counters[idx] = 0;
                                                comboCounts[idx] = 0;
                                                self.active[idx] = false;
                                                states[idx] = 0;
                                                for (int n = 0; n < 5; n++) {
                                                    score += self.hitCounts[n] * 25;
                                                    if (self.bestHits < self.hitCounts[n]) {
                                                        self.bestHits = self.hitCounts[n];
                                                    }
                                                    if (self.bestHits < self.airTime) {
                                                        self.bestHits = self.airTime;
                                                    }
                                                }
                                                self.airTime = 0;
                                                for (int n = 0; n < 5; n++) {
                                                    self.hitCounts[n] = 0;
                                                }
                                            }
                                        }

                                        // After 60 frames of hang at speed 10, the height falls by
                                        // 5 each frame until it reaches 0.
                                        if (self.active[idx] && counters[idx] >= (
                                                (bestScores[idx] + 1 >> 1) * 12) && comboCounts[idx] > 0) {
                                            comboCounts[idx] -= 5;
                                        }

                                        // With no trick chosen, the idle air frame climbs to 2 on
                                        // the way up and steps back toward 0 on the way down.
                                        switch (attackTimers[idx]) {
                                            case 0:
                                                if (animFrames[1] > 4 && states[1] == 3
                                                        && attackTimers[1] == 0) {
                                                    animFrames[1] = 4;
                                                }

                                                counters2[idx]++;
                                                counters2[idx] &= 3;
                                                if ((counters2[idx]) == 0 && comboCounts[idx] > 10) {
                                                    animFrames[idx]++;
                                                    if (animFrames[idx] > 1) {
                                                        animFrames[idx] = 2;
                                                    }
                                                } else if (counters2[idx] % 2 == 0 && comboCounts[idx] < 10 && counters[0]
                                                        > 0 && self.active[idx]) {
                                                    animFrames[idx]--;

                                                    if (animFrames[idx] <= 0) {
                                                        animFrames[idx] = 0;
                                                    }
                                                }

                                        }

                                        break;

                                    // Crashed: comboCounts cycles as the crash sprite frame, and
                                    // counters2 times the crash.
                                    case 4:

                                        comboCounts[idx]++;
                                        if (comboCounts[idx] > 6) {
                                            comboCounts[idx] %= 8;
                                        }

                                        counters[idx]++;

                                        counters2[idx]++;

                                        // counters2[0] passes 11 once per crash, so each crash
                                        // costs player 0 five points of energy, for example 51
                                        // down to 46.
                                        if (counters2[0] > 10 && counters2[0] < 12 && states[0]
                                                == 4 && idx == 0) {
                                            if (energy > 0) {
                                                energy -= 5;
                                            }
                                        }

                                        // The fall frames climb to 4 every third frame and hold.
                                        if (counters2[idx] > 0) {
                                            counters[idx] %= 3;
                                            if ((counters[idx]) == 0) {
                                                animFrames[idx]++;
                                                if (animFrames[idx] > 3) {
                                                    animFrames[idx] = 4;
                                                }
                                            }
                                        }

                                        // From counters2 28 onward, every fourth frame, the player
                                        // is recentred at x 130 after 35, and riding resumes once
                                        // counters2 passes 64 or the frame is 0.
                                        if (counters2[idx] >= 28) {
                                            counters[idx] %= 4;
                                            if ((counters[idx]) == 0) {
                                                if (counters2[0] > 35 && states[0] == 4) {
                                                    posX[0] = 130;
                                                }

                                                if (animFrames[idx] == 0 || counters2[idx] > 64) {
                                                    comboCounts[idx] = 0;
                                                    counters[idx] = 0;
                                                    animFrames[idx] = 0;
                                                    counters2[idx] = 0;
                                                    states[idx] = 0;
                                                    flags[idx] = states[idx];
                                                }
                                            }
                                        }

                                        break;

                                    // Rail: balance drifts by 5 every 10 frames, or every 15 for
                                    // player 1, toward the lean side. With no input it reaches 20
                                    // after 40 frames and crashes the rider. Each turn-key press
                                    // moves it by 8 and reverses the drift.
                                    case 5:

                                        counters[idx]++;

                                        counters[idx] %= (idx == 0 ? 10 : 15);
                                        if ((counters[idx]) == 0) {
                                            if (!self.effectEnabled[idx]) {
                                                balance[idx] += 5;
                                                if (balance[idx] > 20) {
                                                    balance[idx] = 20;
                                                }
                                            } else {
                                                balance[idx] -= 5;
                                                if (balance[idx] < -20) {
                                                    balance[idx] = -20;
                                                }
                                            }
                                        }

                                        // Beyond plus or minus 18 the rider falls off, pushed 50
                                        // pixels right.
                                        if (balance[idx] > 18 || balance[idx] < -18) {

                                            states[idx] = 4;

                                            if (idx == 0 || (idx == 1
                                                    && posY[0] - 150
                                                    > posY[1] + 70
                                                    && posY[0] + 250 < posY[1])) {
                                                self.playSound(2);
                                            }

                                            animFrames[idx] = 0;
                                            posX[idx] += 50;
                                            counters[idx] = 0;
                                            counters2[idx] = 0;
                                            balance[idx] = 0;
                                        }

                                        // The rider follows the three slanted rail segments drawn
                                        // in drawScene, moving 9 pixels down per frame: left 4
                                        // until y reaches 170 below the rail's y, right 4 until
                                        // 280, then left 3. From the entry height of 35, the first
                                        // segment lasts 15 frames and covers 60 pixels.
                                        if (self.bounds[5].y + 80 < posY[idx] + 70 && self.bounds[5].y
                                                + 170 > posY[idx]) {
                                            animFrames[idx] = 3;

                                            posX[idx] -= 4;
                                            posY[idx] += 9;

                                        } else if (self.bounds[5].y + 170 <= posY[idx] && self.bounds[5].y + 280
                                                > posY[idx]) {
                                            animFrames[idx] = 6;

                                            posX[idx] += 4;

                                            posY[idx] += 9;

                                        } else if (self.bounds[5].y + 280 <= posY[idx]) {
                                            animFrames[idx] = 3;

                                            posX[idx] -= 3;

                                            posY[idx] += 9;

                                        }

                                        break;

                                    // Hop: counters2 climbs by 4 to 100 over 25 frames, and
                                    // paintSlots turns it into a jump height that peaks at 50
                                    // pixels. The hop ends in riding with frame 5.
                                    case 6:

                                        if (counters2[idx] < 100) {
                                            counters2[idx] += 4;
                                        }
                                        if (counters2[idx] % 20 == 0) {
                                            animFrames[idx]++;
                                        }
                                        animFrames[idx] %= 6;

                                        if (counters2[idx] >= 100) {
                                            animFrames[idx] = 5;
                                            counters2[idx] = 0;
                                            states[idx] = 0;

                                        }
                                        break;

                                    // Crouch: player 0's frame cycles through 0 to 2, one step
                                    // every second frame.
                                    case 7:

                                        counters[0]++;

                                        counters[0] %= 2;
                                        if ((counters[0]) == 0) {
                                            animFrames[0]++;
                                        }
                                        animFrames[0] %= 3;

                                        break;
                                }
                            }

                            // Recycling runs first, so the collision checks see the moved objects.
                            recycleObstacles();
                            checkHazardCollisions();
                            checkEnemyCollisions();

                            for (int idx = 0; idx < 6; ++idx) {
                                if (bonuses[idx] != null) {
                                    Bonus bonus;
                                    switch ((bonus = bonuses[idx]).type) {
                                        // Type-0 bonus: while idle it spins 6 frames every third
                                        // tick. After a touch it plays frames until tick 31 and
                                        // then goes idle again.
                                        case 0:
                                            if (bonus.state == 0) {
                                                bonus.tick++;
                                                bonus.tick %= 3;
                                                if (bonus.tick == 0) {
                                                    bonus.frame++;
                                                    bonus.frame %= 6;
                                                }
                                            } else if (bonus.state == 1) {
                                                bonus.tick++;
                                                if (bonus.tick % 3 == 0 && bonus.tick < 31) {
                                                    bonus.frame++;
                                                    bonus.frame %= 6;
                                                } else if (bonus.tick > 31) {
                                                    bonus.state = 0;
                                                }
                                            }
                                            break;
                                        // Type 1 cycles 10 frames every second tick; drawScene
                                        // maps those frames 0 to 9 onto cells 0 to 4 and back.
                                        case 1:
                                            if (bonus.state == 0) {
                                                bonus.tick++;
                                                bonus.tick %= 2;
                                                if (bonus.tick == 0) {
                                                    bonus.frame++;
                                                    bonus.frame %= 10;
                                                }
                                            }
                                            break;
                                        // Type 2 rests at frame 0 and, once touched, plays frames
                                        // 1 to 3 and holds there.
                                        case 2:
                                            if (bonus.state == 0) {
                                                bonus.frame = 0;

                                            } else if (bonus.state == 1) {
                                                bonus.tick++;
                                                bonus.tick %= 2;
                                                if (bonus.tick == 0) {
                                                    bonus.frame++;
                                                    if (bonus.frame > 3) {
                                                        bonus.frame = 3;
                                                    }
                                                }
                                            }
                                            break;
                                    }
                                }
                            }

                            // Energy at or below 0 ends the run with the game-over screen.
                            if (energy <= 0) {
                                showVservAd();
                                gameState = 13;
                                updateGameState();
                            }

                            // Updates the elapsed-time text
                            elapsedSeconds = System.currentTimeMillis() / 1000 - startTime;
                            timeText = formatTime(elapsedSeconds);
                        } else {
                            // Finish slide: player 0 moves 15 pixels per frame until within 80
                            // pixels of groundY. Then the score is recorded before the results
                            // screen, which compares against it.
                            if (posY[0] <= groundY - 80) {
                                posY[0] += 15;
                            } else {
                                if (gameState != 11) {
                                    menuText.delete(0, menuText.toString().length());
                                    menuText.append("Menu");


                                    recordScore();

                                    showVservAd();
                                    gameState = 11;
                                    updateGameState();


                                }
                            }
                        }

                        // With screenWidth 320 every branch gives 0: x 100 takes the first branch,
                        // and x 200 gives 320 - 320.
                        if (posX[0] < 160) {
                            cameraX = 0;
                        } else if (posX[0] > screenWidth - 160) {
                            cameraX = screenWidth - 320;
                        } else {
                            cameraX = posX[0] - 160;
                        }

                        // The view keeps player 0 60 pixels below its top edge once posY reaches
                        // 60, and stops at groundY - 240 so the view never passes the course end.
                        if (posY[0] >= 60) {
                            if (posY[0] > groundY - 120 - 60) {
                                cameraY = groundY - 240;
                            } else {
                                cameraY = posY[0] - 120 + 60;
                            }
                        }

                        break;

                    case 11:
                        // Results blink: 'Press 5' shows while this is at 10 or more, 20 of every
                        // 30 frames.
                        blinkCount++;
                        blinkCount %= 30;
                        break;
                    case 15:
                        // The view-goals prompt blinks on 6 of every 10 frames.
                        blinkCount++;
                        blinkCount %= 10;
                        break;

                }

                // The player higher on the course (smaller posY) is drawn first, so the lower one
                // overlaps it.
                if (playerCount > 1) {
                    if (posY[0] <= posY[1]) {
                        drawOrder[0] = 0;
                        drawOrder[1] = 1;
                    } else {
                        drawOrder[0] = 1;
                        drawOrder[1] = 0;
                    }
                } else {
                    drawOrder[0] = 0;
                }

                repaint();
                // frameTime now holds this frame's work time. For example, 15 ms gives a 25 ms
                // sleep, which caps the loop near 25 frames per second. Frames slower than 40 ms
                // get no sleep.
                frameTime = System.currentTimeMillis() - frameTime;
                if (frameTime < 40) {
                    Thread.sleep(40 - frameTime);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // An exception in a frame drops the level images and sends the game to the loading
                // screen.
                clearResources();
            }
        }
    }

  // Utility: format a number of seconds as h:mm:ss
  private String formatTime(long seconds) {
    // Example: 3725 seconds gives seconds 5, minutes 2 and hours 1, producing "1:02:05". Hours are
    // not padded.
    level = (int) (seconds % 60L);
    lives = (int) (seconds / 60L) % 60;
    hours = (int) (seconds / 3600L);

    String result = "";
    // hours
    result += hours + ":";
    // minutes with padding
    if (lives == 0) {
      result += "00:";
    } else if (lives < 10) {
      result += "0" + lives + ":";
    } else {
      result += lives + ":";
    }
    // seconds with padding
    if (level == 0) {
      result += "00";
    } else if (level < 10) {
      result += "0" + level;
    } else {
      result += level;
    }
    return result;
  }

  /**
   * Tests each of the six hazard rows against each player: the left piece, a stage-specific second
   * piece, then bonus and pickup contact. Boxes come from frameBoxes[animFrames[p]] as left,
   * right, top and bottom offsets. With frame 0 at 100,500 the box spans x 102 to 161 and y 550 to
   * 563.
   */
  private void checkHazardCollisions() {
    // Only the first six slots of enemyY, bonuses and drifters are tested.
    for (int h = 0; h < 6; h++) {
      for (int p = 0; p < playerCount; p++) {
        // skip players in states 3, 4 and 6
        if (states[p] != 3 && states[p] != 6 && states[p] != 4) {
          // collision with hazard
          if (posX[p] + frameBoxes[animFrames[p]][1] > challengeTargets[h] + 20 &&
            posX[p] + frameBoxes[animFrames[p]][0] < challengeTargets[h] + 25 &&
            posY[p] + frameBoxes[animFrames[p]][3] > enemyY[h] + 100 &&
            posY[p] + frameBoxes[animFrames[p]][2] < enemyY[h] + 117) {
            // The left piece is a narrow vertical strip, 20 to 25 pixels right of
            // challengeTargets, between 100 and 117 below the row.
            states[p] = 4; // set death state
            // Player 0 always hears the crash sound, while player 1's depends on where it is
            // relative to player 0.
            if (p == 0 || (p == 1 && posY[0] - 150 > posY[1] + 70 && posY[0] + 250 < posY[1])) {
              playSound(2);
            }
          }
          // challenge collisions based on stage
          if (stage == 0 || stage == 3 || stage == 6) {
            // Stages 0, 3 and 6: the second piece is tested as the line x = challengeTargets +
            // 330, 80 to 100 pixels below the row.
            if (posX[p] + frameBoxes[animFrames[p]][1] > challengeTargets[h] + 320 + 10 &&
              posX[p] + frameBoxes[animFrames[p]][0] < challengeTargets[h] + 320 - 10 + 20 &&
              posY[p] + frameBoxes[animFrames[p]][3] > enemyY[h] + 40 + 40 &&
              posY[p] + frameBoxes[animFrames[p]][2] < enemyY[h] + 40 + 60) {
              states[p] = 4;
              if (p == 0 || (p == 1 && posY[0] - 150 > posY[1] + 70 && posY[0] + 250 < posY[1])) {
                playSound(2);
              }
            }
          } else if (stage == 1 || stage == 4 || stage == 7) {
            // Stages 1, 4 and 7 test a 20-pixel band starting 320 pixels right of
            // challengeTargets.
            if (posX[p] + frameBoxes[animFrames[p]][1] > challengeTargets[h] + 320 &&
              posX[p] + frameBoxes[animFrames[p]][0] < challengeTargets[h] + 340 &&
              posY[p] + frameBoxes[animFrames[p]][3] > enemyY[h] + 40 + 40 &&
              posY[p] + frameBoxes[animFrames[p]][2] < enemyY[h] + 40 + 60) {
              states[0] = 4;
              if (p == 0 || (p == 1 && posY[0] - 150 > posY[1] + 70 && posY[0] + 250 < posY[1])) {
                playSound(2);
              }
            }
          } else if (stage == 2 || stage == 5 || stage == 8) {
            if (posX[p] + frameBoxes[animFrames[p]][1] > challengeTargets[h] + 150 + 30 &&
              posX[p] + frameBoxes[animFrames[p]][0] < challengeTargets[h] + 150 + 30 &&
              posY[p] + frameBoxes[animFrames[p]][3] > enemyY[h] + 40 + 50 &&
              posY[p] + frameBoxes[animFrames[p]][2] < enemyY[h] + 40 + 60) {
              if (p == 0 || (p == 1 && posY[0] - 150 > posY[1] + 70 && posY[0] + 250 < posY[1])) {
                states[p] = 4;
              }
              playSound(2);
            } else if (posX[p] + frameBoxes[animFrames[p]][1] > (challengeTargets[h] > 0 ? 0 : 165) &&
              posX[p] + frameBoxes[animFrames[p]][0] < (challengeTargets[h] > 0 ? 70 : 230) &&
              posY[p] + frameBoxes[animFrames[p]][3] > enemyY[h] + 10 &&
              posY[p] + frameBoxes[animFrames[p]][3] < enemyY[h] + 35) {
              // The side lane: x 0 to 70 when the row's piece is at positive x, or x 165 to 230
              // otherwise, with the feet 10 to 35 pixels below the row.
              states[p] = 4;
              if (p == 0 || (p == 1 && posY[0] - 150 > posY[1] + 70 && posY[0] + 250 < posY[1])) {
                playSound(2);
              }
            }
          }
          // bonus pickup
          if (bonuses[h] != null && states[0] != 6 && states[0] != 3) {
            // A type 0 overlap keeps state at 1 and restarts the tick on every frame of
            // contact.
            if (bonuses[h].type == 0) {
              if (posX[p] + frameBoxes[animFrames[p]][1] > bonuses[h].x &&
                posX[p] + frameBoxes[animFrames[p]][0] < bonuses[h].x + 7 &&
                posY[p] + frameBoxes[animFrames[p]][3] > bonuses[h].y + 15 &&
                posY[p] + frameBoxes[animFrames[p]][2] < bonuses[h].y + 37) {
                bonuses[h].state = 1;
                bonuses[h].tick = 0;
                if (p == 0) {
                  playSound(1);
                }
              }
            } else if (bonuses[h].type > 0) {
              // Other types test a fixed 30 by 60 box for player 0 only, and the state check
              // makes the 50 points count once.
              if (posX[0] + 30 > bonuses[h].x + 4 &&
                posX[0] + 2 < bonuses[h].x + bonuses[h].width - 5 &&
                posY[0] + 60 > bonuses[h].y &&
                posY[0] < bonuses[h].y + 30 &&
                bonuses[h].state != 1) {
                bonuses[h].state = 1;
                if (bonuses[h].type == 1) {
                  score += 50;
                }
                playSound(1);
              }
            }
          }
          // pickups that raise energy or jump height
          if (drifters[h] != null && states[0] != 6 && states[0] != 3) {
            // Pickups test player 0's box against a 10x10 area, whichever player p is being
            // checked.
            if (posX[0] + frameBoxes[animFrames[0]][1] > drifters[h].x + 4 &&
              posX[0] + frameBoxes[animFrames[0]][0] < drifters[h].x + 14 &&
              posY[0] + frameBoxes[animFrames[0]][3] > drifters[h].y + 5 &&
              posY[0] + frameBoxes[animFrames[0]][2] < drifters[h].y + 15) {
              // Each placement pays out once, until recycling clears collected.
              if (drifters[h].collected != 1) {
                drifters[h].collected = 1;
                // Slot 0 tops up energy while it is under 48, for example 46 becomes 50. Slot 1
                // raises jumpHeight while it is under 37.
                if (h == 0 && energy < 48) {
                  energy += 4;
                } else if (h == 1 && jumpHeight < 37) {
                  jumpHeight += 4;
                }
                playSound(1);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Tests each obstacle against each player. Most types crash the rider, type 3 launches a jump,
   * and the rail (type 5) starts a hop, holds the rider on the rail, scores a finished rail, or
   * crashes a rider who runs into it.
   */
  private void checkEnemyCollisions() {

      for (int e = 0; e < enemyCount; e++) {
          for (int p = 0; p < playerCount; p++) {
              // Null slots, the kinds held in other arrays, are skipped.
              if (bounds[e] != null) {
                  // Airborne, hopping and crashed players only take part in the rail landing test
                  // below.
                  if (states[p] != 3 && states[p] != 6 && states[p] != 4) {
                      // Types 2 and 4, and any type other than 0, 1, 3 and 5, crash the rider when
                      // the obstacle's middle line falls inside the rider's box and the x ranges
                      // overlap.
                      if (bounds[e].type != 3 && bounds[e].type != 0 && bounds[e].type != 5 && bounds[e].type != 1) {
                          // The y test is true when the line at y + height/2 lies between the
                          // box's top and bottom.
                          if (posX[p] + frameBoxes[animFrames[p]][1] > bounds[e].x + 20 &&
                                  posX[p] + frameBoxes[animFrames[p]][0] < bounds[e].x + bounds[e].width - 12 &&
                                  posY[p] + frameBoxes[animFrames[p]][3] > bounds[e].y + (bounds[e].height >> 1) &&
                                  posY[p] + frameBoxes[animFrames[p]][2] < bounds[e].y + (bounds[e].height >> 1)) {
                              animFrames[p] = 0;
                              states[p] = 4;
                              if (p == 0 || (p == 1 && posY[0] - 150 > posY[1] + 70 && posY[0] + 250 < posY[1])) {
                                  playSound(2);
                              }
                          }
                      } else if (bounds[e].type == 1 && posX[p] + frameBoxes[animFrames[p]][1] > bounds[e].x + 20 &&
                              posX[p] + frameBoxes[animFrames[p]][0] < bounds[e].x + bounds[e].width - 10 &&
                              posY[p] + frameBoxes[animFrames[p]][3] > bounds[e].y + 50 &&
                              posY[p] + frameBoxes[animFrames[p]][2] < bounds[e].y + (bounds[e].height - 10)) {
                          // Type 1 crashes on a box from 50 pixels below its top to 10 pixels
                          // above its bottom.
                          animFrames[p] = 0;
                          states[p] = 4;
                          if (p == 0 || (p == 1 && posY[0] - 150 > posY[1] + 70 && posY[0] + 250 < posY[1])) {
                              playSound(2);
                          }
                      } else if (bounds[e].type == 0 && posX[p] + frameBoxes[animFrames[p]][1] > bounds[e].x + 20 &&
                              posX[p] + frameBoxes[animFrames[p]][0] < bounds[e].x + bounds[e].width - 20 &&
                              posY[p] + frameBoxes[animFrames[p]][3] > bounds[e].y + 70 &&
                              posY[p] + frameBoxes[animFrames[p]][2] < bounds[e].y + (bounds[e].height - 20)) {
                          // Type 0 uses a box from 70 pixels down to 20 above its bottom, inset 20
                          // on each side.
                          animFrames[p] = 0;
                          states[p] = 4;
                          if (p == 0 || (p == 1 && posY[0] - 150 > posY[1] + 70 && posY[0] + 250 < posY[1])) {
                              playSound(2);
                          }
                      } else if (bounds[e].type == 3 && posX[p] + frameBoxes[animFrames[p]][1] > bounds[e].x + 50 &&
                              posX[p] + frameBoxes[animFrames[p]][0] < bounds[e].x + bounds[e].width - 25 &&
                              posY[p] + frameBoxes[animFrames[p]][3] > bounds[e].y + 20 &&
                              posY[p] + frameBoxes[animFrames[p]][2] < bounds[e].y + 30) {
                          // Type 3 is the jump: touching its 10-pixel band 20 to 30 below its top
                          // starts the airborne state from frame 0.
                          animFrames[p] = 0;
                          states[p] = 3;
                      }

                      // additional collision when enemy is kind 5 and player is near the region of bounds[5]
                      if (bounds[e].type == 5 && posX[p] + frameBoxes[animFrames[p]][1] > bounds[5].x &&
                              posX[p] + frameBoxes[animFrames[p]][0] < bounds[5].x + bounds[5].width &&
                              posY[p] + frameBoxes[animFrames[p]][3] > bounds[5].y - 140 &&
                              posY[p] + frameBoxes[animFrames[p]][2] < bounds[5].y - 130) {
                          // Approaching the rail's top, 130 to 140 pixels above its y, starts a
                          // hop.
                          animFrames[p] = 0;
                          states[p] = 6;
                      }

                      if (bounds[e].type == 5 && states[p] == 5 && posY[p] + frameBoxes[animFrames[p]][3] > bounds[5].y + 500 && states[p] != 6) {
                          // Reaching 500 pixels below the rail's y while on it counts a finished
                          // rail. Player 0 scores 250, activeKey grows, and a hop carries the
                          // rider off.
                          counters2[p] = 0;
                          if (p == 0) {
                              activeKey++;
                              score += 250;
                          }
                          animFrames[p] = 0;
                          states[p] = 6;
                      }

                      if (bounds[e].type == 5 && states[p] != 5 && posY[p] + 70 > bounds[5].y && states[p] != 6 &&
                              posX[p] < bounds[e].x - 50 + bounds[e].width &&
                              bounds[e].x - 50 < posX[p] + frameBoxes[5][0] &&
                              posY[p] < bounds[e].y + 100 + bounds[e].height &&
                              bounds[e].y + 100 < posY[p] + 70) {
                          // A rider not on the rail whose 70-pixel body reaches the rail's area,
                          // shifted 50 pixels left and 100 down, crashes.
                          states[p] = 4;
                          if (p == 0 || (p == 1 && posY[0] - 150 > posY[1] + 70 && posY[0] + 250 < posY[1])) {
                              playSound(2);
                          }
                      }
                  }

                  // Landing from a hop onto the rail needs overlap with its column 90 to 500 below
                  // its y. It also needs either a late hop (counters2 above 80) or player 0 at
                  // least 35 pixels below the rail's y.
                  if (bounds[e].type == 5 && states[p] == 6 && posX[p] + frameBoxes[animFrames[p]][1] > bounds[5].x + 15 &&
                          posX[p] + frameBoxes[animFrames[p]][0] < bounds[5].x + bounds[e].width &&
                          posY[p] + frameBoxes[animFrames[p]][3] > bounds[5].y + 90 &&
                          posY[p] + frameBoxes[animFrames[p]][2] < bounds[5].y + 500 &&
                          (counters2[p] > 80 || posY[0] - bounds[5].y >= 35)) {
                      animFrames[p] = 5;
                      if (p == 0) {
                          // Player 0's lean starts to the right side (drift up) when its box
                          // centre at x + 29 is right of the rail's x + 15.
                          if (posX[0] + 29 > bounds[5].x + 15) {
                              effectEnabled[0] = false;
                          } else {
                              effectEnabled[0] = true;
                          }
                      }
                      // Balance starts level, and the rider snaps to 20 pixels left of and 35
                      // below the rail's origin.
                      balance[p] = 0;
                      posX[p] = bounds[5].x - 20;
                      posY[p] = bounds[5].y + 35;
                      states[p] = 5;
                  }
              }
          }
      }
  }

    // paint game current screen
    public final void paint(Graphics graphics) {

        // Clears the whole canvas white, centers the 320x240 layout, draws the menu backdrop for
        // states below 9, then draws the current state. An exception is printed and the rest of
        // that frame is skipped.
        try{
        	// clear the buffer
        	graphics.setColor(0x00FFFFFF);
        	// The clear covers the full canvas before the translate, so borders outside the layout
        	// stay white.
        	graphics.fillRect(0, 0, canvasWidth, canvasHeight);
            //translate the painting of the graphics
            graphics.translate(offsetX,offsetY);
            // to show logo
            if(gameState==16) {
            	// setup the white background
    			graphics.setColor(0x00FFFFFF);
                // The logo is then centered at 160,120, since anchor 3 is HCENTER|VCENTER.
                graphics.fillRect(0, 0, 320, 240);
    			// draw logo
    			graphics.drawImage(nextLogoImage, 160,120, 3);
            }
            // draw background for the menus only
            if(gameState<9)graphics.drawImage(images[1], 0, 0, Graphics.TOP|Graphics.LEFT);
            // States 16 and 17 have no case and return after the logo step.
            switch (gameState){
	    	case 0:
	    	{
	    		// draw logo
    			graphics.drawImage(images[0], 80,90, Graphics.TOP|Graphics.LEFT);
    			// setup the white background
    			graphics.setColor(0x00FFFFFF);
                // A zero-size fillRoundRect draws nothing; the white just set is the flake colour.
                // The 180-pixel clip keeps flakes off the bottom panel.
                graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
                // setup a clip area
                graphics.setClip(0, 0, 320, gameState != 14 ? 180 : 240);
                // get snow's count
                int length = pos.length;
                // draw snow
                for(int index = 0; index < length;index++){
                    for(int index2 = 0; index2 <= 0;index2++){
	                    // left small flake
	                    graphics.fillRect(pos[index][index2] + (gameState != 9 ? energy - 10 : 0), pos[index][index2+1] + snowOffset, 2, 2);
	                    // right small flake
	                    graphics.fillRect(pos[index][index2]+ (gameState != 9 ? 10 - energy : 0), pos[index][index2+1] + snowOffset2, 2, 2);
	                    // big flakes
	                    graphics.fillRect(pos[index][index2], pos[index][index2+1] + 50 + snowOffset, 3, 3);
	                    graphics.fillRect(pos[index][index2], pos[index][index2+1] + 50 + snowOffset2, 3, 3);
                    }
                }
                // The full clip is restored before the bottom panel.
                graphics.setClip(0, 0, 320, 240);
	    		// draw the panel background
	    		graphics.setColor(0x00000000);
	    		// Black edge, then a teal strip one pixel inside it: the bar behind 'Press Any
	    		// Key'.
	    		graphics.fillRect(0, 214, 320, 24);
	    		graphics.setColor(0x002d8787);
	    		graphics.fillRect(0, 215, 320, 22);
	    		// blink press any key
    			if(infoStop < 5){
    				// sizeIndex 2 uses the white big font, centered across the 320-pixel width.
    				drawText("Press Any Key",graphics, 0, 220, 2, 320, 1);
    			}
	    	}
	    	break;
            // menu
            case 1:
            // challenge or race
            case 2:
            {
                // setup the white background
                graphics.setColor(0x00FFFFFF);
                // Snow uses the same layering on every menu; energy carries the drift computed in
                // run.
                graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
                // setup a clip area
                graphics.setClip(0, 0, 320, gameState != 14 ? 180 : 240);
                // get snow's count
                int length = pos.length;
                // draw snow
                for(int index = 0; index < length;index++){
                    for(int index2 = 0; index2 <= 0;index2++){
	                    // left small flake
	                    graphics.fillRect(pos[index][index2] + (gameState != 9 ? energy - 10 : 0), pos[index][index2+1] + snowOffset, 2, 2);
	                    // right small flake
	                    graphics.fillRect(pos[index][index2]+ (gameState != 9 ? 10 - energy : 0), pos[index][index2+1] + snowOffset2, 2, 2);
	                    // big flakes
	                    graphics.fillRect(pos[index][index2], pos[index][index2+1] + 50 + snowOffset, 3, 3);
	                    graphics.fillRect(pos[index][index2], pos[index][index2+1] + 50 + snowOffset2, 3, 3);
                    }
                }
                // The menu rider is taken from frames[0][1], whose 8 entries match imageOffsets[1]
                // for animFrames 0 to 7.
                graphics.setClip(0, 0, 320, 240);
            	// show the player
    			graphics.drawImage(frames[0][1][animFrames[0]], 106 + imageOffsets[1][animFrames[0]] + 20, 80, Graphics.TOP|Graphics.LEFT);

		        graphics.setClip(0, 0, 320, 240);

				graphics.setColor(0x0035a0d1);
				// Rounded highlight behind the selected middle row.
				graphics.fillRoundRect(83, 168, 155, 14, 10, 10);

				// State 1 shows three rows of the main menu; state 2 shows the two modes.
				if(gameState == 1){
                    graphics.setColor(0x00000000);
                    graphics.fillRect(40, 129, 240, 94);
			        graphics.setColor(0x002d8787);
			        graphics.fillRect(41, 130, 238, 92);

			        graphics.setColor(0x00004647);
			        graphics.fillRect(42, 168, 236, 14);
			        // get the up,select,down text
			        if(cursor <= 0){drawText(mainMenuItems[enemyCount - 1],graphics, 0, 151, 0, 320, 1);}
	            	else{drawText(mainMenuItems[cursor - 1],graphics, 0, 151, 0, 320, 1);}
	            	// enemyCount serves as the number of menu items. The row above wraps to
	            	// item enemyCount - 1 when cursor is 0, and the row below wraps to
	            	// item 0 at the last item. With 5 items and cursor 0, the rows read
	            	// items 4, 0, 1. The value must stay from 1 to 6, the length of mainMenuItems.
	            	drawText(mainMenuItems[cursor],graphics, 0, 171, 0, 320, 1);
	            	if(cursor >= enemyCount - 1){drawText(mainMenuItems[0],graphics, 0, 191, 0, 320, 1);}
	            	else{drawText(mainMenuItems[cursor + 1],graphics, 0, 191, 0, 320, 1);}
	            	// show the arrow
	            	drawText("]",graphics, 0, 135 + (animFrames[0]<4 ? animFrames[0] : 7 - animFrames[0]), 0, 320, 1);
	            	// animFrames[0] < 4 ? f : 7 - f turns frames 0..7 into 0,1,2,3,3,2,1,0. The
	            	// ] and [ arrows therefore bounce by up to 3 pixels; frames above 7 would push
	            	// them the other way.
	            	drawText("[",graphics, 0, 210 - (animFrames[0]<4 ? animFrames[0] : 7 - animFrames[0]), 0, 320, 1);
                    // Soft-key labels anchored to the bottom corners.
                    graphics.drawImage(hudImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
                    graphics.drawImage(helpKeyImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
		        }else{
		            // Mode panel, 10 pixels shorter than the main-menu panel.
		            graphics.setColor(0x00000000);
		            graphics.fillRect(40, 139, 240, 84);
			        graphics.setColor(0x002d8787);
			        graphics.fillRect(41, 140, 238, 82);

	            	graphics.setColor(0x00004647);
	            	// The highlight at 165 + cursor*20 lines up with the text rows at 168
	            	// and 188, so cursor is 0 or 1 here, matching the two gameModes
	            	// entries.
	            	graphics.fillRect(42, 165 + cursor*20, 236, 14);

		            // Both branches list the same two modes in the same rows; only the highlight
		            // moves. itemUnlocked is indexed by stage - 3, so state 2 needs stage
		            // from 3 to 5. The cursor image at the second row is drawn only while itemUnlocked
		            // for this level is false.
		            if(cursor == 0){
		            	// The lock marker sits on the second row, RACE.
		            	if(!itemUnlocked[stage - 3])graphics.drawImage(cursorImage, 106 , 186, Graphics.TOP|Graphics.LEFT);
		            	drawText(gameModes[cursor],graphics, 0, 168, 0, 320, 1);
		            	drawText(gameModes[cursor + 1],graphics, 0, 188, 0, 320, 1);
		            }else{
		            	if(!itemUnlocked[stage - 3])graphics.drawImage(cursorImage, 106 , 186, Graphics.TOP|Graphics.LEFT);
		            	drawText(gameModes[cursor - 1],graphics, 0, 168, 0, 320, 1);
		            	drawText(gameModes[cursor],graphics, 0, 188, 0, 320, 1);
		            }
                    // Same corner labels as state 1, but the right one reads as back.
                    graphics.drawImage(hudImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
                    graphics.drawImage(resumeImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
		        }
            }
            break;
            // help pages
            case 5:
            {
		    	// setup the white background
                graphics.setColor(0x00FFFFFF);
                // Help screens reuse the same snow layer above the text panel.
                graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
                // setup a clip area
                graphics.setClip(0, 0, 320, gameState != 14 ? 180 : 240);
                // get snow's count
                int length = pos.length;
                // draw snow
                for(int index = 0; index < length;index++){
                    for(int index2 = 0; index2 <= 0;index2++){
	                    // left small flake
	                    graphics.fillRect(pos[index][index2] + (gameState != 9 ? energy - 10 : 0), pos[index][index2+1] + snowOffset, 2, 2);
	                    // right small flake
	                    graphics.fillRect(pos[index][index2]+ (gameState != 9 ? 10 - energy : 0), pos[index][index2+1] + snowOffset2, 2, 2);
	                    // big flakes
	                    graphics.fillRect(pos[index][index2], pos[index][index2+1] + 50 + snowOffset, 3, 3);
	                    graphics.fillRect(pos[index][index2], pos[index][index2+1] + 50 + snowOffset2, 3, 3);
                    }
                }
                graphics.setClip(0, 0, 320, 240);
				// draw the panel background
				graphics.setColor(0x00000000);
				graphics.fillRect(0, 139, 320, 76);
                graphics.setColor(0x002d8787);
				// The < and > arrows bounce by counters2[0] mapped 0,1,1,0 over its 0 to 3 cycle.
				graphics.fillRect(0, 140, 320, 74);
				// bouncing < > arrows
				drawText("<",graphics, 10 + (counters2[0] < 2 ? counters2[0] : 3 - counters2[0]), 166, 0, 320, 0);
				drawText(">",graphics, 300 - (counters2[0] < 2 ? counters2[0] : 3 - counters2[0]), 166, 0, 320, 2);
				//pager
				drawText(""+(cursor+1)+" / 8",graphics, 0, 199, 2, 320, 1);
				// setup a clip area
		        graphics.setClip(0, 0, 320, 240);
		        // Help pages are cursor 0 to 7, shown by the pager as 1 to 8. Each page
		        // prints whatever menuText holds, at y 136 or 146 depending on the height of its
		        // picture.
		        switch(cursor){
		        case 0:
		        	// animFrames[0] from 0 to 20 plays frames 0..10 and back (11 gives 9, 20
		        	// gives 0). The result indexes both frames[0][3] and imageOffsets[3], which has 11
		        	// entries.
		        	graphics.drawImage(frames[0][3][frameMap[animFrames[0] < 11 ? animFrames[0] : 20 - animFrames[0]]], 113 + imageOffsets[3]
		        	                  [frameMap[animFrames[0] < 11 ? animFrames[0] : 20 - animFrames[0]]] + 10, 70, Graphics.TOP|Graphics.LEFT);
                	drawText(menuText.toString(),graphics, 0, 146, 2, 320, 1);
		        	break;
		        case 1:
		        	// 0..9 maps to 0..4, then 4..0, to fit the 5 entries of imageOffsets[0].
		        	graphics.drawImage(frames[0][0][frameMap[animFrames[0] < 5 ? animFrames[0] : 9 - animFrames[0]]], 121 + imageOffsets[0]
		            	                  [frameMap[animFrames[0] < 5 ? animFrames[0] : 9 - animFrames[0]]] + 10, 70, Graphics.TOP|Graphics.LEFT);
                	drawText(menuText.toString(),graphics, 0, 136, 2, 320, 1);
		        	break;
		        case 2:
		        	// 0..10 maps to 0..5, then 4..0, to fit the 6 entries of imageOffsets[2].
		        	graphics.drawImage(frames[0][2][frameMap[animFrames[0]<6?animFrames[0]:10-animFrames[0]]], 106 + imageOffsets[2]
		        	                  [frameMap[animFrames[0] < 6 ? animFrames[0] : 10 - animFrames[0]]] + 17 + 10, 70, Graphics.TOP|Graphics.LEFT);
                	drawText(menuText.toString(),graphics, 0, 146, 2, 320, 1);
		        	break;
		        case 3:
		        	// 0..15 maps to 0..7, then 7..0, to fit the 8 entries of imageOffsets[1]. State 19 uses
		        	// the same mapping.
		        	graphics.drawImage(frames[0][1][frameMap[animFrames[0]<8?animFrames[0]:15-animFrames[0]]], 106 + imageOffsets[1]
		            	                  [frameMap[animFrames[0] < 8 ? animFrames[0] : 15 - animFrames[0]]] + 10, 80, Graphics.TOP|Graphics.LEFT);
                	drawText(menuText.toString(),graphics, 0, 136, 2, 320, 1);
		        	break;
		        case 4:
		        	graphics.setClip(147, 112, 28, 26);
		        	// buttonImages[0] is a strip of 28-pixel cells. The 28x26 clip shows one cell,
		        	// and shifting by 28*animFrames[0] picks which. For example, frame 2 draws
		        	// the strip at x 91, exposing its columns 56 to 83.
		        	graphics.drawImage(buttonImages[0], 147-28*animFrames[0], 112, Graphics.TOP|Graphics.LEFT);
		        	// setup a clip area
			        graphics.setClip(0, 0, 320, 240);
                	drawText(menuText.toString(),graphics, 0, 146, 2, 320, 1);
		        	break;
		        case 5:
                	drawText(menuText.toString(),graphics, 0, 146, 2, 320, 1);
		        // falls through to draw the button image
		        case 6:
		        	// cursor - 4 gives picture 1 on page 5 and picture 2 on page 6. Page 5 drew
		        	// its text higher, before falling through.
		        	graphics.drawImage(buttonImages[cursor - 4], 152, 117, Graphics.TOP|Graphics.LEFT);
		        	if(cursor==6)drawText(menuText.toString(),graphics, 0, 136, 2, 320, 1);
		        	break;
		        case 7:
	        		// Page 7 draws a sample of the HUD gauges 7 pixels lower. Blue lines stand for
	        		// the energy gauge and red and orange for the jump gauge, shifted another 10
	        		// pixels right. The two translates at the end undo both shifts.
	        		graphics.translate(0, 7);
		        	graphics.drawImage(backImage2, 100, 95, Graphics.TOP|Graphics.LEFT);
		        	graphics.drawImage(headImage, 104, 100, Graphics.TOP|Graphics.LEFT);
                	drawText(menuText.toString(),graphics, 0, 136, 2, 320, 1);

	        		// the effect
                	graphics.translate(10, 0);
	        		graphics.setColor(0x00008aff);
	        		graphics.fillRect(128, 106, 40, 1);
	        		graphics.fillRect(129, 108, 39, 1);
	        		graphics.setColor(0x0000baff);
	        		graphics.fillRect(128, 107, 40, 1);
	        		graphics.setColor(0x00E50101);
	        		graphics.fillRect(129, 115, 20, 1);
	        		graphics.fillRect(128, 117, 20, 1);
	        		graphics.setColor(0x00EB6604);
	        		graphics.fillRect(128, 116, 20, 1);
	        		graphics.translate(0, -7);
                	graphics.translate(-10, 0);
		        	break;
		        default:
		        	break;
		        }

		        // setup a clip area
		        graphics.setClip(0, 0, 320, 240);
				// Back label in the bottom-right corner on every help page.
				graphics.drawImage(resumeImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
            }
            break;
            // about screen
            case 6:
            {
		    	// setup the white background
                graphics.setColor(0x00FFFFFF);
                // The about screen keeps the snow, then moves everything after it 20 pixels down.
                graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
                // setup a clip area
                graphics.setClip(0, 0, 320, gameState != 14 ? 180 : 240);
                // get snow's count
                int length = pos.length;
                // draw snow
                for(int index = 0; index < length;index++){
                    for(int index2 = 0; index2 <= 0;index2++){
	                    // left small flake
	                    graphics.fillRect(pos[index][index2] + (gameState != 9 ? energy - 10 : 0), pos[index][index2+1] + snowOffset, 2, 2);
	                    // right small flake
	                    graphics.fillRect(pos[index][index2]+ (gameState != 9 ? 10 - energy : 0), pos[index][index2+1] + snowOffset2, 2, 2);
	                    // big flakes
	                    graphics.fillRect(pos[index][index2], pos[index][index2+1] + 50 + snowOffset, 3, 3);
	                    graphics.fillRect(pos[index][index2], pos[index][index2+1] + 50 + snowOffset2, 3, 3);
                    }
                }
                // move below to translate the screen 20 pixel down
                graphics.translate(0, 20);
				// setup a clip area
				graphics.setClip(0, 0, 320, 240);
				graphics.setColor(0x00000000);
				// draw a background for the game text
				graphics.fillRect(0, 59, 320, 140);
				graphics.setColor(0x002d8787);
				// draw a background for the game text
				graphics.fillRect(0, 60, 320, 138);
			    // draw the about
		    	drawText("VERSION 1.0",graphics, 0, 77, 1, 320, 1);
		    	drawText(menuText.toString(),graphics, 0, 95, 2, 320, 1);
		    	graphics.drawImage(about, 121, 120, Graphics.TOP|Graphics.LEFT);
		        // Undoes the 20-pixel shift before the corner label.
		        graphics.translate(0, -20);
                // setup a clip area
		        graphics.setClip(0, 0, 320, 240);
				graphics.drawImage(resumeImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
				graphics.setColor(0x00FFFFFF);
            }
            break;
            // level selection
            case 7:
            case 8:
            {
		    	// setup the white background
                graphics.setColor(0x00FFFFFF);
                // Level lists for quick game (7) and new game (8).
                graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
                // setup a clip area
                graphics.setClip(0, 0, 320, gameState != 14 ? 180 : 240);

                // get snow's count
                int length = pos.length;
                // draw snow
                for(int index = 0; index < length;index++){
                    for(int index2 = 0; index2 <= 0;index2++){
	                    // left small flake
	                    graphics.fillRect(pos[index][index2] + (gameState != 9 ? energy - 10 : 0), pos[index][index2+1] + snowOffset, 2, 2);
	                    // right small flake
	                    graphics.fillRect(pos[index][index2]+ (gameState != 9 ? 10 - energy : 0), pos[index][index2+1] + snowOffset2, 2, 2);
	                    // big flakes
	                    graphics.fillRect(pos[index][index2], pos[index][index2+1] + 50 + snowOffset, 3, 3);
	                    graphics.fillRect(pos[index][index2], pos[index][index2+1] + 50 + snowOffset2, 3, 3);
                    }
                }
            	// show the player
				graphics.setClip(0, 0, 320, 240);
    			// The rider stands at y 100 here, 20 pixels lower than on the main menu.
    			graphics.drawImage(frames[0][1][animFrames[0]], 106 + imageOffsets[1][animFrames[0]], 100, Graphics.TOP|Graphics.LEFT);

				// Panel with three rows at 150, 170 and 190, with the highlight 3 pixels above
				// each.
				graphics.setColor(0x00000000);
				// draw a background for the game text
				graphics.fillRect(40, 129, 240, 94);
				graphics.setColor(0x002d8787);
				// draw a background for the game text
				graphics.fillRect(41, 130, 238, 92);

			     //options
		    	graphics.setColor(0x00004647);
		    	// the box of options
		    	graphics.fillRect(42, 147 + cursor*20, 236, 14);

                // Only new game (state 8) marks locked levels, at 148, 168 and 188 beside each
                // row.
                if(gameState != 7){
                	if(!levelUnlocked[2]){
                    	graphics.drawImage(cursorImage, 96 , 188, Graphics.TOP|Graphics.LEFT);
                	}else{
                		if(!levelUnlocked[0])graphics.drawImage(cursorImage, 96 , 148, Graphics.TOP|Graphics.LEFT);
                	}
                	if(!levelUnlocked[1])graphics.drawImage(cursorImage, 96 , 168, Graphics.TOP|Graphics.LEFT);

		        }
	        	drawText(gameLevels[0],graphics, 0, 150, 0, 320, 1);
	        	drawText(gameLevels[1],graphics, 0, 170, 0, 320, 1);
	        	drawText(gameLevels[2],graphics, 0, 190, 0, 320, 1);

                graphics.drawImage(hudImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
				graphics.drawImage(resumeImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
            }
            break;
            case 9:
                // The intro has its own try, so a missing intro image loses only the rest of that
                // draw, which is then printed.
                try{
                // setup a clip area
                graphics.setClip(0, 0, 320, 240);
                // sky color
		        graphics.setColor(0x006686b0);
			    graphics.fillRect(0, 0, 320, 240);
			    // ground
		    	graphics.setColor(0x00e6e9ef);
			    // Ground band over the lower third, below the snow clip.
			    graphics.fillRect(0, 160, 320, 80);
		    	// draw chars
				graphics.drawImage(charImages[0], 0, 155, Graphics.TOP|Graphics.LEFT);

				//draw hammer
				graphics.drawImage(backgroundImage, 185, 110, Graphics.TOP|Graphics.LEFT);

		        // setup the white background
		        graphics.setColor(0x00FFFFFF);
                graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
                // setup a clip area
                graphics.setClip(0, 0, 320, gameState != 14 ? 180 : 240);
                // get snow's count
                int length = pos.length;
                // draw snow
                for(int index = 0; index < length;index++){
                    for(int index2 = 0; index2 <= 0;index2++){
	                    // left small flake
	                    graphics.fillRect(pos[index][index2] + (gameState != 9 ? energy - 10 : 0), pos[index][index2+1] + snowOffset, 2, 2);
	                    // right small flake
	                    graphics.fillRect(pos[index][index2]+ (gameState != 9 ? 10 - energy : 0), pos[index][index2+1] + snowOffset2, 2, 2);
	                    // big flakes
	                    graphics.fillRect(pos[index][index2], pos[index][index2+1] + 50 + snowOffset, 3, 3);
	                    graphics.fillRect(pos[index][index2], pos[index][index2+1] + 50 + snowOffset2, 3, 3);
                    }
                }
                // draw the dialog
                if(counters[1]==0){
	    			// draw the panel background
	    			graphics.setColor(0x00000000);
	    			// Dialog height follows the goal text: four lines for stages 3 to 5, two for
	    			// quick games, and one for races.
	    			if(stage>=3&&stage<6){
		    			graphics.fillRect(0, -10, 320, 100);
		    			graphics.setColor(0x002d8787);
		    			graphics.fillRect(0, -9, 320, 98);
	    			}else if(stage<3){
		    			graphics.fillRect(0, -2, 320, 65);
		    			graphics.setColor(0x002d8787);
		    			graphics.fillRect(0, -1, 320, 63);
	    			}else if(stage>=6){
		    			graphics.fillRect(0, -2, 320, 45);
		    			graphics.setColor(0x002d8787);
		    			graphics.fillRect(0, -1, 320, 43);
	    			}
                }
                // draw the dialog text
    			if(counters[1]==0){
    				drawText(message.toString(),graphics, 0, 5, 2, 320, 1);
    				// 'Press 5' shows on 6 of every 10 frames.
    				if(blinkCount<=5){
    					if(stage>=3&&stage<6){
    						drawText("Press 5",graphics, 0, 75, 2, 320, 1);
    					}else if(stage<3){
    						drawText("Press 5",graphics, 0, 45, 2, 320, 1);
    					}else if(stage>=6){
    						drawText("Press 5",graphics, 0, 48, 2, 320, 1);
    					}
    				}

    			}
    			 // setup a clip area
		    	graphics.setClip(0, 0, 320, 240);
		    	// Intro trail particles, with a second copy 50 pixels right in races.
		    	graphics.setColor(0x00d4d4d4);
		    	// show the bars
	        	for(int index=0;index<bars.length;index++){
		            // Only bars with positive life are drawn. From stage 6, a second copy
		            // sits 50 pixels to the right, matching the second player.
		            if(bars[index].life>0){
		            	graphics.setColor(0x00DDE0E5);
			        	graphics.fillRect(bars[index].x , bars[index].y, 14, 10);
			        	graphics.setColor(0x00D7DCE6);
			        	graphics.fillRect(bars[index].x+2 , bars[index].y, 10, 10);
			        	//another object front
			        	if(stage>5){
			            	graphics.setColor(0x00DDE0E5);
				        	graphics.fillRect(50 + bars[index].x , bars[index].y, 14, 10);
				        	graphics.setColor(0x00D7DCE6);
				        	graphics.fillRect(50 + bars[index].x+2 , bars[index].y, 10, 10);
			        	}
		            }

	        	}
	            //show the players
	            if(posY[0] <= 320){
	                // 9 - animFrames[1] indexes frames[.][3] and imageOffsets[3], so animFrames[1] must
	                // stay from 0 to 9. The frames[1] player is drawn 50 pixels right only from
	                // stage 6. Players are drawn 65 pixels above posY[0] here, and again at posY[0]
	                // while attacking.
	                if(stage > 5) graphics.drawImage(frames[1][3][9 - animFrames[1]], 50 + posX[0]
	   	              + imageOffsets[3][9 - animFrames[1]], posY[0] - 65, Graphics.TOP|Graphics.LEFT);
	            	// The intro rider goes through frames[.][3] from 9 down to 4 as animFrames[1]
	            	// climbs.
	            	graphics.drawImage(frames[0][3][9 - animFrames[1]], posX[0]
	            	              + imageOffsets[3][9 - animFrames[1]], posY[0] - 65, Graphics.TOP|Graphics.LEFT);
	            }

	            // draw an effect when attacking
	            if(attackTimers[0] > 0){
	            	// setup a clip area
		            graphics.setClip(0, 0, 320, 240);

	                // attackTimers[0] is the tick counter for the attack effect. Ticks 1 and 2 show
	                // effectImages[0]. Ticks 5–7, 10–13 and 16–18 step through cells of
	                // effectImages[1], [2] and [3]. Tick 20 shows effectImages[0] again. Ticks
	                // 3–4, 8–9, 14–15 and 19 draw no effect.
	                if(attackTimers[0] < 3){// for the first two frames
	                	// setup a clip area
	    		        graphics.setClip(87, 182, 66, 18);
	                    graphics.drawImage(effectImages[0], 87, 182, Graphics.TOP|Graphics.LEFT);
	                }// 5 - 7
	                else if(attackTimers[0] > 4 && attackTimers[0] < 8){
	                	// Ticks 5 and 6 draw strip 1 at 97 and 88 under a 9-pixel clip at 106,
	                	// showing cells 1 and 2; tick 7 goes back to x 97.
	                	if(attackTimers[0] < 7){
				        	graphics.setClip(106, 193, 9, 13);
	                		// shift
	                		graphics.drawImage(effectImages[1], 106 - (attackTimers[0] - 4)*9, 193, Graphics.TOP|Graphics.LEFT);
	                	}else{
				        	graphics.setClip(106, 193, 9, 13);
	                		graphics.drawImage(effectImages[1], 97, 193, Graphics.TOP|Graphics.LEFT);
	                	}
	                }else if(attackTimers[0] > 9 && attackTimers[0] < 14){
	                	// Strip 2 uses 12-pixel cells: ticks 10 to 12 draw it at 106, 94 and 82,
	                	// and tick 13 holds cell 1.
	                	if(attackTimers[0] < 13){
				        	graphics.setClip(106, 193, 12, 13);
	                		// shift
	                		graphics.drawImage(effectImages[2], 106 - (attackTimers[0] - 10)*12, 193, Graphics.TOP|Graphics.LEFT);
	                	}else{
				        	graphics.setClip(106, 193, 12, 13);
	                		graphics.drawImage(effectImages[2], 94, 193, Graphics.TOP|Graphics.LEFT);
	                	}
	                }else if(attackTimers[0] > 15 && attackTimers[0] < 19){
	                	// Strip 3 follows the same pattern for ticks 16 and 17, then holds at tick
	                	// 18.
	                	if(attackTimers[0] < 18){
				        	graphics.setClip(106, 193, 12, 13);
	                		// shift
	                		graphics.drawImage(effectImages[3], 106 - (attackTimers[0] - 15)*12, 193, Graphics.TOP|Graphics.LEFT);
	                	}else{
				        	graphics.setClip(106, 193, 12, 13);
	                		graphics.drawImage(effectImages[3], 94, 193, Graphics.TOP|Graphics.LEFT);
	                	}
	                }
	                else if(attackTimers[0] == 20){
	                	// setup a clip area
	    		        graphics.setClip(87, 182, 66, 18);
	                    // Tick 20 draws the box picture 18 pixels higher inside the same clip,
	                    // showing its lower half.
	                    graphics.drawImage(effectImages[0], 87, 164, Graphics.TOP|Graphics.LEFT);
	                }
	        		// setup a clip area
	        		graphics.setClip(0, 0, 320, 240);
		            // During the effect the riders are drawn again at posY itself, 65 pixels lower
		            // than the walk-in pose.
		            if(stage > 5) graphics.drawImage(frames[1][3][9 - animFrames[1]], 50 + posX[0]
	  	              + imageOffsets[3][9 - animFrames[1]], posY[0], Graphics.TOP|Graphics.LEFT);
		            graphics.drawImage(frames[0][3][9 - animFrames[1]], posX[0]
		            	              + imageOffsets[3][9 - animFrames[1]], posY[0], Graphics.TOP|Graphics.LEFT);
	            }
		        // setup a clip area
		        graphics.setClip(0, 0, 320, 240);
		    	// Foreground drawn last, over the riders.
		    	graphics.drawImage(charImages[1], 0, 178, Graphics.TOP|Graphics.LEFT);
                }catch(Exception e2){ e2.printStackTrace();}
            break;
            case 10:
                drawScene(graphics);
            break;
            case 11:
                drawScene(graphics);
		    	// drawScene leaves the origin shifted by -cameraY, so translating by cameraY
		    	// brings back screen coordinates for the overlay.
		    	graphics.translate(cameraX, cameraY);
                // setup a clip area
		        graphics.setClip(0, 0, 320, 240);
            	// Quick games pick one of four panels: time and score both beaten, only time
            	// beaten, only score beaten, or neither. count and bestTime2 hold the earlier
            	// records set by recordScore.
            	if(stage < 3){
            		graphics.setColor(0x00000000);
            	    // Both records beaten: 'Congrats!' with both old and new values.
            	    if(bestTime2 > elapsedSeconds && count < score || softR == 0){
	    			    // draw a background for the game text
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 66, 320, 240);
	    			    graphics.translate(0, 65);
	    		    	drawText(challengeGoals[0],graphics, 0, 34, 1, 320, 1);
	            		// best score
    	    		    drawText(challengeGoals[1],graphics, 10, 54, 2, 320, 0);
	        		    drawText(formatTime(bestTime2),graphics, 310, 54, 2, 320, 2);
            		    // current score
    	    		    drawText(challengeGoals[2],graphics, 10, 74, 1, 320, 0);
	        		    drawText(formatTime(elapsedSeconds),graphics, 310, 74, 1, 320, 2);
    	    		    drawText(challengeGoals[3],graphics, 10, 94, 2, 320, 0);
	        		    drawText(""+count,graphics, 310, 94, 2, 320, 2);
    	    		    drawText(challengeGoals[4],graphics, 10, 114, 1, 320, 0);
	        		    drawText(""+score,graphics, 310, 114, 1, 320, 2);
                        // Stage 2, the last quick game, ends with 'Game Over'; stages 0 and 1
                        // blink 'Press 5'.
                        if(stage>=2){
			        	    drawText(challengeGoals[5],graphics, 0, 134, 1, 320, 1);
                        }else{
           			    	if(blinkCount>=10)drawText(challengeGoals[6],graphics, 0, 134, 1, 320, 1);
                        }
	    		        graphics.translate(0, -65);
			        }else if(bestTime2 > elapsedSeconds && count >= score || softR == 1){
	    			    // draw a background for the game text
	    			    graphics.setColor(0x002d8787);
	    			    // Only the time was beaten: the score line shows just this run's score and
	    			    // 'Retry?'.
	    			    graphics.fillRect(0, 80, 320, 240);
	    			    graphics.translate(0, 75);

	    		    	drawText(challengeGoals[0],graphics, 0, 45, 1, 320, 1);
            		    // best time
    	    		    drawText(challengeGoals[1],graphics, 10, 65, 2, 320, 0);
	        		    drawText(formatTime(bestTime2),graphics, 310, 65, 2, 320, 2);
            		    // current time
    	    		    drawText(challengeGoals[2],graphics, 10, 85, 1, 320, 0);
	        		    drawText(formatTime(elapsedSeconds),graphics, 310, 85, 1, 320, 2);
	    		    	drawText(challengeGoals[7],graphics, 10, 105, 2, 320, 0);
	        		    drawText(""+score,graphics, 310, 105, 2, 320, 2);
	    		    	drawText(challengeGoals[8],graphics, 0, 125, 1, 320, 1);
                        graphics.translate(0, -75);
                        graphics.drawImage(hudImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
		                graphics.drawImage(helpKeyImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
			        }else if(bestTime2 <= elapsedSeconds && count < score || softR == 2){
	    			    // draw a background for the game text
	    			    graphics.setColor(0x002d8787);
	    			    // Only the score was beaten: 'You Lose!' with the run time and both
	    			    // scores.
	    			    graphics.fillRect(0, 117, 320, 240);
	    			    graphics.translate(0, 75);
			        	// setup a clip area
				        graphics.setClip(0, 0, 320, 240);
		    		    drawText(challengeGoals[9],graphics, 0, 46, 1, 320, 1);
    	    		    // current time
	    		    	drawText(challengeGoals[10],graphics, 10, 66, 2, 320, 0);
	        		    drawText(formatTime(elapsedSeconds),graphics, 310, 66, 2, 320, 2);
    	    		    drawText(challengeGoals[3],graphics, 10, 86, 2, 320, 0);
	        		    drawText(""+count,graphics, 310, 86, 2, 320, 2);
    	    		    drawText(challengeGoals[4],graphics, 10, 106, 1, 320, 0);
	        		    drawText(""+score,graphics, 310, 106, 1, 320, 2);
	    		    	drawText(challengeGoals[8],graphics, 0, 126, 1, 320, 1);
                        graphics.translate(0, -75);
                        graphics.drawImage(hudImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
		                graphics.drawImage(helpKeyImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
			        }else if(bestTime2 <= elapsedSeconds && count >= score || softR == 3){
	    			    // draw a background for the game text
	    			    graphics.setColor(0x002d8787);
	    			    // Neither record beaten: 'You Lose!', the run time and the score.
	    			    graphics.fillRect(0, 87, 320, 240);
	    			    graphics.translate(0, 75);
	    		    	drawText(challengeGoals[9],graphics, 0, 55, 1, 320, 1);
    	    		    // current time
	    		    	drawText(challengeGoals[10],graphics, 10, 75, 2, 320, 0);
	        		    drawText(formatTime(elapsedSeconds),graphics, 310, 75, 2, 320, 2);
	    		    	drawText(challengeGoals[7],graphics, 10, 95, 2, 320, 0);
	        		    drawText(""+score,graphics, 310, 95, 2, 320, 2);
	    		    	drawText(challengeGoals[8],graphics, 0, 115, 1, 320, 1);
                        graphics.translate(0, -75);
                        graphics.drawImage(hudImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
		                graphics.drawImage(helpKeyImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
			        }
            	}else if((stage>=3&&stage<6)){
            		// Challenge stages 3 to 5 show the same four panels, titled 'Challenge
            		// Failed!' or 'Challenge Completed!'.
            		graphics.setColor(0x00000000);
            	    // For stage 3 to 5, this first set is used only while confirmPressed is not
            	    // 1 and softR is negative. Any forced softR value therefore lands in the
            	    // second set below.
            	    if(confirmPressed!=1&&softR<0){
            	    	graphics.setColor(0x002d8787);
                	    // Time and score both beaten but the goals missed: 'Challenge Failed!'
                	    // with every value.
                	    if(bestTime2 > elapsedSeconds && count < score || softR == 0){
    	    		    graphics.setColor(0x002d8787);
    	    		    graphics.fillRect(0, 69, 320, 240);
    	    		    graphics.translate(0, 25);
        		    	drawText(challengeGoals[14],graphics, 0, 76, 1, 320, 1);
    	    		    drawText(challengeGoals[1],graphics, 10, 96, 2, 320, 0);
	        		    drawText(formatTime(bestTime2),graphics, 310, 96, 2, 320, 2);
            		    // current time
    	    		    drawText(challengeGoals[2],graphics, 10, 116, 1, 320, 0);
	        		    drawText(formatTime(elapsedSeconds),graphics, 310, 116, 1, 320, 2);
    	    		    drawText(challengeGoals[3],graphics, 10, 136, 2, 320, 0);
	        		    drawText(""+count,graphics, 310, 136, 2, 320, 2);
    	    		    drawText(challengeGoals[4],graphics, 10, 156, 1, 320, 0);
	        		    drawText(""+score,graphics, 310, 156, 1, 320, 2);
	    		    	drawText(challengeGoals[8],graphics, 0, 176, 1, 320, 1);
	    		        graphics.translate(0, -25);
                        graphics.drawImage(hudImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
		                graphics.drawImage(helpKeyImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
                	    }else if(bestTime2 > elapsedSeconds && count >= score || softR == 1){
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 77, 320, 240);

        		    	drawText(challengeGoals[14],graphics, 0, 85, 1, 320, 1);
            		    // best time
    	    		    drawText(challengeGoals[1],graphics, 10, 105, 2, 320, 0);
	        		    drawText(formatTime(bestTime2),graphics, 310, 105, 2, 320, 2);
            		    // current time
    	    		    drawText(challengeGoals[2],graphics, 10, 125, 1, 320, 0);
	        		    drawText(formatTime(elapsedSeconds),graphics, 310, 125, 1, 320, 2);
	    		    	drawText(challengeGoals[7],graphics, 10, 145, 2, 320, 0);
	        		    drawText(""+score,graphics, 310, 145, 2, 320, 2);
	    		    	drawText(challengeGoals[8],graphics, 0, 165, 1, 320, 1);
                        graphics.drawImage(hudImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
		                graphics.drawImage(helpKeyImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
                	    }else if(bestTime2 <= elapsedSeconds && count < score || softR == 2){
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 78, 320, 240);

  	    		        graphics.translate(0, 25);
        		    	drawText(challengeGoals[14],graphics, 0, 84, 1, 320, 1);

        		    	drawText(challengeGoals[10],graphics, 10, 104, 2, 320, 0);
	        		    drawText(formatTime(elapsedSeconds),graphics, 310, 104, 2, 320, 2);
    	    		    drawText(challengeGoals[3],graphics, 10, 124, 1, 320, 0);
	        		    drawText(""+count,graphics, 310, 124, 1, 320, 2);
    	    		    drawText(challengeGoals[4],graphics, 10, 144, 2, 320, 0);
	        		    drawText(""+score,graphics, 310, 144, 2, 320, 2);
	    		    	drawText(challengeGoals[8],graphics, 0, 164, 1, 320, 1);
	    		        graphics.translate(0, -25);
                        graphics.drawImage(hudImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
		                graphics.drawImage(helpKeyImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
                	    }else if(bestTime2 <= elapsedSeconds && count>= score || softR == 3){
	    			    // draw a background for the game text
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 88, 320, 240);

        		    	drawText(challengeGoals[14],graphics, 0, 95, 1, 320, 1);
    	    		    // current time
        		    	drawText(challengeGoals[10],graphics, 10, 115, 2, 320, 0);
	        		    drawText(formatTime(elapsedSeconds),graphics, 310, 115, 2, 320, 2);
	    		    	drawText(challengeGoals[7],graphics, 10, 135, 2, 320, 0);
	        		    drawText(""+score,graphics, 310, 135, 2, 320, 2);
	    		    	drawText(challengeGoals[8],graphics, 0, 155, 1, 320, 1);
                        graphics.drawImage(hudImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
		                graphics.drawImage(helpKeyImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
                	    }
            	    }else{
                	    // Goals met (confirmPressed 1): 'Challenge Completed!' with a blinking
                	    // 'Press 5' that leads to the unlock screen or the race.
                	    if(bestTime2 > elapsedSeconds && count < score || softR == 0){
                	    	graphics.fillRect(0, 67, 320, 125);
                	        // draw panel background
	    		            graphics.setColor(0x002d8787);
	    		            graphics.fillRect(0, 68, 320, 123);
        		    	drawText(challengeGoals[11],graphics, 0, 35, 1, 320, 1);
    	    		    drawText(challengeGoals[1],graphics, 10, 55, 2, 320, 0);
	        		    drawText(formatTime(bestTime2),graphics, 310, 55, 2, 320, 2);
            		    // current time
    	    		    drawText(challengeGoals[2],graphics, 10, 75, 1, 320, 0);
	        		    drawText(formatTime(elapsedSeconds),graphics, 310, 75, 1, 320, 2);
    	    		    drawText(challengeGoals[3],graphics, 10, 95, 2, 320, 0);
	        		    drawText(""+count,graphics, 310, 95, 2, 320, 2);
    	    		    drawText(challengeGoals[4],graphics, 10, 115, 1, 320, 0);
	        		    drawText(""+score,graphics, 310, 115, 1, 320, 2);
            			if(blinkCount>=10)drawText(challengeGoals[12],graphics, 0, 135, 1, 320, 1);
                	    }else if(bestTime2 > elapsedSeconds && count >= score || softR == 1){
    	    		    graphics.fillRect(0, 77, 320, 105);
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 77+1, 320, 240);
	    			    graphics.translate(0, 65);

        		    	drawText(challengeGoals[11],graphics, 0, 45, 1, 320, 1);
            		    // best time
    	    		    drawText(challengeGoals[1],graphics, 10, 65, 2, 320, 0);
	        		    drawText(formatTime(bestTime2),graphics, 310, 65, 2, 320, 2);
            		    // current time
    	    		    drawText(challengeGoals[2],graphics, 10, 85, 1, 320, 0);
	        		    drawText(formatTime(elapsedSeconds),graphics, 310, 85, 1, 320, 2);
	    		    	drawText(challengeGoals[7],graphics, 10, 105, 2, 320, 0);
	        		    drawText(""+score,graphics, 310, 105, 2, 320, 2);
            			if(blinkCount>=10)drawText(challengeGoals[12],graphics, 0, 125, 1, 320, 1);
	    			    graphics.translate(0, -65);
                	    }else if(bestTime2 <= elapsedSeconds && count < score || softR == 2){
    	    		    	graphics.fillRect(0, 76, 320, 105);
	    			        graphics.setColor(0x002d8787);
	    			        graphics.fillRect(0, 76+1, 320, 240);
        		    	    drawText(challengeGoals[11],graphics, 0, 84, 1, 320, 1);
	    		    	drawText(challengeGoals[10],graphics, 10, 104, 2, 320, 0);
	        		    drawText(formatTime(elapsedSeconds),graphics, 310, 104, 2, 320, 2);
    	    		    drawText(challengeGoals[3],graphics, 10, 124, 2, 320, 0);
	        		    drawText(""+count,graphics, 310, 124, 2, 320, 2);
    	    		    drawText(challengeGoals[4],graphics, 10, 144, 1, 320, 0);
	        		    drawText(""+score,graphics, 310, 144, 1, 320, 2);
	    		        if(blinkCount>=10)drawText(challengeGoals[12],graphics, 0, 164, 1, 320, 1);
                	    }else if(bestTime2 <= elapsedSeconds && count>= score || softR == 3){
	    			    // draw a background for the game text
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 89, 320, 240);

        		    	drawText(challengeGoals[11],graphics, 0, 136, 1, 320, 1);
    	    		    // current time
        		    	drawText(challengeGoals[10],graphics, 10, 156, 2, 320, 0);
	        		    drawText(formatTime(elapsedSeconds),graphics, 310, 156, 2, 320, 2);
	    		    	drawText(challengeGoals[7],graphics, 10, 176, 2, 320, 0);
	        		    drawText(""+score,graphics, 310, 176, 2, 320, 2);
	    		        if(blinkCount>=10)drawText(challengeGoals[12],graphics, 0, 196, 1, 320, 1);
                	    }
            	    }
            	}else if(stage>=6){
            		// Race stages 6 to 8: 'Race Failed!' or 'Race Completed!' with the same four
            		// layouts.
            		graphics.setColor(0x00000000);
            	    // For stage 6 and up the test is softR != 0. So softR 0 (or confirmPressed
            	    // 1) selects the second set, while a forced 1 to 3 still uses this first set.
            	    if(confirmPressed!=1&&softR!=0){
                	    // Race lost: the same four value layouts under 'Race Failed!', each ending
                	    // in 'Retry?'.
                	    if(bestTime2 > elapsedSeconds && count < score || softR == 0){
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 68, 320, 240);
	    			    graphics.translate(0, 25);
        		    	drawText(challengeGoals[19],graphics, 0, 75, 1, 320, 1);
    	    		    drawText(challengeGoals[1],graphics, 10, 95, 2, 320, 0);
	        		    drawText(formatTime(bestTime2),graphics, 310, 95, 2, 320, 2);
            		    // current time
    	    		    drawText(challengeGoals[2],graphics, 10, 115, 1, 320, 0);
	        		    drawText(formatTime(elapsedSeconds),graphics, 310, 115, 1, 320, 2);
    	    		    drawText(challengeGoals[3],graphics, 10, 135, 2, 320, 0);
	        		    drawText(""+count,graphics, 310, 135, 2, 320, 2);
    	    		    drawText(challengeGoals[4],graphics, 10, 155, 1, 320, 0);
	        		    drawText(""+score,graphics, 310, 155, 1, 320, 2);
	    		    	drawText(challengeGoals[8],graphics, 0, 175, 1, 320, 1);
	    		    	graphics.translate(0, -25);
                	    System.out.println("888888888888888888888");

                	    }else if(bestTime2 > elapsedSeconds && count >= score || softR == 1){
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 78, 320, 240);
	    			    graphics.translate(0, 25);
        		    	drawText(challengeGoals[19],graphics, 0, 85, 1, 320, 1);
            		    // best time
    	    		    drawText(challengeGoals[1],graphics, 10, 105, 2, 320, 0);
	        		    drawText(formatTime(bestTime2),graphics, 310, 105, 2, 320, 2);
            		    // current time
    	    		    drawText(challengeGoals[2],graphics, 10, 125, 1, 320, 0);
	        		    drawText(formatTime(elapsedSeconds),graphics, 310, 125, 1, 320, 2);
	    		    	drawText(challengeGoals[7],graphics, 10, 145, 2, 320, 0);
	        		    drawText(""+score,graphics, 310, 145, 2, 320, 2);
	    		    	drawText(challengeGoals[8],graphics, 0, 165, 1, 320, 1);
	    		    	graphics.translate(0, -25);
                	    }else if(bestTime2 <= elapsedSeconds && count < score || softR == 2){
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 78, 320, 240);
	    			    graphics.translate(0, 25);
        		    	drawText(challengeGoals[19],graphics, 0, 85, 1, 320, 1);
        		    	drawText(challengeGoals[10],graphics, 10, 105, 2, 320, 0);
	        		    drawText(formatTime(elapsedSeconds),graphics, 310, 105, 2, 320, 2);
    	    		    drawText(challengeGoals[3],graphics, 10, 125, 2, 320, 0);
	        		    drawText(""+count,graphics, 310, 125, 2, 320, 2);
    	    		    drawText(challengeGoals[4],graphics, 10, 145, 1, 320, 0);
	        		    drawText(""+score,graphics, 310, 145, 1, 320, 2);
	    		    	drawText(challengeGoals[8],graphics, 0, 165, 1, 320, 1);
	    		        graphics.translate(0, -25);
                	    }else if(bestTime2 <= elapsedSeconds && count>= score || softR == 3){
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 88, 320, 240);
	    			    graphics.translate(0, 25);
        		    	drawText(challengeGoals[19],graphics, 0, 95, 1, 320, 1);
    	    		    // current time
        		    	drawText(challengeGoals[10],graphics, 10, 115, 2, 320, 0);
	        		    drawText(formatTime(elapsedSeconds),graphics, 310, 115, 2, 320, 2);
	    		    	drawText(challengeGoals[7],graphics, 10, 135, 2, 320, 0);
	        		    drawText(""+score,graphics, 310, 135, 2, 320, 2);
	    		    	drawText(challengeGoals[8],graphics, 0, 155, 1, 320, 1);
	    		    	graphics.translate(0, -25);
                	    }
                        // Both corner labels are shared by all four lost-race panels.
                        graphics.drawImage(hudImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
		                graphics.drawImage(helpKeyImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
            	    }else{
                	    // Race won: 'Race Completed!'. In stage 8 the closing line is the steady
                	    // 'Game Over' string, and in the other race stages 'Press 5' blinks.
                	    if(bestTime2 > elapsedSeconds && count < score || softR == 0){
                	    	graphics.fillRect(0, 66, 320, 128);
                	        // draw panel background
	    		        graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 66+1, 320, 240);
        		    	drawText(challengeGoals[15],graphics, 0, 75, 1, 320, 1);
    	    		    drawText(challengeGoals[1],graphics, 10, 95, 2, 320, 0);
	        		    drawText(formatTime(bestTime2),graphics, 310, 95, 2, 320, 2);
            		    // current time
    	    		    drawText(challengeGoals[2],graphics, 10, 115, 1, 320, 0);
	        		    drawText(formatTime(elapsedSeconds),graphics, 310, 115, 1, 320, 2);
    	    		    drawText(challengeGoals[3],graphics, 10, 135, 2, 320, 0);
	        		    drawText(""+count,graphics, 310, 135, 2, 320, 2);
    	    		    drawText(challengeGoals[4],graphics, 10, 155, 1, 320, 0);
	        		    drawText(""+score,graphics, 310, 155, 1, 320, 2);
	    		        // At stage 8, challengeGoals[16] shows steadily. Other levels blink
	    		        // challengeGoals[17] from blinkCount 10.
	    		        if(stage==8)drawText(challengeGoals[16],graphics, 0, 175, 1, 320, 1);
	    		        else
	    		        if(blinkCount>=10)drawText(challengeGoals[17],graphics, 0, 174, 1, 320, 1);
                	    }else if(bestTime2 > elapsedSeconds && count >= score || softR == 1){
    			        graphics.fillRect(0, 75, 320, 107);
	    			    // draw a background for the game text
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 75+1, 320, 240);

        		    	drawText(challengeGoals[15],graphics, 0, 84, 1, 320, 1);
            		    // best time
    	    		    drawText(challengeGoals[1],graphics, 10, 104, 2, 320, 0);
	        		    drawText(formatTime(bestTime2),graphics, 310, 104, 2, 320, 2);
            		    // current time
    	    		    drawText(challengeGoals[2],graphics, 10, 124, 1, 320, 0);
	        		    drawText(formatTime(elapsedSeconds),graphics, 310, 124, 1, 320, 2);
	    		    	drawText(challengeGoals[7],graphics, 10, 144, 2, 320, 0);
	        		    drawText(""+score,graphics, 310, 144, 2, 320, 2);
	    		        if(stage==8)drawText(challengeGoals[16],graphics, 0, 164, 1, 320, 1);
	    		        else
	    		        if(blinkCount>=10)drawText(challengeGoals[17],graphics, 0, 164, 1, 320, 1);
                	    }else if(bestTime2 <= elapsedSeconds && count < score || softR == 2){
    	    		    	graphics.fillRect(0, 76, 320, 105);
	    			        graphics.setColor(0x002d8787);
	    			        graphics.fillRect(0, 76+1, 320, 240);
        		    	    drawText(challengeGoals[15],graphics, 0, 84, 1, 320, 1);
	    		    	drawText(challengeGoals[10],graphics, 10, 104, 2, 320, 0);
	        		    drawText(formatTime(elapsedSeconds),graphics, 310, 104, 2, 320, 2);
    	    		    drawText(challengeGoals[3],graphics, 10, 124, 2, 320, 0);
	        		    drawText(""+count,graphics, 310, 124, 2, 320, 2);
    	    		    drawText(challengeGoals[4],graphics, 10, 144, 1, 320, 0);
	        		    drawText(""+score,graphics, 310, 144, 1, 320, 2);
	    		        if(stage==8)drawText(challengeGoals[16],graphics, 0, 164, 1, 320, 1);
	    		        else
	    		        if(blinkCount>=10)drawText(challengeGoals[17],graphics, 0, 164, 1, 320, 1);
                	    }else if(bestTime2 <= elapsedSeconds && count>= score || softR == 3){
    			        graphics.fillRect(0, 86, 320, 240);
	    			    // draw a background for the game text
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 86+1, 320, 240);

        		    	drawText(challengeGoals[15],graphics, 0, 94, 1, 320, 1);
    	    		    // current time
        		    	drawText(challengeGoals[10],graphics, 10, 114, 2, 320, 0);
	        		    drawText(formatTime(elapsedSeconds),graphics, 310, 114, 2, 320, 2);
	    		    	drawText(challengeGoals[7],graphics, 10, 134, 2, 320, 0);
	        		    drawText(""+score,graphics, 310, 134, 2, 320, 2);
	    		        if(stage==8)drawText(challengeGoals[16],graphics, 0, 154, 1, 320, 1);
	    		        else
	    		        if(blinkCount>=10)drawText(challengeGoals[17],graphics, 0, 154, 1, 320, 1);
                	    }
            	    }
            	}
            break;
            // pause menu
            case 12:
                // Pause draws the frozen course under a rounded six-row menu.
                drawScene(graphics);
                graphics.translate(cameraX, cameraY);
                // draw options' border and color box
				graphics.setColor(0x00000000);
				// Black border, then a teal panel inset by 1 pixel.
				graphics.fillRoundRect(95, 57, 130, 130, 10, 10);
			    graphics.setColor(0x002d8787);
			    graphics.fillRoundRect(96, 58, 128, 128, 10, 10);
                // options
            	graphics.setColor(0x00004647);
                // the box of options
            	graphics.fillRect(97, 66 + cursor*20, 126, 13);
            	// Text is drawn 20 pixels up, so the highlight at 66 + cursor*20 matches
            	// the rows in this order: 0 Resume, 1 Main Menu, 2 Sound, 3 Restart, 4 View Goals,
            	// 5 Exit. The translate after the list restores the origin.
            	graphics.translate(0, -20);
            	drawText("Main Menu",graphics, 0, 106, 2, 320, 1);
            	drawText("Resume",graphics, 0, 86, 2, 320, 1);
            	drawText("Restart",graphics, 0, 146, 2, 320, 1);
            	// The sound row shows the live soundOn value.
            	if(soundOn)drawText("Sound  On",graphics, 0, 126, 2, 320, 1);
            	else drawText("Sound  Off",graphics, 0, 126, 2, 320, 1);
            	drawText("View Goals",graphics, 0, 166, 2, 320, 1);
            	drawText("Exit",graphics, 0, 186, 2, 320, 1);
            	graphics.translate(0, 20);
            break;
            case 13:
                // Game over: frozen course, 'Game Over', the score and a blinking 'Press 5'.
                drawScene(graphics);
                graphics.translate(cameraX, cameraY);
                // setup a clip area
    	    	graphics.setClip(0, 0, 320, 240);
    			// draw a background for the game text
		    	graphics.setColor(0x00000000);
    	    	graphics.fillRect(0, 102 , 320, 240);
    	    	graphics.setColor(0x002d8787);
    	    	graphics.fillRect(0, 102+1 , 320, 240);
    	    	// draw the text
    	    	graphics.translate(0, 85);
				drawText(challengeGoals[16],graphics, 0, 40, 1, 320, 1);
        		// score
	    		drawText(challengeGoals[7],graphics, 10, 60, 2, 320, 0);
	        	drawText(""+score,graphics, 310, 60, 2, 320, 2);
	        	// infoStop blinks the prompt five frames on and five off.
	        	if(infoStop<5){
		        	drawText("Press 5",graphics, 0, 80, 1, 320, 1);
	        	}
            	graphics.translate(0, -85);
            break;
	    	// Loading screen: flat blue, with snow over the full height because the clip test
	    	// gives 240 in state 14.
	    	case 14:
	    	{
	    		// setup the background
	    		graphics.setColor(0x0060bbe5);
		        graphics.fillRect(0, 0, 320, 240);
		        // setup the white background
		        graphics.setColor(0x00FFFFFF);
                graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
                // setup a clip area
                graphics.setClip(0, 0, 320, gameState != 14 ? 180 : 240);
                // get snow's count
                int length = pos.length;
                // draw snow
                for(int index = 0; index < length;index++){
                    for(int index2 = 0; index2 <= 0;index2++){
	                    // left small flake
	                    graphics.fillRect(pos[index][index2] + (gameState != 9 ? energy - 10 : 0), pos[index][index2+1] + snowOffset, 2, 2);
	                    // right small flake
	                    graphics.fillRect(pos[index][index2]+ (gameState != 9 ? 10 - energy : 0), pos[index][index2+1] + snowOffset2, 2, 2);
	                    // big flakes
	                    graphics.fillRect(pos[index][index2], pos[index][index2+1] + 50 + snowOffset, 3, 3);
	                    graphics.fillRect(pos[index][index2], pos[index][index2+1] + 50 + snowOffset2, 3, 3);
                    }
                }
                // setup a clip area
                graphics.setClip(0, 0, 320, 240);
		    	drawText("Loading...",graphics, 0, 115, 2, 320, 1);
    	    	graphics.setColor(0x00ffffff);
	    	}
            break;
            // View goals from the pause menu: the intro goal text over the frozen course.
            case 15:
                drawScene(graphics);
                graphics.translate(cameraX, cameraY);
            	graphics.setColor(0x00000000);
                if(stage>=3&&stage<6){
	    			// draw panel background
	    			graphics.fillRect(0, 91, 320, 82);
	    			graphics.setColor(0x002d8787);
	    			graphics.fillRect(0, 91+1, 320, 80);
			    	drawText(message.toString(),graphics, 0, 93, 2, 320, 1);
        		    // Same blink rule as the intro dialog.
        		    if(blinkCount<=5)drawText("Press 5",graphics, 0, 160, 2, 320, 1);
                }else if(stage<3){
	    			// draw panel background
	    			graphics.fillRect(0, 88, 320, 66);
	    			graphics.setColor(0x002d8787);
	    			graphics.fillRect(0, 89, 320, 64);
			    	drawText(message.toString(),graphics, 0, 100, 2, 320, 1);
        		    if(blinkCount<=5)drawText("Press 5",graphics, 0, 140, 2, 320, 1);
                }else if(stage>=6){
	    			// draw panel background
	    			graphics.fillRect(0, 111, 320, 48);
	    			graphics.setColor(0x002d8787);
	    			graphics.fillRect(0, 112, 320, 46);
			    	drawText(message.toString(),graphics, 0, 118, 2, 320, 1);
        		    if(blinkCount<=5)drawText("Press 5",graphics, 0, 154, 2, 320, 1);
                }
            break;
            // Unlock announcement over the frozen course; run dismisses it after 51 frames.
            case 18:
            {
                drawScene(graphics);
                graphics.translate(cameraX, cameraY);
            	graphics.setClip(0, 0, 320, 240);
        	    // draw panel background
	    	    graphics.setColor(0x00000000);
	    	    // 24-pixel bar at y 148 with a teal inner strip.
	    	    graphics.fillRect(0, 0+(90+58), 320, 24);
	    	    graphics.setColor(0x002d8787);
	    	    graphics.fillRect(0, 1+(90+58), 320, 22);
	    	    // draw alt modes' text
	    	    if(stage>2&&stage<6)drawText("Race Mode Unlocked",graphics, 0, 154, 1, 320, 1);
	    	    if(stage>5&&stage<8)drawText("New Level Unlocked",graphics, 0, 154, 1, 320, 1);
            }
            break;
            // Settings: backdrop, snow, the rider on frames[0][1], and two rows, sound and reset.
            case 19:
            {
                // setup a clip area
                graphics.setClip(0, 0, 320, 240);
	    		// draw background
				graphics.drawImage(images[1], 0, 0, Graphics.TOP|Graphics.LEFT);
		        // setup the white background
		        graphics.setColor(0x00FFFFFF);
                graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
                // setup a clip area
                graphics.setClip(0, 0, 320, gameState != 14 ? 180 : 240);
                // get snow's count
                int length = pos.length;
                // draw snow
                for(int index = 0; index < length;index++){
                    for(int index2 = 0; index2 <= 0;index2++){
	                    // left small flake
	                    graphics.fillRect(pos[index][index2] + (gameState != 9 ? energy - 10 : 0), pos[index][index2+1] + snowOffset, 2, 2);
	                    // right small flake
	                    graphics.fillRect(pos[index][index2]+ (gameState != 9 ? 10 - energy : 0), pos[index][index2+1] + snowOffset2, 2, 2);
	                    // big flakes
	                    graphics.fillRect(pos[index][index2], pos[index][index2+1] + 50 + snowOffset, 3, 3);
	                    graphics.fillRect(pos[index][index2], pos[index][index2+1] + 50 + snowOffset2, 3, 3);
                    }
                }
                // setup a clip area
                graphics.setClip(0, 0, 320, 240);
            	// show the player
    			graphics.drawImage(frames[0][1][frameMap[animFrames[0]<8?animFrames[0]:15-animFrames[0]]], 106 + imageOffsets[1][frameMap[animFrames[0]<8?animFrames[0]:15-animFrames[0]]], 120, Graphics.TOP|Graphics.LEFT);

			    // The panel matches the two-row layout used in state 2.
			    graphics.setColor(0x00000000);
			    // draw a background for the game text
			    graphics.fillRect(40, 139, 240, 84);
			    graphics.setColor(0x002d8787);
			    graphics.fillRect(41, 140, 238, 82);
		    	graphics.setColor(0x00004647);
		    	// the box of options
		    	graphics.fillRect(42, 165 + cursor*20, 236, 14);
			    // Both rows are drawn when cursor is 0 or 1; any other value leaves the
			    // panel without text. The highlight at 165 + cursor*20 matches rows 168 and
			    // 188.
			    switch(cursor){
	            // Only cursor 0 or 1 shows the rows.
	            case 0:
	            case 1:
            		// mainMenuItems[5] is the sound entry, reused here as the first settings row.
            		drawText(mainMenuItems[5],graphics, 83, 168, 0, 155, 1);
	            	drawText("RESET GAME",graphics, 83, 188, 0, 155, 1);
	            	break;
	            default:
	            	break;
			    }
            	// Back on the right and select on the left.
            	graphics.drawImage(resumeImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
                graphics.drawImage(hudImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
            }
            break;
            // Reset confirmation: a single question bar, with the left soft key confirming and the
            // right one returning to settings.
            case 20:
            {
	    		// draw background
				graphics.drawImage(images[1], 0, 0, Graphics.TOP|Graphics.LEFT);
		        // setup the white background
		        graphics.setColor(0x00FFFFFF);
                graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
                // setup a clip area
                graphics.setClip(0, 0, 320, gameState != 14 ? 180 : 240);
                // get snow's count
                int length = pos.length;
                // draw snow
                for(int index = 0; index < length;index++){
                    for(int index2 = 0; index2 <= 0;index2++){
	                    // left small flake
	                    graphics.fillRect(pos[index][index2] + (gameState != 9 ? energy - 10 : 0), pos[index][index2+1] + snowOffset, 2, 2);
	                    // right small flake
	                    graphics.fillRect(pos[index][index2]+ (gameState != 9 ? 10 - energy : 0), pos[index][index2+1] + snowOffset2, 2, 2);
	                    // big flakes
	                    graphics.fillRect(pos[index][index2], pos[index][index2+1] + 50 + snowOffset, 3, 3);
	                    graphics.fillRect(pos[index][index2], pos[index][index2+1] + 50 + snowOffset2, 3, 3);
                    }
                }
                // setup a clip area
                graphics.setClip(0, 0, 320, 240);

		    	graphics.setColor(0x00000000);
                graphics.fillRect(0, 108, 320, 24);
		        graphics.setColor(0x002d8787);
                graphics.fillRect(0, 109, 320, 22);
			    // Centered inside an 155-pixel area starting at x 83.
			    drawText("Reset Game ?",graphics, 83, 114, 2, 155, 1);
                graphics.drawImage(hudImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
                graphics.drawImage(helpKeyImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
            }
            break;
            // States without a case draw nothing more.
            default:
            	return;
        }
        }
        catch(Exception e){e.printStackTrace();}
    }

    /**
     * Draws the course in world coordinates. The backdrop goes first, then the trails, crash
     * sprite, bonuses and pickups, flat obstacles and the rail, depth-sorted obstacles and hazard
     * rows around the player, the finish line, and then the HUD in screen coordinates. It returns
     * with the origin at -cameraY.
     */
    private void drawScene(Graphics graphics){


        // Single-player backdrop tiles are drawn before the camera shift, so they stay put on
        // screen.
        if(stage <= 5){
                for(int i0=0;i0<5;i0++){

                    graphics.drawImage(backImage,0,0+(i0<<6),0x14);

                }

        }


        // From here on, world y minus cameraY equals screen y.
        graphics.translate(0,-cameraY);


        if(stage > 5){


            // Race tiles snap to a 120x65 grid; with cameraY 1000 they start at 975 and five rows
            // cover 975 to 1300, more than the 240-pixel view.
            int cx0 = (cameraX / 120)*120 ;

            int cy0 = (cameraY / 65)*65 ;

            for(int i0=0;i0<5;i0++)
                graphics.drawImage(groundImage,cx0,cy0+(i0*65),0x14);
        }


        graphics.setColor(0xd4d4d4);


        // Player 0's trail: an 18x10 block with a lighter 10x10 core.
        for(int i0=0;i0<bars.length;i0++){


            if(bars[i0].life>0){

                graphics.setColor(16054265);



                graphics.fillRect(bars[i0].x-2,bars[i0].y,18,10);

                graphics.setColor(0xf2f8f8);

                graphics.fillRect(bars[i0].x+2,bars[i0].y,10,10);

            }

        }


        if(stage > 5){


            // Player 1's trail, in races only.
            for(int i0=0;i0<effects.length;i0++){


                if(effects[i0].life>0){

                    graphics.setColor(16054265);



                    graphics.fillRect(effects[i0].x-2,effects[i0].y,18,10);

                    graphics.setColor(0xf2f8f8);

                    graphics.fillRect(effects[i0].x+2,effects[i0].y,10,10);

                }

            }


        }


      // Crash sprite while the fall timer is between 14 and 29, placed 50 pixels below the rider.
      for(int i3=0;i3<playerCount;i3++){

          if((states[i3]==4)&&(counters2[i3]>13)&&(counters2[i3]<30)){



              playerSprite.setTransform(0x0) ;



              playerSprite.setPosition(posX[i3],posY[i3]+50) ;


              // comboCounts cycles 0 to 7 while crashed, and |value % 5| keeps it within five
              // frames.
              playerSprite.setFrame(Math.abs(comboCounts[i3]%5)) ;

              playerSprite.paint(graphics) ;
          }

      }







       // The loop runs twice; each pass draws both bonus slots and pickup slot i.
       for(int i=0;i<2;i++){
           if(bonuses[0]!=null && bonuses[0].state==0){


               // The clip shows one cell of bonus 0's strip. Frames 0 to 9 map to cells
               // 0,1,2,3,4,4,3,2,1,0; frame 7 shifts the strip left by 2 widths.
               graphics.setClip(bonuses[0].x, bonuses[0].y, bonuses[0].width, bonuses[0].height) ;


               graphics.drawImage(buttonImages[0], (bonuses[0].x - (bonuses[0].frame>4?9-bonuses[0].frame:bonuses[0].frame) * bonuses[0].width), bonuses[0].y, 0x14) ;


           }



           // The bonus 1 strip is shown through a 102-pixel clip, one cell per frame.
           if((bonuses[1]!=null) && (heartImage!=null)){


               graphics.setClip(bonuses[1].x, bonuses[1].y, 102, bonuses[1].height) ;

               graphics.drawImage(heartImage, bonuses[1].x - bonuses[1].frame * 102, bonuses[1].y, 0x14) ;

           }



           // The clip returns to the view rectangle in world coordinates.
           graphics.setClip(cameraX, cameraY, 320, 240) ;

           // Collected pickups disappear until recycling clears the flag.
           if((drifters[i]!=null) && (drifters[i].collected==0) ){



               graphics.drawImage(buttonImages[i+1], drifters[i].x, drifters[i].y, 0x14) ;
           }

       }







        // Flat obstacles and the rail, skipped once within 200 pixels of the finish. Types 0 and 1
        // are drawn by the depth-sorted loops below instead.
        for(int i=0;i<enemyCount;i++){


            if(bounds[i]!=null && (groundY-200)>bounds[i].y){




                switch(bounds[i].type){
                    case 2: {


                        graphics.drawImage(logoImage, bounds[i].x, bounds[i].y, 0x14) ;

                        break;
                    }
                    // A pair of sprites 78 pixels apart; transform 2 is TRANS_MIRROR, so the
                    // second faces the other way.
                    case 3:{

                        enemySprite.setTransform(0x0) ;


                        enemySprite.setPosition(bounds[i].x, bounds[i].y) ;

                        enemySprite.paint(graphics) ;



                       enemySprite.setTransform(0x2) ;



                       enemySprite.setPosition(bounds[i].x+78, bounds[i].y) ;

                       enemySprite.paint(graphics) ;

                        break;

                    }

                    // The rail's two end sprites sit 150 pixels above its origin. The rail body is
                    // then drawn from primitives.
                    case 5:{


                         enemySprite.setTransform(0x0) ;


                        enemySprite.setPosition(bounds[i].x-50, bounds[i].y-150) ;

                        enemySprite.paint(graphics) ;



                        enemySprite.setTransform(0x2) ;



                       enemySprite.setPosition(bounds[i].x+28, bounds[i].y-150) ;

                       enemySprite.paint(graphics) ;








                       // Rail outline: three slanted segments zigzag from x+8..x+22 at y+100 to
                       // x-52..x-38 at y+220, back to the right by y+350, and left again by y+480,
                       // joined by 10-pixel verticals. The state-5 motion in run follows these
                       // slants.
                       graphics.setColor( 8553090 );



       graphics.drawLine((bounds[i].x+8),(bounds[i].y+100), (bounds[i].x+21),(bounds[i].y+100) );


       graphics.drawLine((bounds[i].x+8),(bounds[i].y+100), (bounds[i].x-52),(bounds[i].y+220) );


       graphics.drawLine((bounds[i].x+22),(bounds[i].y+100), (bounds[i].x-38),(bounds[i].y+220) );


       graphics.drawLine((bounds[i].x-52),(bounds[i].y+220), (bounds[i].x-52),(bounds[i].y+230) );


       graphics.drawLine((bounds[i].x-38),(bounds[i].y+220), (bounds[i].x-38),(bounds[i].y+230) );


       graphics.drawLine((bounds[i].x-52),(bounds[i].y+230), (bounds[i].x+8),(bounds[i].y+350) );


       graphics.drawLine((bounds[i].x-38),(bounds[i].y+230), (bounds[i].x+22),(bounds[i].y+350) );


       graphics.drawLine((bounds[i].x+8),(bounds[i].y+350), (bounds[i].x+8),(bounds[i].y+360) );


       graphics.drawLine((bounds[i].x+22),(bounds[i].y+350), (bounds[i].x+22),(bounds[i].y+360) );


       graphics.drawLine((bounds[i].x+8),(bounds[i].y+360), (bounds[i].x-52),(bounds[i].y+480) );


       graphics.drawLine((bounds[i].x+22),(bounds[i].y+360), (bounds[i].x-38),(bounds[i].y+480) );



                       // Fill of the rail body: two triangles per slant plus small squares at the
                       // joints.
                       graphics.setColor( 14080479 );



       graphics.fillTriangle( (bounds[i].x+8),(bounds[i].y+101),  (bounds[i].x-38),(bounds[i].y+219),  (bounds[i].x+21),(bounds[i].y+101) );


       graphics.fillTriangle( (bounds[i].x+8),(bounds[i].y+101),  (bounds[i].x-51),(bounds[i].y+219),  (bounds[i].x-38),(bounds[i].y+219) );


       graphics.fillRect( (bounds[i].x-51),(bounds[i].y+219),13,12 );


       graphics.fillTriangle( (bounds[i].x-51),(bounds[i].y+230),  (bounds[i].x+21),(bounds[i].y+348),  (bounds[i].x+8),(bounds[i].y+348) );


       graphics.fillTriangle( (bounds[i].x-51),(bounds[i].y+230),  (bounds[i].x+21),(bounds[i].y+348),  (bounds[i].x-38),(bounds[i].y+230) );


       graphics.drawLine( (bounds[i].x+8),(bounds[i].y+348),  (bounds[i].x+21),(bounds[i].y+348) );


       graphics.fillRect( (bounds[i].x+9),(bounds[i].y+348),13,13 );


       graphics.fillTriangle( (bounds[i].x+8),(bounds[i].y+361),  (bounds[i].x-38),(bounds[i].y+479),  (bounds[i].x+21),(bounds[i].y+361) );


       graphics.fillTriangle( (bounds[i].x+8),(bounds[i].y+361),  (bounds[i].x-51),(bounds[i].y+479),  (bounds[i].x-38),(bounds[i].y+479) );


       graphics.setColor( 8553090 );


       graphics.drawLine( (bounds[i].x-51),(bounds[i].y+479), (bounds[i].x-37),(bounds[i].y+479) );


       // Narrower inner strip along the same slants for the rail's highlight.
       graphics.setColor( 12830153 );


       graphics.fillTriangle( (bounds[i].x+12),(bounds[i].y+101),  (bounds[i].x-41),(bounds[i].y+219),  (bounds[i].x+18),(bounds[i].y+101) );


       graphics.fillTriangle( (bounds[i].x+12),(bounds[i].y+101),  (bounds[i].x-48),(bounds[i].y+219),  (bounds[i].x-41),(bounds[i].y+219) );


       graphics.fillRect( (bounds[i].x-47),(bounds[i].y+219),6,12 );


       graphics.fillTriangle( (bounds[i].x-48),(bounds[i].y+230),  (bounds[i].x+18),(bounds[i].y+348),  (bounds[i].x+11),(bounds[i].y+348) );


       graphics.fillTriangle( (bounds[i].x-48),(bounds[i].y+230),  (bounds[i].x+18),(bounds[i].y+348),  (bounds[i].x-41),(bounds[i].y+230) );


       graphics.drawLine( (bounds[i].x+12),(bounds[i].y+348),  (bounds[i].x+18),(bounds[i].y+348) );


       graphics.fillRect( (bounds[i].x+13),(bounds[i].y+348),6,13 );


       graphics.fillTriangle( (bounds[i].x+12),(bounds[i].y+361),  (bounds[i].x-41),(bounds[i].y+479),  (bounds[i].x+18),(bounds[i].y+361) );


       graphics.fillTriangle( (bounds[i].x+12),(bounds[i].y+361),  (bounds[i].x-48),(bounds[i].y+479),  (bounds[i].x-41),(bounds[i].y+479) );


                       // Lighter edge along the first two slants.
                       graphics.setColor( 0xc1c1c1 );



       graphics.drawLine( (bounds[i].x+25),(bounds[i].y+120), (bounds[i].x-37),(bounds[i].y+220) );



       graphics.fillTriangle( (bounds[i].x+25),(bounds[i].y+120),  (bounds[i].x+12),(bounds[i].y+120),  (bounds[i].x-37),(bounds[i].y+220) );


       graphics.fillTriangle( (bounds[i].x+25),(bounds[i].y+120),  (bounds[i].x+12),(bounds[i].y+120),  (bounds[i].x+18),(bounds[i].y+110) );


       graphics.drawLine( (bounds[i].x-34),(bounds[i].y+225), (bounds[i].x+14),(bounds[i].y+330) );



       graphics.fillTriangle( (bounds[i].x-30),(bounds[i].y+230), (bounds[i].x-38),(bounds[i].y+230),  (bounds[i].x+13),(bounds[i].y+330) );


       graphics.fillTriangle( (bounds[i].x-37),(bounds[i].y+220),  (bounds[i].x-37),(bounds[i].y+230),  (bounds[i].x-32),(bounds[i].y+230) );


       // Short three-column tick marks along the rail, each column 2 pixels shorter than the one
       // before.
       graphics.setColor( 5592148 );


       graphics.fillRect( (bounds[i].x+12),(bounds[i].y+120),1,16 );
       graphics.fillRect( (bounds[i].x+11),(bounds[i].y+122),1,14 );
       graphics.fillRect( (bounds[i].x+10),(bounds[i].y+124),1,12 );

       graphics.fillRect( (bounds[i].x+2),(bounds[i].y+140),1,15 );
       graphics.fillRect( (bounds[i].x+1),(bounds[i].y+142),1,13 );
       graphics.fillRect( (bounds[i].x),(bounds[i].y+144),1,11 );

       graphics.fillRect( (bounds[i].x-8),(bounds[i].y+160),1,14 );
       graphics.fillRect( (bounds[i].x-9),(bounds[i].y+162),1,12 );
       graphics.fillRect( (bounds[i].x-10),(bounds[i].y+164),1,10 );

       graphics.fillRect( (bounds[i].x-18),(bounds[i].y+180),1,12 );
       graphics.fillRect( (bounds[i].x-19),(bounds[i].y+182),1,10 );
       graphics.fillRect( (bounds[i].x-20),(bounds[i].y+184),1,8 );

       graphics.fillRect( (bounds[i].x-28),(bounds[i].y+200),1,10 );
       graphics.fillRect( (bounds[i].x-29),(bounds[i].y+202),1,8 );
       graphics.fillRect( (bounds[i].x-30),(bounds[i].y+204),1,6 );

       graphics.fillRect( (bounds[i].x-47),(bounds[i].y+241),1,8 );
       graphics.fillRect( (bounds[i].x-46),(bounds[i].y+243),1,6 );
       graphics.fillRect( (bounds[i].x-45),(bounds[i].y+245),1,4 );

       graphics.fillRect( (bounds[i].x-37),(bounds[i].y+261),1,10 );
       graphics.fillRect( (bounds[i].x-36),(bounds[i].y+263),1,8 );
       graphics.fillRect( (bounds[i].x-35),(bounds[i].y+265),1,6 );

       graphics.fillRect( (bounds[i].x-27),(bounds[i].y+281),1,12 );
       graphics.fillRect( (bounds[i].x-26),(bounds[i].y+283),1,10 );
       graphics.fillRect( (bounds[i].x-25),(bounds[i].y+285),1,8 );

       graphics.fillRect( (bounds[i].x-17),(bounds[i].y+301),1,10 );
       graphics.fillRect( (bounds[i].x-16),(bounds[i].y+303),1,8 );
       graphics.fillRect( (bounds[i].x-15),(bounds[i].y+305),1,6 );

       graphics.fillRect( (bounds[i].x-7),(bounds[i].y+321),1,8 );
       graphics.fillRect( (bounds[i].x-6),(bounds[i].y+323),1,6 );
       graphics.fillRect( (bounds[i].x-5),(bounds[i].y+325),1,4 );

       graphics.fillRect( (bounds[i].x+4),(bounds[i].y+341),1,8 );
       graphics.fillRect( (bounds[i].x+5),(bounds[i].y+343),1,6 );
       graphics.fillRect( (bounds[i].x+6),(bounds[i].y+345),1,4 );

       graphics.fillRect( (bounds[i].x+17),(bounds[i].y+371),1,8 );
       graphics.fillRect( (bounds[i].x+16),(bounds[i].y+373),1,6 );
       graphics.fillRect( (bounds[i].x+15),(bounds[i].y+375),1,4 );

       graphics.fillRect( (bounds[i].x+7),(bounds[i].y+391),1,12 );
       graphics.fillRect( (bounds[i].x+6),(bounds[i].y+393),1,10 );
       graphics.fillRect( (bounds[i].x+5),(bounds[i].y+395),1,8 );

       graphics.fillRect( (bounds[i].x-3),(bounds[i].y+411),1,14 );
       graphics.fillRect( (bounds[i].x-4),(bounds[i].y+413),1,12 );
       graphics.fillRect( (bounds[i].x-5),(bounds[i].y+415),1,10 );

       graphics.fillRect( (bounds[i].x-13),(bounds[i].y+431),1,12 );
       graphics.fillRect( (bounds[i].x-14),(bounds[i].y+433),1,10 );
       graphics.fillRect( (bounds[i].x-15),(bounds[i].y+435),1,8 );

       graphics.fillRect( (bounds[i].x-23),(bounds[i].y+451),1,10 );
       graphics.fillRect( (bounds[i].x-24),(bounds[i].y+453),1,8 );
       graphics.fillRect( (bounds[i].x-25),(bounds[i].y+455),1,6 );

       graphics.fillRect( (bounds[i].x-33),(bounds[i].y+471),1,6 );
       graphics.fillRect( (bounds[i].x-34),(bounds[i].y+473),1,4 );
       graphics.fillRect( (bounds[i].x-35),(bounds[i].y+475),1,2 );






                        break;
                    }
                    case 4:{
                        // Type 4: an arrow in stages 0, 3 and 6 and up; a ball in stages 1 and 4;
                        // three arrows in a triangle in stages 2 and 5.
                        if((stage==0)||(stage==3)||(stage>=6))
                            graphics.drawImage(arrowImage,bounds[i].x,bounds[i].y,0x14);
                        else
                        if((stage==1)||(stage==4))
                           graphics.drawImage(ballImage,bounds[i].x,bounds[i].y,0x14);
                        else {
                          graphics.drawImage(arrowImage,bounds[i].x,bounds[i].y,0x14);
                          graphics.drawImage(arrowImage,bounds[i].x+20,bounds[i].y+5,0x14);
                          graphics.drawImage(arrowImage,bounds[i].x,bounds[i].y+20,0x14);
                        }
                        break;
                    }
                    case 6:{


                        graphics.drawImage(buttonImages[0], (bounds[i].x), bounds[i].y, 0x14) ;

                        break;
                    }
                    case 7: {


                        graphics.drawImage(buttonImages[1], bounds[i].x, bounds[i].y, 0x14) ;

                        break;
                    }
                    default:{
                        break;
                    }

                }


            }
        }


        // First depth pass: type 0 and 1 obstacles whose base line is above the rider's feet are
        // drawn before the rider.
        for( int i= 0 ; i < enemyCount; i++){



            // objects that lie behind the player are drawn before the player
            if( bounds[i] != null && (groundY-200) > bounds[i].y){



                if(bounds[i].type==0){

                    // The rider's feet sit at posY + 71 and a type-0 base at y + 106. With an
                    // obstacle at 1000 and the rider at 1040, 1111 > 1106, so it is drawn behind
                    // the rider. Only objects within 400 pixels of the view top are drawn.
                    if((posY[0]+28+43)>(bounds[i].y + 42+64) && bounds[i].y < cameraY+ 400){

                        if(stage < 6 )
                            graphics.drawImage(buttonImages2[0], bounds[i].x, bounds[i].y, 0x14) ;
                        else
                            graphics.drawImage(buttonImages2[1], bounds[i].x, bounds[i].y, 0x14) ;
                    }
                }
                else
                 if(bounds[i].type== 1 ){




                     // Type 1 uses a base 65 pixels below its y.
                     if((posY[0]+28+43)>(bounds[i].y + 42+23) && bounds[i].y < cameraY+ 400){


                         graphics.drawImage(buttonImages2[2], bounds[i].x, bounds[i].y, 0x14) ;
                     }

                    }



            }


        }



         // finish line
        if(posY[0] > (groundY - 500 )){
          // Finish line, once player 0 is within 500 pixels of groundY: a 100x60 white band at
          // groundY - 200, with three rows of seven black squares and odd rows shifted 10 pixels.
          graphics.setColor( 0xffffff );

         graphics.fillRect(98, (groundY-200), (180-80), (66-6));

        graphics.setColor( 0x000000 );
       for(int l = 0 ; l < 3 ; l++){
          for( int m = 0 ; m < 7 ; m++){
            graphics.fillRect((90-2)+(l %2) * 10 + ( m * 20), (groundY-200) + l* 10 , 10, 10);
       }
       }

        // The right post is drawn under a 70-pixel shift, landing at x 280 and 277; the left post
        // sits at 30 and 27.
        graphics.translate(70,0);

       graphics.setClip(210,(groundY-220),8,8);
       graphics.drawImage(edgeImages[0],210,(groundY-220),0x14);

       graphics.setClip(207,(groundY-212),7,38);
       graphics.drawImage(edgeImages[1],207,(groundY-212),0x14);

       graphics.translate(-70,0);

       graphics.setClip(30,(groundY-220),8,8);
       graphics.drawImage(edgeImages[0],30,(groundY-220),0x14);

       graphics.setClip(27,(groundY-212),7,38);
       graphics.drawImage(edgeImages[1],27,(groundY-212),0x14);

        }

        // The clip goes back to the view before the hazard rows.
        graphics.setClip(cameraX, cameraY, 320, 240) ;




        // Hazard rows behind the rider. The side-lane picture shows in stages 2 and 5 at every
        // distance, and in stage 8 only within 400 pixels of the view top.
        for(int i2 = 0 ; i2 < 6; i2++){


            if((stage == 5) || (stage ==  2) ||( (stage ==  8) && (enemyY[i2] < cameraY + 400))){


              graphics.drawImage(gameOverImage, (challengeTargets[i2] > 0? 0:135), (enemyY[i2]), 0x14);
            }

            // A row's base is 108 pixels below its y; rows whose base is above the rider's feet
            // are drawn now, before the rider.
            if( (posY[0]+28+43)>(enemyY[i2] + 44+64) && enemyY[i2] < cameraY+ 400 ){

                if(stage < 6 )
                    graphics.drawImage(buttonImages2[0], challengeTargets[i2], enemyY[i2], 0x14) ;
                else
                    graphics.drawImage(buttonImages2[1], challengeTargets[i2], enemyY[i2], 0x14) ;



                // The second piece sits 310, 304 or 160 pixels right of the first depending on the
                // stage, matching the collision offsets.
                switch( stage ){

                           case 0:
                           case 3:{
                               graphics.drawImage(buttonImages2[0], challengeTargets[i2] + 320  -10 , enemyY[i2], 0x14) ;
                               break;
                           }
                           case 1:
                           case 4:{
                               graphics.drawImage(buttonImages2[0], challengeTargets[i2] + 304 , enemyY[i2], 0x14) ;
                               break;
                           }
                           case 2:
                           case 5:{
                               graphics.drawImage(buttonImages2[0], challengeTargets [i2] + 160  , enemyY[i2], 0x14) ;
                               break;
                           }
                           case 6:
                           case 7:
                           case 8:{
                               if(stage == 8 ){
                                 graphics.drawImage(buttonImages2[1], challengeTargets[i2] + 160  , enemyY[i2], 0x14) ;
                               }
                               else
                               graphics.drawImage(buttonImages2[1], challengeTargets[i2] + 320  -10  , enemyY[i2], 0x14) ;
                               break;
                           }
                       } // switch( stage )

            }













        }





       // A grounded rider is drawn here, between the two depth passes; an airborne rider is drawn
       // later, over everything on the course.
       if(states[0] != 3)
        paintSlots(graphics);



        // objects in front of the player are drawn after the player
        for(int i=0;i<enemyCount;i++){

            // Second depth pass: obstacles whose base is at or below the rider's feet cover the
            // rider.
            if(bounds[i]!=null){

            if(bounds[i].type == 0){
               if((posY[0]+28+43)<=(bounds[i].y + 42+64) && bounds[i].y < cameraY + 400){

                   if(stage < 6)
                   graphics.drawImage(buttonImages2[0], bounds[i].x, bounds[i].y, 0x14) ;
                   else
                   graphics.drawImage(buttonImages2[1], bounds[i].x, bounds[i].y, 0x14) ;

               }
            }
            else
             if(bounds[i].type== 1 ){

                if( (posY[0] + 28 + 43) <= (bounds[i].y + 65 ) && bounds[i].y < cameraY + 400){

                  graphics.drawImage(buttonImages2[2], bounds[i].x, bounds[i].y, 0x14) ;


                }


             }



         }






        }


        for(int i2 = 0 ; i2 < 6; i2++)
          {
           // Hazard rows in front of the rider, using the same base and offsets as the behind
           // pass.
           if(( posY[0] + 28 + 43) <= (enemyY[i2] + 44+64) && enemyY[i2] < cameraY + 400 ){

               if(stage < 6 )
                graphics.drawImage(buttonImages2[0], challengeTargets[i2], enemyY[i2], 0x14) ;
             else
                graphics.drawImage(buttonImages2[1], challengeTargets[i2], enemyY[i2], 0x14) ;

              switch( stage ){

               case 0:
               case 3:{
                  graphics.drawImage(buttonImages2[0], challengeTargets[i2] + 320 - 10  , enemyY[i2], 0x14) ;
                    break;
               }

                case 1:
                case 4:{
                   graphics.drawImage(buttonImages2[0], challengeTargets[i2] + 304  , enemyY[i2], 0x14) ;
                   break;
                }


                  case 2:
                  case 5:{
                     graphics.drawImage(buttonImages2[0], challengeTargets[i2] + 160   , enemyY[i2], 0x14) ;
                     break;
                  }



                  case 6:
                  case 7:
                  case 8:{

                       if(stage == 8 ){


                        graphics.drawImage(buttonImages2[1], challengeTargets[i2] +  160   , enemyY[i2], 0x14) ;

                       }

                       else


                       graphics.drawImage(buttonImages2[1], challengeTargets[i2]+ 320 -10  , enemyY[i2], 0x14) ;
                       break;
                   }




               } // switch( stage )








          }





      }






     // Shadow under the airborne rider: comboCounts pushes it down by the height the rider is
     // raised.
     if(states[0]==3 && states[0]!=4 ){


        graphics.setColor(16054265);



           graphics.fillRoundRect(posX[0]+10,posY[0]+ 40 + comboCounts[0],15,40,10,10);



     }



       // HUD in screen coordinates.
       graphics.translate(cameraX, cameraY);
       graphics.drawImage(frameImage, 20, 20, 0x14) ;

       // The time text sits at the top left in the bright font.
       drawText(timeText, graphics, 20, 2, 1, 320, 0) ;



       // Progress marker: x = 25 + posY/100, so 7500 pixels down gives x 100. Races divide by 200
       // for the longer course and show one marker per player on two rows.
       if(stage <= 5){
         graphics.setClip(25 + (posY[0] / 100), 23, 3, 3) ;
         graphics.drawImage(titleImage, (25 + (posY[0] / 100)), 23, 0x14) ;
       }
       else{
        graphics.setClip(25 + (posY[0] / 200), 21, 3, 3) ;
        graphics.drawImage(titleImage, (25 + (posY[0] / 200)), 22, 0x14) ;
        graphics.setClip(25 + (posY[1] / 200), 26, 3, 3) ;
        graphics.drawImage(titleImage, (22 + (posY[1] / 200)), 27, 0x14) ;
       }



           // score digits, drawn right to left from a digit strip
           int scoreValue = score;



           int digits;



           // A zero score shows cell 0 in the rightmost place.
           if (scoreValue == 0) {


               graphics.setClip(210, 20, 8, 13) ;

               graphics.drawImage(barImage, (210 - (0) * 8), 20, 0x14) ;


           }
           else
           for (int i=0; i<10; i++) {



               digits = scoreValue % 10;




               // The loop allows 10 places, and stops drawing once scoreValue runs out.
               if (scoreValue != 0) {
                   scoreValue /= 10;


                   graphics.setClip(210 - (i * 8), 20, 8, 13) ;

                   graphics.drawImage(barImage, (210 - (digits + i) * 8), 20, 0x14) ;

           }

           }


           // Back in world coordinates so the airborne rider lines up with the course.
           graphics.translate(0, -cameraY) ;


        if( (posY[0] >= 100)  &&  (gameState == 9)){


          drawText(menuText.toString(), graphics, 60 , 150, 1, 320, 1) ;

         }





          // The airborne rider drawn over every course object.
          if(states[0]==3)
           paintSlots(graphics);





           // Back to screen coordinates for the bottom HUD.
           graphics.translate(cameraX, cameraY);



           // The bottom HUD is hidden under the results and game-over panels.
           if((gameState!=11) && (gameState!=13)){

            graphics.setClip(0, 0, 320, 240) ;
            graphics.drawImage(backImage2, 8 , 195, 0x14) ;
            graphics.drawImage(headImage, 4 + 8 , 200, 0x14) ;


            graphics.setClip(0, 0, 320, 240) ;


            // Each trick with a count gets a line, stacked upward 15 pixels apart from y 220. Two
            // back flips read 'Back Flip2 X 50'.
            int counter6 = 0;
            for(int counter = 0 ; counter < hitCounts.length; counter++){

            if(hitCounts[counter] > 0){

              drawText(hintMessages[counter] + hitCounts[counter] + " X " + (hitCounts[counter] * 25), graphics, 315 , (220-(15 * counter6)), 1, 320, 2) ;

              counter6++;
            }
            }

            // The '}' glyph is shown only during live play.
            if((gameState == 10))
             drawText("}", graphics, 315 - 6 , 225+ 5, 1, 320, 1) ;

            // Upper gauge: three 1-pixel lines, each energy pixels wide, the middle one starting 1
            // pixel later and 1 pixel shorter.
            graphics.setColor(35583);


            graphics.fillRoundRect(0,0,0,0,0, 0);

            graphics.fillRect(43+2, 204 +2, energy, 1);

            graphics.fillRect(43+2+1, 204+2+2, energy-1, 1);

            graphics.fillRect(43+2, 204+3, energy, 1);

            graphics.setColor(15008001);


            graphics.fillRoundRect(0,0,0,0,0, 0);

            // Lower gauge: jumpHeight pixels wide, red lines around an orange middle.
            graphics.fillRect(46, 215, jumpHeight, 1);

            graphics.fillRect(45, 217, jumpHeight, 1);

            graphics.setColor(15427076);


            graphics.fillRoundRect(0,0,0,0,0, 0);

            graphics.fillRect(45, 216, jumpHeight, 1);



           // Race standing: player 0 is first when further down the course than player 1. It is
           // hidden in the last 200 pixels.
           if((stage>5) && (posY[0] <= (groundY - 200))){

              if(posY[0] > posY[1])
                 drawText("You 1st ", graphics, 310 , 2, 1, 320, 2) ;
              else
                 drawText("You 2nd ", graphics, 310 , 2, 1, 320, 2) ;


           }

            }

        // The origin is left at -cameraY; callers translate back by cameraY before drawing screen
        // overlays.
        graphics.translate(0, -cameraY);



    }

   /**
    * Draws each player in drawOrder order, with the picture chosen by its state. The clip is set
    * to the view before and after each player, and an exception for one player is printed without
    * stopping the next.
    */
   private void paintSlots(Graphics graphicsObj) {
      int line = 0;

      while(line < playerCount) {
         try {
            graphicsObj.setClip(cameraX, cameraY, 320, 240);
            switch (states[drawOrder[line]]) {
                // Riding: the board image, the body from row 5, the emblem, and the spray while
                // comboCounts is below 7.
                case 0:
                   graphicsObj.drawImage(
                      digitImages[drawOrder[line]], posX[drawOrder[line]] + 19, posY[drawOrder[line]] + 34, 20
                   );
                   // animFrames 0 to 7 maps to 0,1,2,3,3,2,1,0, within the four entries of row 5
                   // and of imageOffsets[5].
                   graphicsObj.drawImage(
                      frames[drawOrder[line]][5][
                         animFrames[drawOrder[line]] > 3 ? 7 - animFrames[drawOrder[line]] : animFrames[drawOrder[line]]
                      ],
                      9 + posX[drawOrder[line]]
                         + imageOffsets[5][animFrames[drawOrder[line]] > 3 ? 7 - animFrames[drawOrder[line]] : animFrames[drawOrder[line]]],
                      7 + posY[drawOrder[line]],
                      20
                   );
                   // 25x30 clip over the emblem cell; animFrames % 3 chooses the cell.
                   graphicsObj.setClip(16 + posX[drawOrder[line]], 49 + posY[drawOrder[line]], 25, 30);
                   graphicsObj.drawImage(emblemImage, 16 + posX[drawOrder[line]] - animFrames[drawOrder[line]] % 3 * 25, 49 + posY[drawOrder[line]], 20);
                   graphicsObj.setClip(cameraX, cameraY, 320, 240);
                   if (comboCounts[drawOrder[line]] < 7) {
                      playerSprite.setTransform(0);
                      playerSprite.setPosition(posX[drawOrder[line]], posY[drawOrder[line]] + 10);
                      playerSprite.setFrame(comboCounts[drawOrder[line]]);
                      playerSprite.paint(graphicsObj);
                   }
                   break;
                // Turning left: row 3 through frameMap, with mirrored spray except at the end
                // frames 0 and 10.
                case 1:
                   graphicsObj.drawImage(
                      frames[drawOrder[line]][3][frameMap[animFrames[drawOrder[line]]]],
                      posX[drawOrder[line]] + imageOffsets[3][frameMap[animFrames[drawOrder[line]]]],
                      posY[drawOrder[line]],
                      20
                   );
                   if (animFrames[drawOrder[line]] != 0 && animFrames[drawOrder[line]] != 10) {
                      playerSprite.setTransform(2);
                      playerSprite.setPosition(posX[drawOrder[line]] + 10, posY[drawOrder[line]] + 15);
                      playerSprite.setFrame(comboCounts[drawOrder[line]]);
                      playerSprite.paint(graphicsObj);
                   }
                   break;
                // Turning right: the same row, with unmirrored spray and frame |comboCounts % 8|.
                case 2:
                   graphicsObj.drawImage(
                      frames[drawOrder[line]][3][frameMap[animFrames[drawOrder[line]]]],
                      posX[drawOrder[line]] + imageOffsets[3][frameMap[animFrames[drawOrder[line]]]],
                      posY[drawOrder[line]],
                      20
                   );
                   if (animFrames[drawOrder[line]] != 0 && animFrames[drawOrder[line]] != 10) {
                      playerSprite.setTransform(0);
                      playerSprite.setPosition(posX[drawOrder[line]], posY[drawOrder[line]] + 10);
                      playerSprite.setFrame(Math.abs(comboCounts[drawOrder[line]] % 8));
                      playerSprite.paint(graphicsObj);
                   }
                   break;
                // Airborne: the trick timer picks the row (0 grab, 2 flips, 1 rotations). Every
                // pose is raised by comboCounts.
                case 3:
                   if (attackTimers[drawOrder[line]] == 0) {
                      graphicsObj.drawImage(
                         frames[drawOrder[line]][0][animFrames[drawOrder[line]]],
                         posX[drawOrder[line]] + imageOffsets[0][animFrames[drawOrder[line]]],
                         posY[drawOrder[line]] - comboCounts[drawOrder[line]],
                         20
                      );
                   } else if (attackTimers[drawOrder[line]] == 1 && active[drawOrder[line]]) {
                      graphicsObj.drawImage(
                         frames[drawOrder[line]][0][animFrames[drawOrder[line]]],
                         posX[drawOrder[line]] + imageOffsets[0][animFrames[drawOrder[line]]],
                         posY[drawOrder[line]] - comboCounts[drawOrder[line]],
                         20
                      );
                   } else if (attackTimers[drawOrder[line]] == 2 && active[drawOrder[line]]) {
                      graphicsObj.drawImage(
                         frames[drawOrder[line]][2][animFrames[drawOrder[line]]],
                         posX[drawOrder[line]] + imageOffsets[2][animFrames[drawOrder[line]]],
                         posY[drawOrder[line]] - comboCounts[drawOrder[line]],
                         20
                      );
                   } else if (attackTimers[drawOrder[line]] == 3 && active[drawOrder[line]]) {
                      // Rotation frames are drawn 16 pixels further left.
                      graphicsObj.drawImage(
                         frames[drawOrder[line]][1][animFrames[drawOrder[line]]],
                         posX[drawOrder[line]] + imageOffsets[1][animFrames[drawOrder[line]]] - 16,
                         posY[drawOrder[line]] - comboCounts[drawOrder[line]],
                         20
                      );
                   } else if (attackTimers[drawOrder[line]] == 4 && active[drawOrder[line]]) {
                      // The other flip direction plays row 2 backwards, as 5 - frame, unless the
                      // last action was the back flip.
                      if (lastActions[drawOrder[line]] == 5) {
                         graphicsObj.drawImage(
                            frames[drawOrder[line]][2][animFrames[drawOrder[line]]],
                            posX[drawOrder[line]] + imageOffsets[2][animFrames[drawOrder[line]]],
                            posY[drawOrder[line]] - comboCounts[drawOrder[line]],
                            20
                         );
                      } else {
                         graphicsObj.drawImage(
                            frames[drawOrder[line]][2][5 - animFrames[drawOrder[line]]],
                            posX[drawOrder[line]] + imageOffsets[2][5 - animFrames[drawOrder[line]]],
                            posY[drawOrder[line]] - comboCounts[drawOrder[line]],
                            20
                         );
                      }
                   } else if (attackTimers[drawOrder[line]] == 5 && active[drawOrder[line]]) {
                      // The other rotation plays row 1 backwards, as 7 - frame, unless the last
                      // action was the right rotation.
                      if (lastActions[drawOrder[line]] == 6) {
                         graphicsObj.drawImage(
                            frames[drawOrder[line]][1][animFrames[drawOrder[line]]],
                            posX[drawOrder[line]] + imageOffsets[1][animFrames[drawOrder[line]]] - 16,
                            posY[drawOrder[line]] - comboCounts[drawOrder[line]],
                            20
                         );
                      } else {
                         graphicsObj.drawImage(
                            frames[drawOrder[line]][1][7 - animFrames[drawOrder[line]]],
                            posX[drawOrder[line]] + imageOffsets[1][7 - animFrames[drawOrder[line]]] - 16,
                            posY[drawOrder[line]] - comboCounts[drawOrder[line]],
                            20
                         );
                      }
                   }
                   break;
                // Crash: before counters2 reaches 12, the falling frames drop 8 pixels per tick;
                // 12 to 26 lies still 46 pixels down; 27 to 34 blinks on every fourth counters
                // tick; after 35 the standing rider blinks back in.
                case 4:
                   if (counters2[drawOrder[line]] >= 27 && counters2[drawOrder[line]] < 35) {
                      if (counters[drawOrder[line]] % 4 == 0) {
                         graphicsObj.drawImage(
                            frames[drawOrder[line]][4][animFrames[drawOrder[line]]],
                            posX[drawOrder[line]] + imageOffsets[4][animFrames[drawOrder[line]]],
                            96 + posY[drawOrder[line]] - 50,
                            20
                         );
                      }
                   } else if (counters2[drawOrder[line]] < 12) {
                      // For example, counters2 5 draws the fall at posY - 10.
                      graphicsObj.drawImage(
                         frames[drawOrder[line]][4][animFrames[drawOrder[line]] % 5],
                         posX[drawOrder[line]] + imageOffsets[4][animFrames[drawOrder[line]] % 5],
                         (counters2[drawOrder[line]] << 3) + posY[drawOrder[line]] - 50,
                         20
                      );
                   } else if (counters2[drawOrder[line]] < 27) {
                      graphicsObj.drawImage(
                         frames[drawOrder[line]][4][animFrames[drawOrder[line]]],
                         posX[drawOrder[line]] + imageOffsets[4][animFrames[drawOrder[line]]],
                         96 + posY[drawOrder[line]] - 50,
                         20
                      );
                   } else if (counters2[drawOrder[line]] > 35 && counters[drawOrder[line]] % 4 == 0) {
                      graphicsObj.drawImage(
                         digitImages[drawOrder[line]], 11 + posX[drawOrder[line]] + 10, 27 + posY[drawOrder[line]] + 7, 20
                      );
                      graphicsObj.drawImage(
                         frames[drawOrder[line]][5][0], 11 + posX[drawOrder[line]] + imageOffsets[5][0], 7 + posY[drawOrder[line]], 20
                      );
                   }
                   break;
                // Rail: row 3 frame, shifted 9 right and 7 down.
                case 5:
                   graphicsObj.drawImage(
                      frames[drawOrder[line]][3][animFrames[drawOrder[line]]],
                      9 + posX[drawOrder[line]] + imageOffsets[3][animFrames[drawOrder[line]]],
                      7 + posY[drawOrder[line]],
                      20
                   );
                   if (drawOrder[line] == 0) {
                      // For player 0 this switches to screen coordinates to draw the rail hint and
                      // the balance meter.
                      graphicsObj.translate(cameraX, cameraY);
                      graphicsObj.setClip(0, 0, 320, 240);
                      this.drawText(this.hintMessages[5] + "  250", graphicsObj, 315, 220, 1, 320, 2);
                      graphicsObj.setColor(16555051);
                      graphicsObj.fillRect(145, 200, 60, 10);
                      graphicsObj.setColor(255);
                      // The meter is 60 pixels from x 145. The 3-pixel needle sits at 172 +
                      // balance, so balance plus or minus 20 spans 152 to 192.
                      graphicsObj.fillRect(172 + balance[0], 198, 3, 14);
                      // Returns to world coordinates, with the cameraX shift that drawScene also
                      // carries.
                      graphicsObj.translate(0, -cameraY);
                   }
                   break;
                // Hop: the height h is counters2 up to 50, then 100 - counters2. The shadow sits
                // 70 + h below posY and the rider h above it, so counters2 60 gives h 40.
                case 6:
                   graphicsObj.setColor(16054265);
                   graphicsObj.fillRoundRect(
                     posX[drawOrder[line]] + 10,
                     posY[drawOrder[line]] + 70 + (counters2[drawOrder[line]] <= 50 ? counters2[drawOrder[line]] : 100 - counters2[drawOrder[line]]),
                     15,
                     40,
                     10,
                     10
                   );
                   graphicsObj.drawImage(
                      frames[drawOrder[line]][0][animFrames[drawOrder[line]] < 3 ? animFrames[drawOrder[line]] : 5 - animFrames[drawOrder[line]]],
                      posX[drawOrder[line]]
                         + imageOffsets[0][animFrames[drawOrder[line]] < 3 ? animFrames[drawOrder[line]] : 5 - animFrames[drawOrder[line]]],
                      posY[drawOrder[line]] - (counters2[drawOrder[line]] <= 50 ? counters2[drawOrder[line]] : 100 - counters2[drawOrder[line]]),
                      20
                   );
                   break;
                // Crouch: row 0 frame 3, 6 pixels lower, with the emblem 6 pixels further left
                // than when riding.
                case 7:
                   graphicsObj.drawImage(frames[drawOrder[line]][0][3], posX[drawOrder[line]] + imageOffsets[0][3], posY[drawOrder[line]] + 6, 20);
                   graphicsObj.setClip(10 + posX[drawOrder[line]], 49 + posY[drawOrder[line]], 25, 30);
                   graphicsObj.drawImage(emblemImage, 10 + posX[drawOrder[line]] - animFrames[drawOrder[line]] % 3 * 25, 49 + posY[drawOrder[line]], 20);
             }
         } catch (Exception e) {
            e.printStackTrace();
         }

         // The view clip is restored whether or not the draw threw.
         graphicsObj.setClip(cameraX, cameraY, 320, 240);
         line++;
      }
   }

   // Draws text with the bitmap fonts, breaking lines at spaces so each line fits maxWidth;
   // alignMode 0 is left, 1 centered, otherwise right-aligned to xPos.
   private void drawText(String str, Graphics graph, int xPos, int yPos, int sizeIndex, int maxWidth, int alignMode) {
      // Working copy of the characters. The caller's clip is saved because every glyph narrows it.
      char[] chars = str.toCharArray();
      int lineEnd = 0;
      int clipX = graph.getClipX();
      int clipY = graph.getClipY();
      int clipWidth = graph.getClipWidth();
      int clipHeight = graph.getClipHeight();

      // Each pass lays out one line. The next line starts one past lineEnd, which skips the space
      // or newline that ended this one.
      for (int lineStart = 0; lineStart < chars.length; lineStart = lineEnd, lineStart++) {
         int lineWidth = 0;
         int scan = lineStart;
         int wordWidth = 0;

         // Measures until adding the pending word would reach maxWidth. Only words ended by a
         // space, newline or the end of the string count in lineWidth, so a word that would
         // overflow moves to the next line.
         while (lineWidth + wordWidth < maxWidth) {
            if (scan == chars.length || chars[scan] == '\n') {
               lineWidth += wordWidth;
               lineEnd = scan;
               break;
            }

            if (chars[scan] == ' ') {
               lineWidth += wordWidth;
               lineEnd = scan;
               // 3 is the space's own width. It is charged to the next word, so a space that ends
               // a line adds nothing.
               wordWidth = 3;
            } else if (chars[scan] > ' ' && chars[scan] <= '}') {
               // The small sheet stops at ']', so higher characters use the big widths and sheet
               // even when sizeIndex is 0.
               if (sizeIndex == 0 && chars[scan] <= ']') {
                  wordWidth += smallFontWidths[chars[scan] - 33];
               } else {
                  wordWidth += bigFontWidths[chars[scan] - 33];
               }
            }

            scan++;
         }

         // Centering: maxWidth 320 and a 100-pixel line start at xPos + 110.
         int x = alignMode == 0 ? xPos : (alignMode == 1 ? xPos + (maxWidth - lineWidth >> 1) : xPos - lineWidth);

         for (int pos = lineStart; pos < lineEnd; pos++) {
            int glyph = chars[pos] - 33;
            // Spaces and other codes up to 32 advance 3 pixels without drawing.
            if (chars[pos] <= 32) {
               x += 3;
            } else if (chars[pos] <= 125) {
               if (sizeIndex == 0 && chars[pos] <= 93) {
                  // The clip shrinks to this glyph's cell. The sheet is placed so that column
                  // glyph >> 4 and row glyph & 15 fall under it: '5' (53) is glyph 20, column 1
                  // and row 4, so the sheet goes 11 pixels left and 36 up.
                  graph.clipRect(x, yPos, smallFontWidths[glyph], 9);
                  graph.drawImage(this.fontSmallImage, x - (glyph >> 4) * 11, yPos - (glyph & 15) * 9, 20);
                  x += smallFontWidths[glyph];
               } else {
                  graph.clipRect(x, yPos, bigFontWidths[glyph], 12);
                  if (sizeIndex == 1) {
                     graph.drawImage(this.brightFont, x - (glyph >> 4) * 12, yPos - (glyph & 15) * 12, 20);
                  } else {
                     graph.drawImage(this.fontBigImage, x - (glyph >> 4) * 12, yPos - (glyph & 15) * 12, 20);
                  }

                  x += bigFontWidths[glyph];
               }
            }

            // The caller's clip comes back after every glyph, so the next clipRect starts from it.
            graph.setClip(clipX, clipY, clipWidth, clipHeight);
         }

         graph.setClip(clipX, clipY, clipWidth, clipHeight);
         // Lines are 9 pixels apart, so 'A\n\nB' puts A at yPos and B at yPos + 18, with one empty
         // line between.
         yPos += 9;
      }

      // Ends with the full 320x240 clip, not the clip found on entry.
      graph.setClip(0, 0, 320, 240);
   }

    /**
     * Handles every real and simulated key press. The body is a loop only so FIRE can become 53
     * and be handled again; every other path leaves through return or break. Nothing is handled
     * while the logo (state 16) is shown. Soft keys and keypad digits are checked first, then any
     * other key goes through getGameAction.
     */
    protected final void keyPressed(int keyCode) {
        while (gameState != 16) {
            // The title screen accepts a key after 3 frames. comboCounts[0] of 14 lets run's
            // state-14 counter return to the main menu.
            if (gameState == 0 && counter > 2) {
                gameState = 14;
                counter = 0;
                if (comboCounts[0] < 14) {
                    comboCounts[0] = 14;
                }
            } else if (gameState == 18 && stage >= 3) { // lock screen: unlock the chosen stage
                if (stage >= 3 && stage < 6 && confirmPressed == 1) {
                    if (!itemUnlocked[stage - 3]) {
                        itemUnlocked[stage - 3] = true;
                        midlet.itemUnlocked[stage - 3] = true;
                        midlet.setLockInfo();
                    }
                } else if (stage >= 6 && confirmPressed == 1 && stage < 8) {
                    if (!levelUnlocked[stage - 5]) {
                        levelUnlocked[stage - 5] = true;
                        midlet.levelUnlocked[stage - 5] = true;
                        midlet.setLockInfo();
                    }
                }
            }

            if (keyCode == -6) { // left soft key
                // From a failed or lost result, the left soft key drops the level and goes back
                // through loading.
                if (gameState == 11 && (confirmPressed == 0 || confirmPressed == 2)) {
                    clearResources();
                } else if (gameState == 20) { // reset confirmation
                    // Reset: only level 1 stays open, all races lock again, and all nine stages
                    // get score 500, time 120 seconds and record 0, then the local lock copies are
                    // reloaded.
                    midlet.levelUnlocked[0] = true;
                    midlet.levelUnlocked[1] = false;
                    midlet.levelUnlocked[2] = false;
                    int i = 0;
                    for (i = 0; i < 9; i++) {
                        if (i < 3) {
                            midlet.itemUnlocked[i] = false;
                        }
                        midlet.scores[i] = 500;
                        midlet.levelRecords[i] = 0;
                        midlet.bestTimes[i] = 120L;
                    }
                    midlet.setLockInfo();
                    midlet.setHighScore();
                    for (i = 0; i < 3; i++) {
                        levelUnlocked[i] = midlet.levelUnlocked[i];
                        itemUnlocked[i] = midlet.itemUnlocked[i];
                    }
                    gameState = 19; // go to settings
                    cursor = 0;
                    return;
                }
                // In settings, and in every state below 9, the left soft key acts as select by
                // recursing with 53.
                if (gameState == 19) { // is settings
                    keyPressed(KEY_NUM5);
                    return;
                }
                if (gameState != 9) {
                    if (gameState == 8) {
                        keyPressed(KEY_NUM5);
                        return;
                    }
                    if (gameState < 9 && gameState != 8) {
                        keyPressed(KEY_NUM5);
                        return;
                    }
                }
                break;
            }

            if (keyCode == -7) { // right soft key
                // State 17 turns sound off and returns to the title.
                if (gameState == 17) {
                    soundOn = false;
                    gameState = 0;
                    updateGameState();
                    return;
                }
                if (gameState == 20) { // reset confirmation
                    gameState = 19; // go to settings
                    cursor = 0;
                    return;
                }
                if (gameState != 14) {
                    // From either level list, back goes to the main menu.
                    if (gameState == 7 || gameState == 8) {
                        animFrames[0] = 0;
                        gameState = 1; // main menu
                        return;
                    }
                    // From the mode list, back returns to the new-game level list.
                    if (gameState == 2) {
                        cursor = 0;
                        gameState = 8;
                        return;
                    }
                    // Back from other menus restores the five-item main menu at row 0.
                    if (gameState > 1 && gameState < 9 || gameState == 19) {
                        if (gameState != 16) {
                            animFrames[0] = 0;
                            cursor = 0;
                            enemyCount = 5;
                            gameState = 1; // main menu
                            return;
                        }
                    } else {
                        // In play, back opens the pause menu. The played seconds are saved so
                        // resume can restore the clock.
                        if (gameState == 10) { // in game: open the pause menu
                            menuText.delete(0, menuText.toString().length());
                            menuText.append("MAINMENU");
                            if (soundOn) {
                                mainMenuItems[5] = "SOUND      ON";
                            } else {
                                mainMenuItems[5] = "SOUND   OFF";
                            }
                            gameState = 12;
                            elapsedTime = (System.currentTimeMillis() / 1000L) - startTime;
                            return;
                        }
                        // Back on the main menu exits the midlet.
                        if (gameState == 1) { // main menu
                            animFrames[0] = 0;
                            midlet.exit();
                            return;
                        }
                        // From a failed or lost result, back retries the same stage: races reload
                        // through state 14, other stages restart at the intro. GameThread starts
                        // if the second player's frames are missing.
                        if (gameState != 9 && gameState != 12 && gameState != 15 && gameState == 11
                                && (confirmPressed == 0 || confirmPressed == 2)) {
                            if (stage != 2 && stage != 8) {
                                if (confirmPressed == 1) {
                                    if (stage < 2) {
                                        stage = (byte) (stage + 1);
                                    } else if (stage >= 3 && stage < 6 && confirmPressed == 1) {
                                        stage = (byte) (stage + 3);
                                    } else if (confirmPressed == 1 && stage >= 6 && stage < 9) {
                                        stage = (byte) (stage - 2);
                                    }
                                    confirmPressed = 0;
                                }
                                if (stage > 5) {
                                    gameState = 14;
                                    playerCount = 2;
                                } else {
                                    playerCount = 1;
                                    gameState = 9;
                                }
                                updateGameState();
                                if (stage > 5 && frames[1][0] == null) {
                                    startGameThread();
                                }
                                updateGameState();
                                return;
                            }
                            if (stage > 5) {
                                gameState = 14;
                                playerCount = 2;
                            } else {
                                playerCount = 1;
                                gameState = 9;
                            }
                            updateGameState();
                            if (stage > 5 && frames[1][0] == null) {
                                startGameThread();
                            }
                            updateGameState();
                            return;
                        }
                    }
                }
                break;
            }

            // Up: wraps each menu's cursor. In play it starts or continues a back flip while
            // airborne past the peak.
            if (keyCode == KEY_NUM2 || keyCode == 116 || keyCode == 84) { // up
                switch (gameState) {
                    case 1:
                        // Adding enemyCount - 1 before the modulus moves up with wrap: with 5
                        // items, row 0 goes to 4.
                        cursor = (byte) ((cursor + enemyCount - 1) % enemyCount);
                        return;
                    case 2:
                        dirX = (byte) ((dirX + 1) % 2);
                        cursor = (byte) ((cursor + 1) % 2);
                        return;
                    case 7:
                    case 8:
                        // Adding 2 modulo 3 is one step up with wrap.
                        cursor = (byte) ((cursor + 2) % 3);
                        return;
                    case 10:
                        // A flip can start fresh (timer 0) or switch from the front flip. Starting
                        // fresh resets the frames.
                        if (states[0] == 3 && active[0] && (attackTimers[0] == 0 || attackTimers[0] == 2 || attackTimers[0] == 4)) {
                            if (attackTimers[0] == 0) {
                                animFrames[0] = 0;
                                animFrames[1] = 0;
                            }
                            actions[0] = 5;
                            attackTimers[0] = 2;
                        }
                        // falls through
                    case 19:
                        // The fall-through toggles cursor between 0 and 1 in play as well, so the
                        // pause menu can open on either of its first two rows.
                        if (cursor == 1) {
                            cursor = 0;
                            return;
                        }
                        if (cursor == 0) {
                            cursor = 1;
                        }
                        break;
                    case 12:
                        // Up in the six-row pause menu.
                        cursor = (byte) ((cursor + 5) % 6);
                        return;
                    default:
                        break;
                }
                return;
            }

            // Left: pages back through help, turns left in play, and in the air or on the rail
            // does rotations or balance.
            if (keyCode == KEY_NUM4 || keyCode == 102 || keyCode == 70) { // left
                if (gameState == 5) { // help
                    cursor = (byte) ((cursor + 7) % 8);
                    updateGameState();
                    return;
                }
                if (gameState == 10) { // in game
                    // Turning is allowed more than 260 pixels before groundY and when not
                    // airborne, on the rail or hopping. A crash can be cut short by turning once
                    // counters2 passes 40.
                    if (posY[0] < groundY - 240 - 20 && states[0] != 3 && states[0] != 5 && states[0] != 6) {
                        actions[0] = 1;
                        if (flags[0] == 0 && states[0] != 4 && states[0] != 3 && states[0] != 5 && states[0] != 6
                                || states[0] == 4 && counters2[0] > 40) {
                            // Frame 4 starts the left turn from the neutral pose.
                            animFrames[0] = 4;
                        }
                        if (states[0] != 3 && states[0] != 4 && states[0] != 5 && states[0] != 6 || states[0] == 4 && counters2[0] > 40) {
                            comboCounts[0] = 0;
                            states[0] = 1;
                            counters2[0] = 0;
                            return;
                        }
                    } else {
                        // Airborne left key starts the left rotation, or switches to it from the
                        // right rotation.
                        if (states[0] == 3 && active[0] && (attackTimers[0] == 0 || attackTimers[0] == 5 || attackTimers[0] == 3)) {
                            if (attackTimers[0] == 0) {
                                animFrames[0] = 0;
                                animFrames[1] = 0;
                            }
                            actions[0] = 8;
                            attackTimers[0] = 5;
                            return;
                        }
                        // On the rail, each press moves balance 8 to the left and reverses the
                        // lean drift.
                        if (states[0] == 5) {
                            balance[0] -= 8;
                            if (effectEnabled[0]) {
                                effectEnabled[0] = false;
                                return;
                            }
                            effectEnabled[0] = true;
                            return;
                        }
                    }
                }
                break;
            }

            // Right mirrors left: frame 6 starts the turn, the air move is the right rotation, and
            // on the rail balance moves 8 to the right.
            if (keyCode == KEY_NUM6 || keyCode == 104 || keyCode == 72) { // right
                if (gameState == 5) { // help
                    cursor = (byte) ((cursor + 1) % 8);
                    updateGameState();
                    return;
                }
                if (gameState == 10) { // in game
                    if (posY[0] < groundY - 240 - 20 && states[0] != 3 && states[0] != 5 && states[0] != 6) {
                        actions[0] = 2;
                        if (flags[0] == 0 && states[0] != 4 && states[0] != 3 && states[0] != 5 && states[0] != 6
                                || states[0] == 4 && counters2[0] > 40) {
                            animFrames[0] = 6;
                        }
                        if (states[0] != 3 && states[0] != 4 && states[0] != 5 && states[0] != 6 || states[0] == 4 && counters2[0] > 40) {
                            comboCounts[0] = 0;
                            states[0] = 2;
                            counters2[0] = 0;
                            return;
                        }
                    } else {
                        if (states[0] == 3 && active[0] && (attackTimers[0] == 0 || attackTimers[0] == 3 || attackTimers[0] == 5)) {
                            if (attackTimers[0] == 0) {
                                animFrames[0] = 0;
                                animFrames[1] = 0;
                            }
                            actions[0] = 6;
                            attackTimers[0] = 3;
                            return;
                        }
                        if (states[0] == 5) {
                            balance[0] += 8;
                            if (effectEnabled[0]) {
                                effectEnabled[0] = false;
                                return;
                            }
                            effectEnabled[0] = true;
                            return;
                        }
                    }
                }
                break;
            }

            // Down marks action 3 in every state before the per-state handling.
            if (keyCode == KEY_NUM8 || keyCode == 98 || keyCode == 66) { // down
                actions[0] = 3;
                switch (gameState) {
                    case 1:
                        // Down in the main menu, wrapping through enemyCount rows.
                        cursor = (byte) ((cursor + 1) % enemyCount);
                        return;
                    case 2:
                        cursor = (byte) ((cursor + 1) % 2);
                        return;
                    case 7:
                    case 8:
                        cursor = (byte) ((cursor + 1) % 3);
                        return;
                    case 10:
                        // Airborne down key starts the front flip, or switches to it from the back
                        // flip.
                        if (states[0] == 3 && active[0] && (attackTimers[0] == 0 || attackTimers[0] == 4 || attackTimers[0] == 2)) {
                            if (attackTimers[0] == 0) {
                                animFrames[0] = 0;
                                animFrames[1] = 0;
                            }
                            actions[0] = 7;
                            attackTimers[0] = 4;
                            return;
                        }
                        // Riding: starts the boost run applies over 40 frames.
                        if (states[0] == 0) {
                            actionPressed = true;
                            return;
                        }
                        break;
                    case 12:
                        cursor = (byte) ((cursor + 1) % 6);
                        return;
                    case 19:
                        if (cursor == 0) {
                            cursor = 1;
                            return;
                        }
                        if (cursor == 1) {
                            cursor = 0;
                        }
                        break;
                    default:
                        break;
                }
                return;
            }

            // Select (5, or FIRE mapped to it).
            if (keyCode == KEY_NUM5 || keyCode == 103) { // select
                if (gameState == 1) { // main menu
                    // Main menu rows: new game, quick game, settings, help, about.
                    if (cursor == 0) {
                        gameState = 8;
                        cursor = 0;
                    } else if (cursor == 1) {
                        gameState = 7;
                        cursor = 0;
                    } else if (cursor == 2) { // settings
                        gameState = 19;
                        cursor = 0;
                        updateGameState();
                    } else if (cursor == 3) { // help
                        animFrames[0] = 0;
                        cursor = 0;
                        menuText.delete(0, menuText.toString().length());
                        // updateGameState replaces this with page 0's text right after.
                        menuText = menuText.append("\nPress 4 and 6 to turn \n\nleft and right.");
                        gameState = 5;
                        updateGameState();
                    } else if (cursor == 4) { // about
                        cursor = 0;
                        menuText.delete(0, menuText.toString().length());
                        menuText = menuText.append("Developed By");
                        gameState = 6;
                    }
                } else if (gameState == 19) { // settings
                    switch (cursor) {
                        case 0:
                            // Toggles sound; turning it on plays the pickup sound as confirmation.
                            if (soundOn) {
                                soundOn = false;
                                mainMenuItems[5] = "SOUND   OFF";
                                break;
                            }
                            soundOn = true;
                            mainMenuItems[5] = "SOUND   ON";
                            playSound(1);
                            break;
                        case 1: // reset
                            gameState = 20;
                            break;
                        default:
                            break;
                    }
                } else if (gameState == 2) {
                    // Mode choice: challenge keeps stage 3 to 5, and race adds 3 to give 6 to 8
                    // once unlocked.
                    if (itemUnlocked[stage - 3] && cursor == 1) {
                        stage = (byte) (stage + 3 * cursor);
                        gameState = 14;
                        updateGameState();
                    } else if (cursor == 0) {
                        stage = (byte) (stage + 3 * cursor);
                        gameState = 14;
                        updateGameState();
                    }
                } else if (gameState == 7) {
                    // Quick game: rows 0 to 2 are stages 0 to 2.
                    stage = (byte) cursor;
                    gameState = 14;
                    updateGameState();
                } else if (gameState == 8 && levelUnlocked[cursor]) {
                    stage = (byte) (3 + cursor);
                    gameState = 2;
                    cursor = 0;
                }
                // Intro: the first press, while the rider waits at 230 to 239, closes the dialog
                // and starts the effect. After tick 28 a press starts play with a fresh clock.
                if (gameState == 9) {
                    if (posY[0] >= 230 && posY[0] < 240) {
                        counters[1] = 1;
                        return;
                    }
                    if (attackTimers[0] > 28) {
                        airTime = 0;
                        startTime = System.currentTimeMillis() / 1000L;
                        gameState = 10; // start playing
                        actionPressed = false;
                        aiTimer = 0;
                        updateGameState();
                        return;
                    }
                } else if (gameState == 12) { // pause menu
                    // Pause rows: 0 resume, 1 main menu, 2 sound, 3 restart, 4 view goals, 5 exit.
                    if (cursor == 2) {
                        if (soundOn) {
                            soundOn = false;
                            mainMenuItems[5] = "SOUND   OFF";
                            return;
                        }
                        mainMenuItems[5] = "SOUND      ON";
                        soundOn = true;
                        playSound(1);
                        return;
                    }
                    if (cursor == 0) { // resume
                        // Resuming shifts startTime so the pause does not count.
                        startTime = (System.currentTimeMillis() / 1000L) - elapsedTime;
                        gameState = 10;
                        return;
                    }
                    if (cursor == 1) {
                        clearResources();
                        return;
                    }
                    // Restart goes back to the intro layout without updateGameState; the goal text
                    // stays, and the course is rebuilt when play starts.
                    if (cursor == 3) { // restart
                        posX[0] = -35;
                        posY[0] = 166;
                        attackTimers[0] = 0;
                        attackTimers[1] = 0;
                        counters[1] = 0;
                        animFrames[1] = 0;
                        animFrames[0] = 0;
                        comboCounts[0] = 0;
                        comboCounts[1] = 1;
                        active[0] = false;
                        active[1] = false;
                        counters[0] = 0;
                        counters[1] = 0;
                        for (int i = bars.length - 1; i >= 0; i--) {
                            bars[i].offset = 0;
                        }
                        gameState = 9;
                        return;
                    }
                    if (cursor == 4) { // help
                        gameState = 15;
                        return;
                    }
                    if (cursor == 5) { // exit
                        midlet.exit();
                        return;
                    }
                    if (cursor == 4) {
                        midlet.exit();
                        return;
                    }
                } else {
                    if (gameState == 15) { // help from the pause menu
                        gameState = 12;
                        return;
                    }
                    // Select while riding starts the crouch, unless the rider is over the rail's
                    // start box. Stages 2, 5 and 8 skip the box test, so bounds[5] is not read
                    // there.
                    if (gameState == 10) { // in game
                        if ((stage == 2 || stage == 5 || stage == 8 || states[0] != 0
                                || posX[0] + frameBoxes[5][1] <= bounds[5].x
                                || posX[0] + frameBoxes[5][0] >= bounds[5].x + bounds[5].width
                                || posY[0] + frameBoxes[5][3] <= bounds[5].y - 140
                                || posY[0] + frameBoxes[5][2] >= bounds[5].y + 100) && states[0] == 0) {
                            states[0] = 7;
                        }
                        // Airborne select starts or continues the grab.
                        if (states[0] == 3 && active[0] && (attackTimers[0] == 1 || attackTimers[0] == 0)) {
                            actions[0] = 4;
                            attackTimers[0] = 1;
                            return;
                        }
                    } else if (gameState == 11) {
                        // A stage whose unlock is still pending shows the unlock screen after a
                        // win.
                        if (stage > 2 && stage < 6 && !itemUnlocked[stage - 3] || (stage == 6 || stage == 7) && !levelUnlocked[stage - 5]) {
                            if (confirmPressed == 1) {
                                gameState = 18; // lock screen
                                return;
                            }
                        } else {
                            // After a win, the next stage is chosen: stages 0 and 1 step to the
                            // next one, stages 3 to 5 go to their race (plus 3), and races 6 and 7
                            // go to stages 4 and 5 (minus 2). Stages 2 and 8 end with
                            // clearResources after a win.
                            if (stage != 2 && stage != 8) {
                                if (confirmPressed == 1) {
                                    if (stage < 2) {
                                        stage = (byte) (stage + 1);
                                    } else if (stage >= 3 && stage < 6 && confirmPressed == 1) {
                                        stage = (byte) (stage + 3);
                                    } else if (confirmPressed == 1 && stage >= 6 && stage < 9) {
                                        stage = (byte) (stage - 2);
                                    }
                                    confirmPressed = 0;
                                }
                                if (stage > 5) {
                                    playerCount = 2;
                                    gameState = 14;
                                } else {
                                    playerCount = 1;
                                    gameState = 9;
                                }
                                updateGameState();
                                if (stage > 5 && frames[1][0] == null) {
                                    startGameThread();
                                }
                                updateGameState();
                                return;
                            }
                            if (confirmPressed == 1) {
                                clearResources();
                                return;
                            }
                            if (stage > 5) {
                                gameState = 14;
                                playerCount = 2;
                            } else {
                                gameState = 9;
                                playerCount = 1;
                            }
                            updateGameState();
                            if (stage > 5 && frames[1][0] == null) {
                                startGameThread();
                                return;
                            }
                        }
                    } else {
                        // Game over: select drops the level and goes back through loading.
                        if (gameState == 13) {
                            clearResources();
                            return;
                        }
                        // Unlock screen: the same next-stage choice as the results screen.
                        if (gameState == 18) {
                            if (stage != 2 && stage != 8) {
                                if (confirmPressed == 1) {
                                    if (stage < 2) {
                                        stage = (byte) (stage + 1);
                                    } else if (stage >= 3 && stage < 6 && confirmPressed == 1) {
                                        stage = (byte) (stage + 3);
                                    } else if (confirmPressed == 1 && stage >= 6 && stage < 9) {
                                        stage = (byte) (stage - 2);
                                    }
                                    confirmPressed = 0;
                                }
                                if (stage > 5) {
                                    playerCount = 2;
                                    gameState = 14;
                                } else {
                                    playerCount = 1;
                                    gameState = 9;
                                }
                                updateGameState();
                                if (stage > 5 && frames[1][0] == null) {
                                    startGameThread();
                                }
                                updateGameState();
                                return;
                            }
                            if (confirmPressed == 1) {
                                clearResources();
                                return;
                            }
                            if (stage > 5) {
                                gameState = 14;
                                playerCount = 2;
                            } else {
                                gameState = 9;
                                playerCount = 1;
                            }
                            updateGameState();
                            if (stage > 5 && frames[1][0] == null) {
                                startGameThread();
                                return;
                            }
                        }
                    }
                }
                break;
            }

            // map game actions to the keypad keys handled above
            switch (getGameAction(keyCode)) {
                case UP:
                    keyPressed(KEY_NUM2);
                    return;
                case LEFT:
                    keyPressed(KEY_NUM4);
                    return;
                case RIGHT:
                    keyPressed(KEY_NUM6);
                    return;
                case DOWN:
                    keyPressed(KEY_NUM8);
                    return;
                case FIRE:
                    keyCode = KEY_NUM5;
                    continue;
                default:
                    break;
            }
            break;
        }
    }

	/**
	 * Returns to the loading screen. It resets the menu cursor and item count, drops every level
	 * image and the trick names, collects garbage, waits 40 ms, and restarts the ad loader.
	 */
	private void clearResources() {//更新游戏状态
		byte prevGameState = gameState;
		// 5 keeps the main-menu modulus valid for the next menu.
		enemyCount = 5;
		counters2[0] = 0;
		dirX = 0;
		bonusFlag = 0;
		cursor = 0;
		animPhase = 0;
		animFrames[0] = 0;
		gameState = 14;
		// Player 0 waits above the view until the next intro or play setup places it.
		posY[0] = -280;
		// release images before reloading
		try {
			hintMessages = null;
			frames = null;
			buttonImages2 = null;
			buttonImages = null;
			edgeImages = null;
			backImage = null;
			effectImages = null;
			charImages = null;
			digitImages = null;
			backgroundImage = null;
			enemySprite = null;
			heartImage = null;
			ballImage = null;
			arrowImage = null;
			gameOverImage = null;
			logoImage = null;
			playerSprite = null;
			emblemImage = null;
			backImage2 = null;
			barImage = null;
			titleImage = null;
			// The 40 ms sleep after System.gc runs on the calling thread, which can be the game
			// thread.
			System.gc();
			Thread.sleep(40);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		startLoadingThread();
	}

	/**
	 * Stores this run's records for the stage. Quick games set confirmPressed when both time and
	 * score are beaten. Challenges set it when the stage's goals (trick kinds, score, rails, combo
	 * size) are met. Races keep the flag set during play. count and bestTime2 end up holding the
	 * earlier records for the results screen.
	 */
	private void recordScore() {//最高纪录更改
		// Loads the stored tables first, so the comparisons use saved values.
		midlet.getHighScores();
		count = midlet.scores[stage];
		bestTime2 = midlet.bestTimes[stage];
		if (stage < 3) {
			// Example: stored 120 seconds and 500 points, a run of 100 seconds and 600 points sets
			// confirmPressed and stores 600 and 100.
			if ((elapsedSeconds < midlet.bestTimes[stage]) || (score > midlet.scores[stage])) {//更改成功时间或者得分
				if ((elapsedSeconds < midlet.bestTimes[stage]) && (score > midlet.scores[stage]))
					confirmPressed = 1;
				if (score > midlet.scores[stage]) {
					count = midlet.scores[stage];
					midlet.scores[stage] = score;//更改分数
				}
				if (elapsedSeconds < midlet.bestTimes[stage]) {
					bestTime2 = midlet.bestTimes[stage];
					midlet.bestTimes[stage] = elapsedSeconds;//更改时间
				}
				midlet.setHighScore();
				return;
			}
		} else {
			if ((stage >= 3) && (stage < 6)) {
				// Stage 3 needs both rotations, 1000 points, a finished rail and a combo above 1.
				if ((((buttonStates[3]) > 0) && ((buttonStates[4]) > 0) && (score >= 1000) && (activeKey > 0) && bestHits > 1) && stage == 3)
					confirmPressed = 1;
				// Stage 4 needs both flips, 2000 points, two rails and a combo above 2.
				if ((((buttonStates[1]) > 0) && ((buttonStates[2]) > 0) && (score >= 2000) && (activeKey > 1) && bestHits > 2) && stage == 4)
					confirmPressed = 1;
				// Stage 5 needs both flips and both rotations, 1000 points and a combo above 3.
				if ((((buttonStates[1]) > 0) && ((buttonStates[2]) > 0) && ((buttonStates[3]) > 0) && ((buttonStates[4]) > 0) && (score >= 1000) && bestHits > 3) && stage == 5)
					confirmPressed = 1;

				// A stored time of 0 counts as no record, so the first finish always stores its
				// time.
				if ((elapsedSeconds < midlet.bestTimes[stage]) || (midlet.bestTimes[stage] == 0L) || score > midlet.scores[stage]) {
					if (score > midlet.scores[stage]) {
						count = midlet.scores[stage];
						midlet.scores[stage] = score;
					}
					if (elapsedSeconds < midlet.bestTimes[stage] || midlet.bestTimes[stage] == 0L) {
						bestTime2 = midlet.bestTimes[stage];
						midlet.bestTimes[stage] = elapsedSeconds;
					}
					midlet.setHighScore();
					return;
				}
			} else {
				// Race times and scores are stored under the same rules.
				if ((stage >= 6) && (stage < 9))
					for (int i = 0; i < 9; i++)
						if ((elapsedSeconds < midlet.bestTimes[stage]) || (midlet.bestTimes[stage] == 0L) || score > midlet.scores[stage]) {
							if (score > midlet.scores[stage]) {
								count = midlet.scores[stage];
								midlet.scores[stage] = score;
							}
							if (elapsedSeconds < midlet.bestTimes[stage] || midlet.bestTimes[stage] == 0L) {
								bestTime2 = midlet.bestTimes[stage];
								midlet.bestTimes[stage] = elapsedSeconds;
							}
							midlet.setHighScore();
						}
			}
		}
	}

	/**
	 * Plays sound 0 (background music), 1 (pickup) or 2 (crash) when sound is on. An effect sound
	 * first closes and drops the background player and its stream, so music stays off until
	 * playSound(0) builds a new player. Exceptions are printed and ignored.
	 */
	private void playSound(int state) {
		if (!soundOn) {
			return;
		} else {
			try {
				switch (state) {
					case 0:
						if (bgMusicStream == null)
							bgMusicStream = getClass().getResourceAsStream("/res/background1.mid");
						if (bgPlayer == null)
							bgPlayer = Manager.createPlayer(bgMusicStream, "audio/midi");
						// 400 is Player.STARTED, so a player already running is not restarted.
						if (bgPlayer.getState() != 400) {
							bgPlayer.start();
							return;
						}
						break;
					case 1:
						// 0 is Player.CLOSED; a player in any other state is released and closed
						// before the effect plays.
						if (bgPlayer != null && bgPlayer.getState() != 0) {
							bgPlayer.deallocate();
							bgPlayer.close();
							if (bgMusicStream != null) {
								bgMusicStream.close();
								bgMusicStream = null;
							}
							if (bgPlayer != null)
								bgPlayer = null;
						}
						if (burstPlayer.getState() != 400) {
							burstPlayer.start();
							return;
						}
						break;
					case 2:
						if (bgPlayer != null && bgPlayer.getState() != 0) {
							bgPlayer.deallocate();
							bgPlayer.close();
							if (bgMusicStream != null) {
								bgMusicStream.close();
								bgMusicStream = null;
							}
							if (bgPlayer != null)
								bgPlayer = null;
						}
						if (hitPlayer.getState() != 400) {
							hitPlayer.start();
							return;
						}
						break;
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}

	/**
	 * When the canvas is hidden during play, the right-soft-key path opens the pause menu. All
	 * three players are then stopped, and any failure is ignored.
	 */
	protected final void hideNotify()
	{
		if (gameState == 10)
			keyPressed(-7);
		if (bgPlayer != null) {
			try {
				bgPlayer.stop();
			} catch (Exception playerException) {
			}
		}
		if (burstPlayer != null) {
			try {
				burstPlayer.stop();
			} catch (Exception playerException) {
			}
		}
		if (hitPlayer != null) {
			try {
				hitPlayer.stop();
				return;
			} catch (Exception exception) {
				return;
			}
		}
	}

	protected final void showNotify() {

	}

	/**
	 * Held keys repeat only during play, where repeated turn and rail presses keep the input
	 * going.
	 */
	protected final void keyRepeated(int keyCode) {
		if (gameState == 10) {
			this.keyPressed(keyCode);
		}
	}

	/**
	 * Recomputes the centering offsets for the new canvas size.
	 */
	protected final void sizeChanged(int width, int height) {
		canvasWidth = width;
		canvasHeight = height;
		offsetX = canvasWidth - 320 >> 1;
		offsetY = canvasHeight - 240 >> 1;
	}

	/**
	 * Releasing a key ends the crouch by starting a hop with its counter at 0, and finishes a
	 * trick that is at a resting frame.
	 */
	protected final void keyReleased(int state) {
		if (states[0] == 7) {
			animFrames[0] = 0;
			states[0] = 6;
			counters2[0] = 0;
		}

		// A grab released at frame 4 settles at frame 3 and clears the trick.
		if (animFrames[0] == 4 && states[0] == 3) {
			if (attackTimers[0] == 1) {
				animFrames[0] = 3;
				attackTimers[0] = 0;
			}
		} else if ((attackTimers[0] == 2 || attackTimers[0] == 4) && (animFrames[0] == 5 || animFrames[0] == 0)) {
			animFrames[0] = 2;
			attackTimers[0] = 0;
		} else if ((attackTimers[0] == 3 || attackTimers[0] == 5) && (animFrames[0] == 7 || animFrames[0] == 0)) {
			animFrames[0] = 2;
			attackTimers[0] = 0;
		} else if (actions[0] == 4 && animFrames[0] == 3) {
			animFrames[0] = 2;
			attackTimers[0] = 0;
		}

		// Balance is cleared unless the rider is on the rail, where it carries the lean.
		if(states[0] != 5) {
			balance[0] = (byte) 0;
			balance[1] = (byte) 0;
		}
		// Clearing player 0's action is what lets a turn in run wind back to riding.
		actions[0] = (byte) 0;
	}
}
