import java.util.Hashtable;
import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable {
    private snowMidlet midlet;
    private Random random;
    private Bounds[] bounds;
    private Particle[] bars;
    private Particle[] effects;
    private Bonus[] bonuses;
    private Drifter[] drifters;

    /**
     * 各种图片资源
     */
    public Image cursorImage;
    public Image[] images;
    public Image backImage;
    public Image[] levelImages;
    public Image[] charImages;
    public Image[] effectImages;
    public Image titleImage, barImage, headImage;

    private static int screenWidth, groundY, cameraX, cameraY;

    private static byte[] states = {0, 1};
    //位置
    private static int[] posX, posY;
    private static int[] bestScores;
    private static int[] counters, animFrames;

    public static byte gameState = 0;
    private static byte energy;
    private static byte jumpHeight;

    private static byte enemyCount;
    private static byte playerCount = 1; //1:1P 2:2P
    public static byte stage = 0; //关卡

    private static byte[] attackTimers = {0, 0};
    private static int[] counters2;
    private static int[] enemyY;
    private static int[] challengeTargets;
    public static int[]comboCounts;

    private static int score;

    private static byte[]animationSteps;
    private static byte dirX, animPhase;
    private static byte bonusFlag;

    private byte[]frameMap = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    private StringBuffer menuText = new StringBuffer("MENU");

    private StringBuffer message = new StringBuffer("");

    private String[] dialogLabels = null;

    private String[] hintMessages = null;

    private byte[]hitCounts = {0, 0, 0, 0, 0};
    private byte bestHits;

    private byte activeKey;
    private byte[]buttonStates = {0, 0, 0, 0, 0};

    private static short pressTimeout;

    private boolean[]active = {false, false};
    private byte confirmPressed;

    private byte airTime;
    private byte cursor = 0;

    /**
     * Prepares whatever the newly entered gameState needs, then returns. The end-dialog labels are
     * kept only while in state 11.
     */
    public final void updateGameState() {
        if (gameState != 11 && dialogLabels != null)
            dialogLabels = null;
        if (gameState == 5) { //游戏教程/帮助文件
            menuText.delete(0, menuText.toString().length());
            animFrames[0] = 0;
            // cursor picks the tutorial page. frameMap lists the animation frames shown with that
            // page; pages 4 to 7 keep whatever frameMap was set before.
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
        if (gameState == 14) {
            Thread t;
            // images[1] marks that level art is still loaded. It is cleared here, so later entries
            // skip this block.
            if (images[1] != null) {
                //释放此级别的图像
            	if(images[0]!=null)
            	  images[0] = null;	
            	
                images[1] = null;

                cursorImage = null;

                levelImages = null;
                // All references are dropped before the collection request and the short pause, so
                // the VM can reclaim the level images before loading continues.
                System.gc();
                try {
                    Thread.sleep(40L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Stages 6 and above are two-player races.
            if (stage > 5)  playerCount = 2;
            else playerCount = 1;

            for (int i = 0; i < 2; i++) {
                comboCounts[i] = 0;
                animFrames[i] = 0;
                counters2[i] = 0;
            }

            int i = bars.length - 1;
            while (i >= 0) {
                bars[i].offset = 0;
                i--;
            }
            animPhase = dirX = 0;
            score = enemyCount = 0;

            menuText.delete(0, menuText.toString().length());
            menuText.append("Menu");

            // Character images are loaded on a separate thread only when absent. Otherwise the
            // method goes straight to state 9 by calling itself again.
            if (charImages == null) {
                t = new Thread(new LoaderThread(this));
                t.start();
            } else {
                gameState = 9;
                updateGameState();
            }
            return;
        }

        // Builds the goal text for the stage and resets per-run counters. Stages 3 to 5 have fixed
        // challenge goals; stages below 3 show the records kept in the midlet.
        if (gameState == 9) {
            if (stage == 3) {
                message.delete(0, message.toString().length());
                message.append("Score 1000" + "\n\n" + "Complete a Rail" + "\n\n" + "Do Tricks 2X Combo" + "\n\n" + "Do Rotation Left & Right");
            } else if (stage == 4) {
                message.delete(0, message.toString().length());

                message.append("Score 2000" + "\n\n" + "Complete 2 Rail" + "\n\n" + "Do Tricks 3X Combo" + "\n\n" + "Do Flib Front & Back");
            } else if (stage == 5) {
                message.delete(0, message.toString().length());

                message.append("Score 1000" + "\n\n" + "Do Tricks 4X Combo" + "\n\n" + "Do Flib Front & Back" + "\n\n" + "Do Rotation Left & Right");
            } else if (stage < 3) {
                message.delete(0, message.toString().length());
                message.append("Beat Best Time  " + formatTime(midlet.bestTimes[stage]) + "\n\n" + "Beat Best Score  " + midlet.scores[stage]);
            } else {
                message.delete(0, message.toString().length());
                message.append("Beat Your Opponent");
            }
            for (int i = 0; i < playerCount; i++) {
                posX[i] = -35;
                posY[i] = 166;
                posX[1] = 0;
                animFrames[0] = 0;
                animFrames[1] = 0;
                attackTimers[0] = 0;
                counters[0] = 0;
                counters[1] = 0;
                energy = 51;
                jumpHeight = 8;
            }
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
        // Full level reset for the remaining states from 10 upward, except 11, 13 and 19.
        if (gameState >= 10 && gameState != 11 && gameState != 13
        && gameState != 19) {
            score = 0;
            airTime = 0;
            energy = 51;
            jumpHeight = 8;
            confirmPressed = 0;
            screenWidth = 320;
            cameraX = 0;
            cameraY = 0;

            int i = 0;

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
                // The eight effect particles are created only on two-player stages; single-player
                // stages keep the existing effects array.
                i = 0;
                while (i < effects.length) {
                    effects[i] = new Particle();
                    i++;
                }
                states[1] = 0;
                posX[1] = 190;
                posY[1] = -50;
                bestScores[1] = 10;

            }

            //地面道路距离
            groundY = 15000;
            // Two-player courses are twice as long.
            if (stage >= 6) groundY = 30000;

            posX[0] = 130;
            // pressTimeout is used as the vertical spacing between obstacle rows. Stages 2, 5 and
            // 8 widen it to 450 in the loop below.
            pressTimeout = 250;
            posY[0] = -50;
            bestScores[0] = 10;

            // Lays out six rows. Example, stage 0, row 3: y = 0 + 3*250 + 40 = 790 and x target =
            // -20 + 310 = 290, so odd rows sit at the right edge. On stages 2, 5 and 8, odd rows
            // get -20 + 84 = 64.
            for (i = 0; i < 6; i++) {
                if (stage != 2 && stage != 5 && stage != 8) {

                    enemyCount = 10;

                    enemyY[i] = cameraY + i * pressTimeout + 40;
                    challengeTargets[i] = -20;
                    if ((stage == 0 || stage == 3 || stage == 6) && i % 2 == 1) 	challengeTargets[i] += 320 - 10;

                } else {
                    enemyCount = 9;
                    pressTimeout = 450;
                    enemyY[i] = cameraY + i * pressTimeout + 200;
                    challengeTargets[i] = -20;
                    if (i % 2 == 1)   challengeTargets[i] += 70 + 14;

                }
                // animPhase becomes the number of slots spawnObstacles shuffles: 5 normally, 4 on
                // stages 2, 5 and 8.
                animPhase = (byte) (enemyCount - 5);
            }
            // animationSteps starts as 0..enemyCount-1. Each value is an obstacle type, and its
            // index is the slot it occupies.
            bounds = new Bounds[enemyCount];
            animationSteps = new byte[enemyCount];
            i = 0;
            while (i < enemyCount) {
                bounds[i] = null;
                animationSteps[i] = (byte) i;
                i++;
            }

            // Must run after animationSteps and animPhase are set above.
            spawnObstacles();
            frameMap = new byte[] {
                    0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10
            };

            hintMessages = (new String[] {
                    "Palm Grab", "Back Flip", "Front Flip", "L Rotation", "R Rotation", "Blade Ride"
            });

            return;
        }
        if (gameState == 11 || gameState == 13) {
            dialogLabels = (new String[] {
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
        if(gameState==19){
            animFrames[0] = 0;
            frameMap = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7 };
        }

    }

    /**
     * Shuffles part of the slot types, then creates one object per slot. Slot i sits at cameraY +
     * (i+1)*pressTimeout, with x alternating between even and odd slots.
     */
    private void spawnObstacles() {

        //随机打乱障碍顺序
        for (int j = 0; j < enemyCount - 5; j++) {
            dirX = (byte) Math.abs(random.nextInt() % animPhase);
              bonusFlag = animationSteps[dirX];
              animPhase--;
              animationSteps[dirX] = animationSteps[animPhase];
              animationSteps[animPhase] = bonusFlag;
        }

        //加载障碍
        for (int i = 0; i < enemyCount; i++)
            switch (animationSteps[i]) {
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
                    bonuses[0] = new Bonus((i % 2 == 0) ? 50 : 150, cameraY + (i+1) * pressTimeout, 1);
                    break;
                case 6:
                    bonuses[1] = new Bonus((i % 2 == 0) ? 50 : 150, cameraY + (i+1) * pressTimeout, 2);
                    break;
                case 7:
                    drifters[0] = new Drifter((i % 2 == 0) ? 50 : 150, cameraY + (i+1) * pressTimeout);
                    break;
                case 8:
                    drifters[1] = new Drifter((i % 2 == 0) ? 80 : 180, cameraY + (i+1) * pressTimeout);
                    break;
                // Type 9 exists only when enemyCount is 10. It fills bounds[5], 150 lower than its
                // slot. Example with spacing 250: 150 + 10*250 = 2650.
                case 9:
                    bounds[5] = new Bounds(170, cameraY + 150 + (i+1) * pressTimeout, 5);

                    break;
            }
    }

    /**
     * Ad options are passed as string key/value pairs. This screen is stored in the midlet before
     * the ad is created.
     */
    private void showVservAd() {
        midlet.vservDisplayable = this;
        Hashtable h = new Hashtable();
        h.put("adTitle", "Advt");
        h.put("showAt", "mid");
        h.put("appId", "YOUR_APP_ID");
        h.put("categoryId ", "30");
        h.put("viewMandatory","true");
        AdDisplay adDisplay = new AdDisplay(midlet, h);
    }

    private void startLoadingThread() {
        Thread t = new Thread(new AdLoaderThread(this));
        t.start();
    }

    final void startGameThread() {
        Thread t = new Thread(new GameThread(this));
        t.start();
    }

    /**
     * Moves rows, pickups and obstacles that have scrolled above the camera back below it, until
     * the camera nears groundY.
     */
    private void recycleObstacles() {
        for (int i = 0; i < 6; i++) {
            //当障碍在屏幕外滑出时，回收
            if (enemyY[i] + pressTimeout - 5 <= cameraY && cameraY < groundY - (stage != 2 && stage != 5 && stage != 8 ? 1500 : 2000)) {
                enemyY[i] = cameraY + 5* pressTimeout;
                challengeTargets[i] = -20;
                // Stages 1, 4 and 7 keep every row at x -20.
                if (stage != 1 && stage != 4 && stage != 7 && i % 2 == 1)
                    if (stage == 0 || stage == 3 || stage == 6) challengeTargets[i] += 320 - 10;
                    else challengeTargets[i] += 84 + 10;
            }

            // A bonus is reused only while its count is above 0. It is placed enemyCount+1 rows
            // ahead, or enemyCount-1 rows on stages 2, 5 and 8.
            if (bonuses[i] != null && bonuses[i].y + pressTimeout - 5 <= cameraY && bonuses[i].count > 0 && cameraY < groundY - (stage != 2 && stage != 5 && stage != 8 ? 2500 : 4000)) {
                bonuses[i].state = 0;
                bonuses[i].y = cameraY +
                (stage != 2 && stage != 5 && stage != 8 ? enemyCount + 1 : enemyCount - 1) * pressTimeout;

                bonuses[i].x = 50;
                if (i % 2 == 1) bonuses[i].x = 150;

            }

            if (drifters[i] != null && drifters[i].y + pressTimeout - 5 <= cameraY && cameraY < groundY - (stage != 2 && stage != 5 && stage != 8 ? 2500 : 3000)) {
                drifters[i].y = cameraY +
                (stage != 2 && stage != 5 && stage != 8 ? enemyCount + 1 : enemyCount - 1) * pressTimeout;

                drifters[i].phase = 0;
                drifters[i].x = 50;
                if (i % 2 == 1) {
                    drifters[i].x = 180;
                }
            }

            // Only the first enemyCount-4 entries are checked: 0..5, or 0..4 when enemyCount is 9.
            if (i < enemyCount - 4 && bounds[i] != null) {
                // bounds[5] advances together with slot 0, only on stages other than 2, 5 and 8,
                // and only after cameraY passes 1500. Example: cameraY 2000, spacing 250, 10 slots
                // gives 2000 - 650 + 11*250 = 4100.
                if(i == 0 && bounds[i].y + pressTimeout <= cameraY
                && cameraY + (enemyCount + 3) * 350 < groundY
                && cameraY > (stage != 2 && stage != 5 && stage != 8 ? 1500 : 2000) && stage != 2
                && stage != 5 && stage != 8) {
                    Bounds le = bounds[5];
  
                    int k = i % 2;
                    le.reset(170, (cameraY - 650) +(enemyCount + 1) * pressTimeout,bounds[5].type);
                  
                }

                // Recycling stops once cameraY plus (enemyCount+3)*350 reaches groundY; for 10
                // slots that is 4550 before the ground. Type 5 is excluded here, so bounds[5]
                // moves only in the branch above.
                if (bounds[i].type != 5 && (bounds[i].y + pressTimeout <= cameraY)
                && (cameraY + (enemyCount + 3) * 350 < groundY)) {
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
                                 int k = i % 2;
                                 le.reset(170, cameraY + (enemyCount + 1) * pressTimeout,bounds[5].type);


                            }
                            break;
                    }
                }
            }
        }
    }
}
