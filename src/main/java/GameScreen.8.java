import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Game canvas that also drives the menus. gameState selects which screen the keys act on, and most
 * of the play state is static, so it is shared by all instances.
 */
public final class GameScreen extends GameCanvas implements Runnable {

    private snowMidlet midlet;
    private Bounds[] bounds;
    private Particle[] bars;
    private Particle[] effects;
    public Image frames[][][], images[];
    public Image backImage2;
    private static int groundY;
    private long startTime, elapsedTime;
    private int counter;

    private byte[] actions = {0, 1};
    private static byte[] states = {0, 1}, flags = {0, 1};
    private static int[] posX, posY;
    private static int[] counters, animFrames;
    public static byte gameState = 0;
    /**
     * enemyCount is the modulus for the main-menu cursor, so it must be nonzero before up or down
     * is pressed in state 1. Its static default of 0 would make the % throw ArithmeticException.
     * The right soft key sets it to 5 when returning to the menu.
     */
    private static byte enemyCount, playerCount = 1;
    /**
     * Stages 0 to 2 come from quick game and 3 to 8 from the level select. Stages above 5 play
     * with two players.
     */
    public static byte stage = 0;
    /**
     * Last attack direction for each player; 0 means no attack is in progress.
     */
    private static byte[] attackTimers = {0, 0};
    private static byte aiTimer;
    private static int[] counters2;
    public static int[] comboCounts;
    private static byte dirX;
    private static byte[] balance;
    private StringBuffer menuText = new StringBuffer("MENU");
    private String[] mainMenuItems = {"NEWGAME", "QUICKGAME", "SETTINGS", "HELP", "ABOUT", "SOUND  OFF"};
    private static byte[][] frameBoxes;
    private boolean[] active = {false, false};
    boolean soundOn = true;
    private boolean actionPressed = false;
    private boolean[] effectEnabled = {false, false};
    private byte confirmPressed;
    private byte airTime;
    private boolean[] levelUnlocked = {true, false, false};
    private boolean[] itemUnlocked = {false, false, false};
    private byte cursor = 0;

