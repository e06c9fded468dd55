import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Most game state lives in static fields, so every instance shares it. Per-player arrays use index
 * 0 for player 0 and index 1 for the second player.
 */
public final class GameScreen extends GameCanvas implements Runnable {
    private snowMidlet midlet;
    public Thread gameThread;
    private Random random;
    private Bounds[] bounds;
    private Particle[] bars;
    private Particle[] effects;
    private Bonus[] bonuses;

    public Image[] images;
    public Image backImage;
    public Image[] levelImages;
    public Image[] charImages;
    public Image[] effectImages;
    public Image titleImage;
    public Image barImage;
    public Image backImage2;
    public Image arrowImage;

    private static int screenWidth;
    private static int groundY;
    private static int cameraX;
    private static int cameraY;

    private long startTime;
    private long elapsedSeconds;
    /**
     * Despite its name, run() uses this field for the current frame's start time and then its
     * duration.
     */
    private long bestTime;
    private String timeText = "00:00:00";
    private int frameCounter;
    private int counter;
    private byte actions[] = {0, 1};
    private byte lastActions[] = {0, 0};

    private static byte states[] = {0, 1};
    private static byte flags[] = {0, 1};
    private static int[] posX;
    private static int[] posY;
    private static int[] bestScores;
    private static int[] counters;
    private static int[] animFrames;
    public static byte gameState = 0;
    /**
     * Kept as a byte. It can go negative during play, which ends the run.
     */
    private static byte energy;
    private static byte jumpHeight;
    private static byte enemyCount;
    private static byte players = 1;
    public static byte stage = 0;
    private static byte attackTimers[] = {0, 0};
    private static byte aiTimer;
    private static int counters2[];
    private static int enemyY[];
    private static int challengeTargets[];
    public static int[] comboCounts;
    private static int score;
    private static byte balance[];
    // Character animation
    private byte frameMap[] = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    private StringBuffer menuText = new StringBuffer("MENU");
    private byte hitCounts[] = {0, 0, 0, 0, 0};
    private byte bestHits;
    private byte buttonStates[] = {0, 0, 0, 0, 0};
    private static byte[][] frameBoxes;

    private boolean active[] = {false, false};
    private boolean actionPressed = false;
    private boolean effectEnabled[] = {false, false};

    private byte boostTicks;
    private byte confirmPressed;
    private int scrollX;
    private int scrollY = -240;
    private int drawOrder[];

    private byte airTime;
    private byte cursor = 0;
    private byte animTick = 0;