    /**
     * Dispatches first on the key, then on gameState. Every key block ends in return or break, so
     * a press is handled once. The only repeat is FIRE, which reruns the loop with keyCode 53.
     * While gameState is 16, no key does anything.
     */
    protected final void keyPressed(int keyCode) {
        while (gameState != 16) {
            // On the first screen, once counter passes 2, any key moves to state 14 and raises
            // comboCounts[0] to at least 14. The same key is then still dispatched below.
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
                if (gameState == 11 && (confirmPressed == 0 || confirmPressed == 2)) {
                    clearResources();
                } else if (gameState == 20) { // reset confirmation
                    midlet.levelUnlocked[0] = true;
                    midlet.levelUnlocked[1] = false;
                    midlet.levelUnlocked[2] = false;
                    // Restores defaults: only the first level unlocked, all three items locked,
                    // and nine score slots set to 500 with record 0 and time 120.
                    int i = 0;
                    for (i = 0; i < 9; i++) {
                        if (i < 3) {
                            midlet.itemUnlocked[i] = false;
                        }
                        midlet.scores[i] = 500;
                        midlet.levelRecords[i] = 0;
                        midlet.levelTimes[i] = 120L;
                    }
                    midlet.setLockInfo();
                    midlet.setHighScore();
                    // Copy the reset values back so the local unlock flags match the midlet's.
                    for (i = 0; i < 3; i++) {
                        levelUnlocked[i] = midlet.levelUnlocked[i];
                        itemUnlocked[i] = midlet.itemUnlocked[i];
                    }
                    gameState = 19; // go to settings
                    cursor = 0;
                }
                // In settings, and in every state below 9, the left soft key acts as select by
                // recursing with 53. After a reset confirmation the state is already 19 here, so
                // this also runs for that press.
                if (gameState == 19) { // is settings
                    keyPressed(53);
                    return;
                }
                if (gameState != 9) {
                    if (gameState == 8) {
                        keyPressed(53);
                        return;
                    }
                    if (gameState < 9 && gameState != 8) {
                        keyPressed(53);
                        return;
                    }
                }
                // Other states end here without a select.
                break;
            }

            if (keyCode == -7) { // right soft key
                // At state 17, the right soft key turns sound off and goes to the first screen.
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
                    if (gameState == 7 || gameState == 8) {
                        animFrames[0] = 0;
                        gameState = 1; // main menu
                        return;
                    }
                    if (gameState == 2) {
                        cursor = 0;
                        gameState = 8;
                        return;
                    }
                    // States 3 to 6 and settings go back to the main menu. The 5 restores the
                    // entry count the menu cursor wraps on.
                    if (gameState > 1 && gameState < 9 || gameState == 19) {
                        if (gameState != 16) {
                            animFrames[0] = 0;
                            cursor = 0;
                            enemyCount = 5;
                            gameState = 1; // main menu
                            return;
                        }
                    } else {
                        if (gameState == 10) { // in game: open the pause menu
                            menuText.delete(0, menuText.toString().length());
                            menuText.append("MAINMENU");
                            if (soundOn) {
                                mainMenuItems[5] = "SOUND      ON";
                            } else {
                                mainMenuItems[5] = "SOUND   OFF";
                            }
                            gameState = 12;
                            // Store the seconds played so far so the resume entry can restart the
                            // clock without the paused span.
                            elapsedTime = (System.currentTimeMillis() / 1000L) - startTime;
                            return;
                        }
                        if (gameState == 1) { // main menu
                            animFrames[0] = 0;
                            midlet.exit();
                            return;
                        }
                        // Only state 11 with confirmPressed 0 or 2 gets through. The right soft
                        // key then replays or moves on as select does.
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

            if (keyCode == KEY_NUM2 || keyCode == 116 || keyCode == 84) { // up
                switch (gameState) {
                    case 1:
                        // Adding the count before subtracting keeps the dividend non-negative,
                        // because Java's % takes the sign of the dividend. With 5 items, cursor 0
                        // goes to 4.
                        cursor = (byte) ((cursor + enemyCount - 1) % enemyCount);
                        return;
                    case 2:
                        dirX = (byte) ((dirX + 1) % 2);
                        cursor = (byte) ((cursor + 1) % 2);
                        return;
                    case 7:
                    case 8:
                        // Adding 2 modulo 3 steps back one entry: 0 becomes 2, and 2 becomes 1.
                        cursor = (byte) ((cursor + 2) % 3);
                        return;
                    case 10:
                        // attackTimers[0] holds the last attack direction: 1 fire, 2 up, 3 right,
                        // 4 down, 5 left. Up may start an attack from 0 or follow up or down. The
                        // animation restarts only when no attack was in progress.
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
                        // In game this toggle also runs after the attack code above, so up flips
                        // cursor between 0 and 1 in state 10 as well as in settings.
                        if (cursor == 1) {
                            cursor = 0;
                            return;
                        }
                        if (cursor == 0) {
                            cursor = 1;
                        }
                        break;
                    case 12:
                        // There are six pause entries, so adding 5 steps back one and 0 wraps to
                        // 5.
                        cursor = (byte) ((cursor + 5) % 6);
                        return;
                    default:
                        break;
                }
                return;
            }

            if (keyCode == KEY_NUM4 || keyCode == 102 || keyCode == 70) { // left
                if (gameState == 5) { // help
                    cursor = (byte) ((cursor + 7) % 8);
                    updateGameState();
                    return;
                }
                if (gameState == 10) { // in game
                    // Turning is only allowed while posY[0] is above groundY - 260 and the player
                    // is not in state 3, 5 or 6. State 4 gives way only after counters2[0] passes
                    // 40. Turning left puts the player in state 1 and clears the combo count.
                    if (posY[0] < groundY - 240 - 20 && states[0] != 3 && states[0] != 5 && states[0] != 6) {
                        actions[0] = 1;
                        if (flags[0] == 0 && states[0] != 4 && states[0] != 3 && states[0] != 5 && states[0] != 6
                                || states[0] == 4 && counters2[0] > 40) {
                            animFrames[0] = 4;
                        }
                        if (states[0] != 3 && states[0] != 4 && states[0] != 5 && states[0] != 6 || states[0] == 4 && counters2[0] > 40) {
                            comboCounts[0] = 0;
                            states[0] = 1;
                            counters2[0] = 0;
                            return;
                        }
                    } else {
                        // Left and right may only follow each other (5 and 3) or start fresh from
                        // 0.
                        if (states[0] == 3 && active[0] && (attackTimers[0] == 0 || attackTimers[0] == 5 || attackTimers[0] == 3)) {
                            if (attackTimers[0] == 0) {
                                animFrames[0] = 0;
                                animFrames[1] = 0;
                            }
                            actions[0] = 8;
                            attackTimers[0] = 5;
                            return;
                        }
                        if (states[0] == 5) {
                            // Compound assignment narrows to byte. From 0, the seventeenth press
                            // gives -136, which wraps to 120. Each press in state 5 also flips
                            // effectEnabled.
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

            if (keyCode == KEY_NUM6 || keyCode == 104 || keyCode == 72) { // right
                if (gameState == 5) { // help
                    cursor = (byte) ((cursor + 1) % 8);
                    updateGameState();
                    return;
                }
                if (gameState == 10) { // in game
                    // Mirrors the left key, using state 2 and start frame 6 instead of state 1 and
                    // frame 4.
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

            if (keyCode == KEY_NUM8 || keyCode == 98 || keyCode == 66) { // down
                // Set in every state before the switch, even when the press only moves a menu
                // cursor.
                actions[0] = 3;
                switch (gameState) {
                    case 1:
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
                        // Down may only follow up or down (2 and 4) or start fresh from 0.
                        if (states[0] == 3 && active[0] && (attackTimers[0] == 0 || attackTimers[0] == 4 || attackTimers[0] == 2)) {
                            if (attackTimers[0] == 0) {
                                animFrames[0] = 0;
                                animFrames[1] = 0;
                            }
                            actions[0] = 7;
                            attackTimers[0] = 4;
                            return;
                        }
                        // In game, a press by an idle player only sets actionPressed.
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

            if (keyCode == KEY_NUM5 || keyCode == 103) { // select
                if (gameState == 1) { // main menu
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
                            // Reset only asks for confirmation. In state 20, the left soft key
                            // performs it and the right soft key cancels.
                            gameState = 20;
                            break;
                        default:
                            break;
                    }
                } else if (gameState == 2) {
                    // Here stage is 3 to 5, set by the level select. Cursor 1 moves it up by 3
                    // into 6 to 8, but only when the matching item is unlocked; cursor 0 keeps it.
                    // Example: stage 4 with cursor 1 becomes 7.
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
                    // Quick game uses stages 0 to 2 straight from the cursor.
                    stage = (byte) cursor;
                    gameState = 14;
                    updateGameState();
                } else if (gameState == 8 && levelUnlocked[cursor]) {
                    stage = (byte) (3 + cursor);
                    gameState = 2;
                    cursor = 0;
                }
                // Before play starts, a press while posY[0] is from 230 to 239 only sets
                // counters[1]. Play starts once attackTimers[0] exceeds 28.
                if (gameState == 9) {
                    if (posY[0] >= 230 && posY[0] < 240) {
                        counters[1] = 1;
                        return;
                    }
                    if (attackTimers[0] > 28) {
                        airTime = 0;
                        // The play clock counts in whole seconds.
                        startTime = System.currentTimeMillis() / 1000L;
                        gameState = 10; // start playing
                        actionPressed = false;
                        aiTimer = 0;
                        updateGameState();
                        return;
                    }
                } else if (gameState == 12) { // pause menu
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
                        // Shift startTime so the paused span is not counted. Example: with
                        // elapsedTime 30 and a resume at 200 s, startTime becomes 170 and the
                        // clock shows 30 again.
                        startTime = (System.currentTimeMillis() / 1000L) - elapsedTime;
                        gameState = 10;
                        return;
                    }
                    if (cursor == 1) {
                        clearResources();
                        return;
                    }
                    if (cursor == 3) { // restart
                        // Restart puts the player back at (-35, 166), clears the attack, combo and
                        // animation counters, zeroes every bar offset, and returns to state 9.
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
                    if (gameState == 10) { // in game
                        // frameBoxes[5] holds left, right, top and bottom offsets from the player
                        // position. They are compared against bounds[5], widened by 140 above and
                        // 100 below. An idle player (state 0) switches to state 7 unless, on a
                        // stage other than 2, 5 or 8, that box overlaps the area.
                        if ((stage == 2 || stage == 5 || stage == 8 || states[0] != 0
                                || posX[0] + frameBoxes[5][1] <= bounds[5].x
                                || posX[0] + frameBoxes[5][0] >= bounds[5].x + bounds[5].width
                                || posY[0] + frameBoxes[5][3] <= bounds[5].y - 140
                                || posY[0] + frameBoxes[5][2] >= bounds[5].y + 100) && states[0] == 0) {
                            states[0] = 7;
                        }
                        // Fire may repeat or start from 0. Any other pending direction blocks it.
                        if (states[0] == 3 && active[0] && (attackTimers[0] == 1 || attackTimers[0] == 0)) {
                            actions[0] = 4;
                            attackTimers[0] = 1;
                            return;
                        }
                    } else if (gameState == 11) {
                        // A locked stage shows the lock screen (18) instead of playing. Stages 3
                        // to 5 check itemUnlocked and stages 6 and 7 check levelUnlocked, with the
                        // same offsets as the unlock step at the top.
                        if (stage > 2 && stage < 6 && !itemUnlocked[stage - 3] || (stage == 6 || stage == 7) && !levelUnlocked[stage - 5]) {
                            if (confirmPressed == 1) {
                                gameState = 18; // lock screen
                                return;
                            }
                        } else {
                            if (stage != 2 && stage != 8) {
                                if (confirmPressed == 1) {
                                    // Next stage: 0 and 1 go to the following stage, 3 to 5 go to
                                    // their counterpart 6 to 8, and 6 to 8 drop back by 2, so 7
                                    // leads to 5. Stages 2 and 8 never reach this step.
                                    if (stage < 2) {
                                        stage = (byte) (stage + 1);
                                    } else if (stage >= 3 && stage < 6 && confirmPressed == 1) {
                                        stage = (byte) (stage + 3);
                                    } else if (confirmPressed == 1 && stage >= 6 && stage < 9) {
                                        stage = (byte) (stage - 2);
                                    }
                                    confirmPressed = 0;
                                }
                                // Stages above 5 use two players and go to state 14. The rest
                                // start at state 9 with one player.
                                if (stage > 5) {
                                    playerCount = 2;
                                    gameState = 14;
                                } else {
                                    playerCount = 1;
                                    gameState = 9;
                                }
                                updateGameState();
                                // While the second frame set is still empty, startGameThread is
                                // called and updateGameState is run again.
                                if (stage > 5 && frames[1][0] == null) {
                                    startGameThread();
                                }
                                updateGameState();
                                return;
                            }
                            // On stage 2 or 8, a confirm ends the run through clearResources;
                            // otherwise the same stage restarts.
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
                        if (gameState == 13) {
                            clearResources();
                            return;
                        }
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
                    keyPressed(50);
                    return;
                case LEFT:
                    keyPressed(52);
                    return;
                case RIGHT:
                    keyPressed(54);
                    return;
                case DOWN:
                    keyPressed(56);
                    return;
                case FIRE:
                    keyCode = 53;
                    // Rerun the whole loop as select (53) instead of recursing. The first-screen
                    // and lock-screen checks at the top of the loop run again for this pass.
                    continue;
                default:
                    break;
            }
            break;
        }
    }
}