    /** Game loop: updates menu animations and gameplay, then repaints
     * at most every 40 ms.
     */
    public final void run() {
        Thread currentThread = Thread.currentThread();
        startTime = System.currentTimeMillis() / 1000;
        // The loop ends once gameThread is set to another thread or to null, after the current
        // frame finishes.
        while (currentThread == gameThread) {
            // Accounts for the time taken to paint the screen
            bestTime = System.currentTimeMillis();

            frameCounter++;
            frameCounter %= 10;

            // Leaves state 16 after 40 frames
            if (gameState == 16) {
                // counters2[0] is zeroed after updateGameState, so state 0 always starts from 0
                // whatever that call sets.
                counters2[0]++;
                if (counters2[0] > 40) {
                    gameState = 0;
                    updateGameState();
                    playSound(0);
                    counters2[0] = 0;
                }

            }

            if (gameState == 0) {
                counter++;
            } else if (gameState == 18) {
                counter++;
                if (counter > 50) {
                    // 53 is Canvas.KEY_NUM5. State 18 presses it automatically every 51 frames.
                    keyPressed(53);
                    counter = 0;
                }
            }

            try {
                // Background scrolling and the energy pulse run only in the menu-like states 0 to
                // 9, 14, 19 and 20, never in state 10.
                if (gameState <= 9 || gameState == 14 || gameState == 19 || gameState == 20) {
                    scrollX += 2;
                    scrollY += 2;

                    // scrollX wraps within -320..320 and scrollY within -260..260, moving 2 px per
                    // frame.
                    if (scrollX > 320) {
                        scrollX = -320;
                    }
                    if (scrollY > 260) {
                        scrollY = -260;
                    }

                    // jumpHeight cycles 0..19 on even counters2[0], so energy traces 10 down to 0
                    // and back up to 9. For example, jumpHeight 3 gives energy 7.
                    if (counters2[0] % 2 == 0) {
                        jumpHeight++;
                        jumpHeight %= 20;
                        energy = (byte) Math.abs(10 - jumpHeight);
                    }
                }

                switch (gameState) {
                    case 0:
                        counters2[0]++;
                        counters2[0] &= 3;
                        if ((counters2[0]) == 0) {
                            animFrames[0]++;
                            animFrames[0] %= 8;
                        }
                        // State 0 falls through into case 14's checks.
                        frameMap = new byte[]{0, 1, 2, 3, 4, 5, 6, 7};
                    // Fall Through
                    case 14:
                        // counters2[0] only advances here while comboCounts[0] is above 12. Once
                        // it passes 30, the state becomes 1.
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
                        counters2[0]++;
                        counters2[0] &= 3;
                        if ((counters2[0]) == 0) {
                            animFrames[0]++;
                            animFrames[0] &= 7;
                        }
                        break;

                    case 5:
                        counters2[0]++;
                        counters2[0] &= 3;
                        if ((counters2[0]) == 0) {
                            animFrames[0]++;
                            // Each cursor position has its own loop length: 21, 10, 6, 8 or 5
                            // frames. Other cursor values are not wrapped.
                            switch (cursor) {
                                case 0:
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
                        for (int idx = 0; idx < bars.length; idx++) {
                            if (bars[idx].life > 0) {
                                bars[idx].life--;
                            }
                        }

                        // At most one expired particle is respawned per frame, at offset (20, 50)
                        // from the player.
                        for (int idx = 0; idx < bars.length; idx++) {
                            if (bars[idx].life == 0) {
                                bars[idx].spawn(posX[0] + 20, posY[0] + 50);
                                break;
                            }
                        }

                        if (counters[1] == 0) {
                            animTick++;
                            animTick %= 10;
                        }

                        // The entry animation moves player 0 right by 12 up to x 130 and down by 5
                        // up to y 230, then hands over to the timer below.
                        if (posY[0] < 230) {
                            if (posX[0] < 130) {
                                posX[0] = posX[0] + 12;
                            }
                            if (posX[0] > 0) {
                                posY[0] += 5;
                                counters[0]++;
                                counters[0] %= 3;
                                if (counters[0] == 0) {
                                    animFrames[1]++;
                                    if (animFrames[1] > 4) {
                                        animFrames[1] = 5;
                                    }
                                }
                            }
                        } else if (counters[1] > 0) {
                            counters[0]++;

                            if (attackTimers[0] > 22) {
                                posY[0] += 5;
                            }
                            counters[0] %= 3;
                            if (counters[0] == 0) {
                                attackTimers[0]++;

                                // Past 28 steps of attackTimers[0], key 5 is pressed on every 3rd
                                // frame. Past 22 steps, the player keeps sinking 5 px per frame.
                                if (attackTimers[0] > 28) {
                                    keyPressed(53);
                                }
                            }
                        }

                        break;

                    case 10:
                        for (int idx = 0; idx < bars.length; idx++) {
                            if (bars[idx].life > 0) {
                                bars[idx].life--;
                            }
                        }

                        // No new trail particles are spawned while player 0 is in states 3 to 6.
                        // Existing ones still decay above.
                        if (states[0] != 3 && states[0] != 4 && states[0] != 5 && states[0] != 6) {
                            for (int idx = 0; idx < bars.length; idx++) {
                                if (bars[idx].life == 0) {
                                    bars[idx].spawn(posX[0] + 20, posY[0] + 50);

                                    break;
                                }
                            }
                        }

                        // Stages above 5 add the second player, including its trail and its
                        // steering.
                        if (stage > 5) {

                            for (int idx = 0; idx < effects.length; idx++) {
                                if (effects[idx].life > 0) {
                                    effects[idx].life--;
                                }
                            }

                            if (states[0] != 3 && states[0] != 4 && states[0] != 5) {
                                for (int idx = 0; idx < effects.length; idx++) {
                                    if (effects[idx].life == 0) {
                                        effects[idx].spawn(posX[1] + 20, posY[1] + 50);
                                        break;
                                    }
                                }
                            }
                        }

                        // confirmPressed records which player first got within 271 px of groundY
                        // on stages above 5, as 1 or 2. Once set, it is not changed here.
                        if (posY[0] + 71 > groundY - 200 && confirmPressed == 0 && stage > 5) {
                            confirmPressed = 1;
                        }
                        if (posY[1] + 71 > groundY - 200 && confirmPressed == 0 && stage > 5) {
                            confirmPressed = 2;
                        }

                        // Play continues while player 0 is above groundY - 160. Below that, the
                        // else branch drops it 15 px per frame until groundY - 80 and then ends
                        // the run.
                        if (posY[0] <= groundY - 160) {

                            // Steers the second player
                            if (stage > 5 && posY[0] < groundY - 240) {
                                GameScreen game = this;

                                // Only the first enemyCount entries of bounds are examined, and
                                // null entries and types 3 and 5 are skipped. The steering below
                                // writes index 1 even when players is 1, so every per-player array
                                // needs two entries.
                                for (int idx = 0; idx < enemyCount; idx++) {
                                    if (game.bounds[idx] != null && game.bounds[idx].type != 3 && game.bounds[idx].type != 5) {
                                        if (states[1] != 3 && states[1] != 4) {

                                            // On stage 8 the sign of challengeTargets decides the
                                            // direction. A negative value steers left (state 1)
                                            // while x > 60, and a positive value steers right
                                            // (state 2) while x < 150. This applies only when the
                                            // target's y is within 250 px below the second player.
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
                                                // An obstacle centred over the second player's body
                                                // makes it turn away from the obstacle's side.
                                                // Obstacles left of x 80 send it right, all others
                                                // send it left. Frame 5 is the starting frame both
                                                // turn states count from.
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
                                // frameBoxes rows are read as {left, right, top, bottom} offsets
                                // from posX and posY. Overlapping players are separated by moving
                                // each one 4 px apart vertically.
                                if ((states[1] == 0 || states[1] == 2 || states[1] == 1)
                                        && posX[0] + frameBoxes[animFrames[0]][1] > posX[1] + frameBoxes[1][0]
                                        && posX[0] + frameBoxes[0][0] < posX[1] + frameBoxes[animFrames[1]][1]
                                        && posY[0] + frameBoxes[animFrames[0]][3] + 20 > posY[1] + frameBoxes[animFrames[1]][2]
                                        && posY[0] + frameBoxes[animFrames[0]][2] < posY[1] + frameBoxes[animFrames[1]][3]) {
                                    bestScores[1] = 0;
                                    posY[1] = posY[1] - 4;
                                    posY[0] = posY[0] + 4;
                                }
                                // These three bands test where player 0's bottom falls relative to
                                // player 2's top: within 0..30, 30..60 or 60..90 px. Each band
                                // nudges the players apart differently.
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
                                // When an idle second player comes within 50 px of player 0, it
                                // turns away. It goes left when player 0 is right of x 90 and
                                // right otherwise.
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

                                if (bestScores[1] != 10) {
                                    bestScores[1] = 10;
                                }

                                if (states[1] == 3) {
                                    // aiTimer cycles 0..19, so the second player starts a random
                                    // attack at most once every 20 frames, and only while no
                                    // attack is running and comboCounts[1] is above 30.
                                    aiTimer = (byte) (++aiTimer % 20);
                                    if (aiTimer == 0 && attackTimers[1] == 0 && comboCounts[1] > 30
                                            && game.active[1]) {
                                        // Math.abs(nextInt() % 5) lies in 0..4, so the timer is
                                        // 1..5. For example, nextInt() = -7 gives -7 % 5 = -2, abs
                                        // 2, timer 3, which selects action 8.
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

                                // An idle second player turns toward a type-0 bonus that lies
                                // 52..172 px below it. A bonus at exactly its x causes no turn.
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
                            // While player 0 is in state 0 with the action held and jumpHeight
                            // left, it drops 4 px more per frame. After 40 such frames one unit of
                            // jumpHeight is used and the boost ends, so a jumpHeight of 3 allows
                            // three boosts.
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
                            for (int idx = 0; idx < players; idx++) {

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

                                // Hit actions run only in state 3 after the charge has made the
                                // player active and while more than 20 is left in comboCounts. The
                                // draining at the end of state 3 therefore also ends hit
                                // animations.
                                if (states[idx] == 3 && game1.active[idx] && comboCounts[idx] > 20) {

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
                                                        // airTime only grows on the first hit of a kind in
                                                        // the current charge, so it counts distinct hit
                                                        // kinds rather than total hits.
                                                        game1.airTime++;
                                                        game1.buttonStates[0]++;
                                                    }
                                                    game1.hitCounts[0]++;
                                                }
                                            }
                                        }
                                        break;

                                        case 5: {
                                            if (idx == 0) {
                                                // Switching from action 7 to action 5 while frames
                                                // are still showing first plays player 0's frames
                                                // forward until they wrap to 0. The break leaves
                                                // this case without updating lastActions, so the new
                                                // action only starts once the old animation has
                                                // reached frame 0.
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
                                                    // A type-5 hit is counted each time the 6-frame loop
                                                    // lands on its last frame (5), and only for player
                                                    // 0. Counters2 & 1 advances the frame every second
                                                    // tick, so one loop takes 12 ticks.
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

                                        case 6: {
                                            if (idx == 0) {
                                                // This is the same unwinding rule for the 8 to 6
                                                // pair, except that this pair loops over 8 frames (&
                                                // 7) instead of 6.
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
                                                    // Actions 6 and 8 loop over 8 frames and count a hit
                                                    // on frame 7, which is 16 ticks per loop.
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

                                        case 7: {
                                            if (idx == 0) {
                                                // When 7 follows 5, frames step back toward 0 every
                                                // second frame before 7 begins. Together with the
                                                // case 5 branch, this keeps a paired action from
                                                // starting in the middle of the other's animation.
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

                                        case 8: {
                                            if (idx == 0) {
                                                // When 8 follows 6, frames step back toward 0 before
                                                // 8 begins. lastActions stays at 6 until then
                                                // because of the break.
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
                            for (int idx = 0; idx < players; idx++) {
                                if (states[idx] != 4) {
                                    if (states[idx] == 7) {
                                        // bestScores is the per-frame vertical step added to posY.
                                        // It is normally reset to 10. In state 7 it grows by 1 up
                                        // to 11, and state 4 forces it to 4.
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
                                                // Whichever player is being updated, player 2 stops
                                                // falling once it is below groundY - 150.
                                                if (posY[1] > groundY - 150) {
                                                    bestScores[1] = 0;
                                                }
                                                posY[idx] += bestScores[idx];
                                            }
                                        }
                                    }
                                }
                                if (states[idx] == 4) {
                                    // A player in state 4 keeps sinking 4 px per frame, except
                                    // during the pause while counters2 is between 28 and 40
                                    // inclusive.
                                    if (counters2[idx] < 28 || counters2[idx] > 40) {
                                        posY[idx] += 4;
                                    }
                                    bestScores[idx] = 4;
                                }
                            }

                            // Player 2 sinks an extra 2 px each frame until it reaches y 730.
                            if (posY[1] < 730) {
                                posY[1] = posY[1] + 2;
                            }

                            // Updates every player according to its state
                            GameScreen self = this;
                            for (int idx = 0; idx < players; idx++) {
                                switch (states[idx]) {
                                    case 0:

                                        counters2[idx]++;

                                        // In state 0, comboCounts rises on about half the frames
                                        // and is capped at 7.
                                        if (Math.abs(self.random.nextInt() % 2) == 0) {
                                            comboCounts[idx]++;
                                            if (comboCounts[idx] > 7) {
                                                comboCounts[idx] = 7;
                                            }
                                        }

                                        if (idx == 0) {
                                            counters2[idx] %= 3;
                                            if ((counters2[idx]) == 0) {
                                                animFrames[idx]++;
                                                animFrames[idx] &= 7;
                                            }
                                        } else {
                                            // The divisor is 1..3 at random, so the second
                                            // player's idle animation advances at an uneven rate.
                                            counters2[idx] %= 1 + Math.abs(self.random.nextInt()) % 3;
                                            if (counters2[idx] == 0) {
                                                animFrames[idx]++;

                                                animFrames[idx] &= 7;
                                            }
                                        }

                                        flags[idx] = states[idx];

                                        break;

                                    case 1:
                                        counters[idx]++;

                                        if (animFrames[idx] > 1) {
                                            comboCounts[idx]++;
                                            comboCounts[idx] &= 7;
                                        } else {
                                            comboCounts[idx] = 7;
                                        }

                                        if (self.actions[idx] == 1) {

                                            // The modulus here is 2 or 3 and sets how many ticks
                                            // pass between frame steps while turning.
                                            counters[idx] %= (bestScores[idx] < 8 && bestScores[idx] > 1 || bestScores[idx] <= 8 ? 2 : 3);

                                            if ((counters[idx]) == 0) {

                                                if (animFrames[idx] > 0) {
                                                    animFrames[idx]--;
                                                }

                                                if (idx == 1 && animFrames[1] <= 1) {
                                                    self.actions[1] = 0;
                                                }
                                            }
                                        } else {

                                            counters[idx] %= (bestScores[idx] < 8 && bestScores[idx] > 1 || bestScores[idx] <= 8 ? 2 : 3);
                                            if ((counters[idx]) == 0) {

                                                // frameMap is replaced with 8 entries in state 0, so
                                                // frameMap.length - 1 bounds the frame at 7. State 1
                                                // counts down from 5 while action 1 is held, then
                                                // counts back up past 5 to return to state 0.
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

                                                // The second player's automatic turn ends just
                                                // before the last frame. The action is cleared and
                                                // the return branch brings the frame back to 5 and
                                                // the state back to 0.
                                                if (idx == 1 && animFrames[1] >= self.frameMap.length
                                                        - 2) {
                                                    self.actions[1] = 0;
                                                }
                                            }
                                        } else {
                                            counters[idx] %= (bestScores[idx] < 8 && bestScores[idx] > 1 || bestScores[idx] <= 8 ? 2 : 3);

                                            if ((counters[idx]) == 0) {
                                                // State 2 is the mirror of state 1. Frames above 5
                                                // are the turn, and getting back to 5 or below ends
                                                // it.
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

                                    case 3:

                                        // In state 3 a charge phase runs first. While not active,
                                        // comboCounts grows each frame until it reaches a
                                        // threshold, and then active is set. Java's + binds
                                        // tighter than >>, so the threshold is ((bestScores + 1)
                                        // >> 1) * 12. At the usual bestScores of 10 that is 5 * 12
                                        // = 60, and the step added at the else branch is 5 + 2 =
                                        // 7, so it takes 9 frames from 0 (0, 7, ..., 63).
                                        if (comboCounts[idx] >= (bestScores[idx] + 1 >> 1) * 12) {
                                            self.active[idx] = true;
                                            counters[idx]++;
                                        } else if (!self.active[idx]) {
                                            comboCounts[idx] += (bestScores[idx] + 1 >> 1) + 2;
                                        }

                                        // Ending state 3 has two outcomes. If an attack timer is
                                        // still set, or the frame is past 2, the player goes to
                                        // state 4 and every hit gathered is discarded. Otherwise
                                        // the player returns to state 0 and the hits are scored.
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
                                                    // Each hit of every kind is worth 25. For example,
                                                    // hitCounts {2, 0, 1, 0, 0} adds 75. bestHits keeps
                                                    // the largest single count or airTime seen, and the
                                                    // counts are cleared after scoring so the next
                                                    // charge starts from zero.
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

                                        // Once active, counters must also reach the same threshold
                                        // (60 at bestScores 10) before comboCounts starts draining
                                        // by 5 per frame. When it drops to 0 or below, the check
                                        // above ends the state.
                                        if (self.active[idx] && counters[idx] >= (
                                                (bestScores[idx] + 1 >> 1) * 12) && comboCounts[idx] > 0) {
                                            comboCounts[idx] -= 5;
                                        }

                                        switch (attackTimers[idx]) {
                                            case 0:
                                                // With no attack running, an active second player in
                                                // state 3 is held at frame 4 or below.
                                                if (animFrames[1] > 4 && states[1] == 3
                                                        && attackTimers[1] == 0) {
                                                    animFrames[1] = 4;
                                                }

                                                counters2[idx]++;
                                                counters2[idx] &= 3;
                                                // With more than 10 left, the frame climbs to 2
                                                // every 4 ticks. Below 10, while active, it steps
                                                // back toward 0.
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

                                    case 4:

                                        comboCounts[idx]++;
                                        if (comboCounts[idx] > 6) {
                                            comboCounts[idx] %= 8;
                                        }

                                        counters[idx]++;

                                        counters2[idx]++;

                                        // This is true only on the frame where counters2[0] is 11.
                                        // counters2 is zeroed whenever state 4 is entered, so
                                        // energy drops by 5 exactly once per entry for player 0.
                                        // energy is a byte and may go below zero, for example 3
                                        // becomes -2, and the energy <= 0 check below then ends
                                        // the game.
                                        if (counters2[0] > 10 && counters2[0] < 12 && states[0]
                                                == 4 && idx == 0) {
                                            if (energy > 0) {
                                                energy -= 5;
                                            }
                                        }

                                        if (counters2[idx] > 0) {
                                            counters[idx] %= 3;
                                            if ((counters[idx]) == 0) {
                                                animFrames[idx]++;
                                                if (animFrames[idx] > 3) {
                                                    animFrames[idx] = 4;
                                                }
                                            }
                                        }

                                        // After 28 ticks the frame holds at 4. In practice the
                                        // state ends once counters2 passes 64, checked on every
                                        // 4th tick, and player 0 is put back at x = 130 from tick
                                        // 36 on.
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

                                    case 5:

                                        counters[idx]++;

                                        // Balance shifts by 5 every 10 frames for player 0 and
                                        // every 15 for player 1. The direction comes from
                                        // effectEnabled, and the value is clamped to ±20. Starting
                                        // from 0, player 0 reaches 20 after 40 frames.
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

                                        // The ±18 limit means balance has to reach the ±20 clamp
                                        // before the player drops into state 4. Entering state 4
                                        // clears balance and pushes the player 50 px right.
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

                                        // bounds[5] is read without a null or length check, so
                                        // state 5 requires bounds to hold at least 6 entries and
                                        // entry 5 to be set. Three bands measured from bounds[5].y
                                        // choose the frame and the sideways drift: 80..170 gives
                                        // frame 3 and -4, 170..280 gives frame 6 and +4, 280 and
                                        // beyond gives frame 3 and -3. The player always moves
                                        // down 9.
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

                                    case 6:

                                        // counters2 climbs by 4 up to 100. From 0 that takes 25
                                        // ticks, with a frame step at each multiple of 20. The
                                        // state then returns to 0 showing frame 5.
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

                            // These run after this frame's movement, so they see the positions
                            // just updated.
                            updateEnemies();
                            checkBonuses();
                            checkChain();

                            // A fixed count of 6 is used here, so bonuses must have at least 6
                            // entries.
                            for (int idx = 0; idx < 6; ++idx) {
                                if (bonuses[idx] != null) {
                                    Bonus bonus;
                                    switch ((bonus = bonuses[idx]).type) {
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
                                                // A type-0 bonus in state 1 animates until tick 31
                                                // and then returns to state 0. tick is not wrapped
                                                // in this state.
                                                if (bonus.tick % 3 == 0 && bonus.tick < 31) {
                                                    bonus.frame++;
                                                    bonus.frame %= 6;
                                                } else if (bonus.tick > 31) {
                                                    bonus.state = 0;
                                                }
                                            }
                                            break;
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

                            // Running out of energy ends the run in state 13. energy is only
                            // recomputed in the menu states, so losses during play stay.
                            if (energy <= 0) {
                                showAd();
                                gameState = 13;
                                updateGameState();
                            }

                            // Updates the elapsed-time text
                            elapsedSeconds = System.currentTimeMillis() / 1000 - startTime;
                            timeText = formatTime(elapsedSeconds);
                        } else {
                            if (posY[0] <= groundY - 80) {
                                posY[0] += 15;
                            } else {
                                // The score is recorded and state 11 entered on the frame the drop
                                // completes. From then on the switch runs case 11 instead.
                                if (gameState != 11) {
                                    menuText.delete(0, menuText.toString().length());
                                    menuText.append("Menu");


                                    recordScore();

                                    showAd();
                                    gameState = 11;
                                    updateGameState();


                                }
                            }
                        }

                        // The view is 320 px wide. It centres on player 0 and is clamped to the
                        // level edges. For example, screenWidth 640 and posX 400 give cameraX 240.
                        if (posX[0] < 160) {
                            cameraX = 0;
                        } else if (posX[0] > screenWidth - 160) {
                            cameraX = screenWidth - 320;
                        } else {
                            cameraX = posX[0] - 160;
                        }

                        // cameraY follows player 0 at posY - 60 and stops at groundY - 240 once
                        // posY passes groundY - 180. Above y 60 the old value is kept.
                        if (posY[0] >= 60) {
                            if (posY[0] > groundY - 120 - 60) {
                                cameraY = groundY - 240;
                            } else {
                                cameraY = posY[0] - 120 + 60;
                            }
                        }

                        break;

                    case 11:
                        animTick++;
                        animTick %= 30;
                        break;
                    case 15:
                        animTick++;
                        animTick %= 10;
                        break;

                }

                // With two players, the one higher on screen (smaller posY) is drawn first.
                if (players > 1) {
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
                // bestTime now holds this frame's work time. For example, 15 ms gives a 25 ms
                // sleep, which caps the loop near 25 frames per second. Frames slower than 40 ms
                // get no sleep.
                bestTime = System.currentTimeMillis() - bestTime;
                if (bestTime < 40) {
                    Thread.sleep(40 - bestTime);
                }
            } catch (Exception ex) {
                // Any exception, including an interrupt during the sleep, only ends the current
                // frame. The loop goes on while gameThread is unchanged.
                ex.printStackTrace();
                clearResources();
            }
        }
    }
}
