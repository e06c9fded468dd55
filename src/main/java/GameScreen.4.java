import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable {

  private snowMidlet midlet;

  private boolean[] effectEnabled = new boolean[]{
    false,
    false
  };

  private static byte[] states = new byte[]{0 ,1};
  private static int[] posX;
  private static int[] posY;
  private static int[] animFrames;
  private static byte energy;
  private static byte jumpHeight;
  private static byte enemyCount;
  private static byte playerCount = 1;
  public static byte stage = 0;
  private static int[] counters2;

  private Drifter[] drifters;
  private static int[] enemyY;

  private static int[] challengeTargets;
  // score
  private static int score;
  private static byte[] balance;
  private byte activeKey;
  // collision box per animation frame: {left, right, top, bottom} offsets
  private static byte[][] frameBoxes;
  public Image[] images;
  public Image titleImage;
  public Image barImage;
  private Bounds[] bounds;  
  private Bonus[] bonuses;

  private int lives;
  private int level;
  private int hours;

  // Utility: format a number of seconds as h:mm:ss
  private String formatTime(long seconds) {
    // Also stores the parts in the fields level, lives and hours, overwriting them. For example,
    // 3725 seconds gives hours 1, minutes 2 and seconds 5, and returns "1:02:05". Hours are never
    // padded.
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
   * Tests six slots for each player, so challengeTargets, enemyY, bonuses and drifters each need
   * at least six entries. State 4 is death, and players already in states 3, 4 or 6 are not
   * tested.
   */
  private void checkHazardCollisions() {
    for (int h = 0; h < 6; h++) {
      for (int p = 0; p < playerCount; p++) {
        // skip players in states 3, 4 and 6
        if (states[p] != 3 && states[p] != 6 && states[p] != 4) {
          // collision with hazard
          if (posX[p] + frameBoxes[animFrames[p]][1] > challengeTargets[h] + 20 &&
            posX[p] + frameBoxes[animFrames[p]][0] < challengeTargets[h] + 25 &&
            posY[p] + frameBoxes[animFrames[p]][3] > enemyY[h] + 100 &&
            posY[p] + frameBoxes[animFrames[p]][2] < enemyY[h] + 117) {
            states[p] = 4; // set death state
            if (p == 0 || (p == 1 && posY[0] - 150 > posY[1] + 70 && posY[0] + 250 < posY[1])) {
              playSound(2);
            }
          }
          // challenge collisions based on stage
          if (stage == 0 || stage == 3 || stage == 6) {
            // Stages 0 to 8 share three layouts chosen by stage mod 3, and other stages get no
            // layout test.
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
              // This second band uses fixed x ranges picked by the sign of the target: 0..70 when
              // it is positive, 165..230 otherwise. Only the bottom edge is tested, against a band
              // from enemyY+10 to enemyY+35.
              states[p] = 4;
              if (p == 0 || (p == 1 && posY[0] - 150 > posY[1] + 70 && posY[0] + 250 < posY[1])) {
                playSound(2);
              }
            }
          }
          // bonus pickup
          if (bonuses[h] != null && states[0] != 6 && states[0] != 3) {
            // A type 0 overlap keeps collected at 1 and restarts the timer on every frame of
            // contact.
            if (bonuses[h].type == 0) {
              if (posX[p] + frameBoxes[animFrames[p]][1] > bonuses[h].x &&
                posX[p] + frameBoxes[animFrames[p]][0] < bonuses[h].x + 7 &&
                posY[p] + frameBoxes[animFrames[p]][3] > bonuses[h].y + 15 &&
                posY[p] + frameBoxes[animFrames[p]][2] < bonuses[h].y + 37) {
                bonuses[h].collected = 1;
                bonuses[h].timer = 0;
                if (p == 0) {
                  playSound(1);
                }
              }
            } else if (bonuses[h].type > 0) {
              // Other types test a fixed 30 by 60 box for player 0 only, and the collected check
              // makes the 50 points count once.
              if (posX[0] + 30 > bonuses[h].x + 4 &&
                posX[0] + 2 < bonuses[h].x + bonuses[h].width - 5 &&
                posY[0] + 60 > bonuses[h].y &&
                posY[0] < bonuses[h].y + 30 &&
                bonuses[h].collected != 1) {
                bonuses[h].collected = 1;
                if (bonuses[h].type == 1) {
                  score += 50;
                }
                playSound(1);
              }
            }
          }
          // pickups that raise energy or jump height
          if (drifters[h] != null && states[0] != 6 && states[0] != 3) {
            // Only player 0 collects these. Slot 0 raises energy and slot 1 raises jump height,
            // each by 4.
            if (posX[0] + frameBoxes[animFrames[0]][1] > drifters[h].x + 4 &&
              posX[0] + frameBoxes[animFrames[0]][0] < drifters[h].x + 14 &&
              posY[0] + frameBoxes[animFrames[0]][3] > drifters[h].y + 5 &&
              posY[0] + frameBoxes[animFrames[0]][2] < drifters[h].y + 15) {
              if (drifters[h].collected != 1) {
                drifters[h].collected = 1;
                // The cap is tested before adding, so from 0 energy stops at 48 and jumpHeight
                // reaches 40, because 36 still passes the check.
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
   * Needs bounds to hold enemyCount entries and, when any kind 5 exists, an entry at index 5,
   * because kind 5 tests read bounds[5] directly.
   */
  private void checkEnemyCollisions() {

      for (int e = 0; e < enemyCount; e++) {
          for (int p = 0; p < playerCount; p++) {
              if (bounds[e] != null) {
                  if (states[p] != 3 && states[p] != 6 && states[p] != 4) {
                      if (bounds[e].kind != 3 && bounds[e].kind != 0 && bounds[e].kind != 5 && bounds[e].kind != 1) {
                          // Kinds other than 0, 1, 3 and 5 kill when the player's box straddles
                          // the enemy's horizontal midline.
                          if (posX[p] + frameBoxes[animFrames[p]][1] > bounds[e].x + 20 &&
                                  posX[p] + frameBoxes[animFrames[p]][0] < bounds[e].x + bounds[e].width - 12 &&
                                  posY[p] + frameBoxes[animFrames[p]][3] > bounds[e].y + (bounds[e].height >> 1) &&
                                  posY[p] + frameBoxes[animFrames[p]][2] < bounds[e].y + (bounds[e].height >> 1)) {
                              // The frame goes back to 0 whenever a collision changes the state.
                              animFrames[p] = 0;
                              states[p] = 4;
                              if (p == 0 || (p == 1 && posY[0] - 150 > posY[1] + 70 && posY[0] + 250 < posY[1])) {
                                  playSound(2);
                              }
                          }
                      } else if (bounds[e].kind == 1 && posX[p] + frameBoxes[animFrames[p]][1] > bounds[e].x + 20 &&
                              posX[p] + frameBoxes[animFrames[p]][0] < bounds[e].x + bounds[e].width - 10 &&
                              posY[p] + frameBoxes[animFrames[p]][3] > bounds[e].y + 50 &&
                              posY[p] + frameBoxes[animFrames[p]][2] < bounds[e].y + (bounds[e].height - 10)) {
                          animFrames[p] = 0;
                          states[p] = 4;
                          if (p == 0 || (p == 1 && posY[0] - 150 > posY[1] + 70 && posY[0] + 250 < posY[1])) {
                              playSound(2);
                          }
                      } else if (bounds[e].kind == 0 && posX[p] + frameBoxes[animFrames[p]][1] > bounds[e].x + 20 &&
                              posX[p] + frameBoxes[animFrames[p]][0] < bounds[e].x + bounds[e].width - 20 &&
                              posY[p] + frameBoxes[animFrames[p]][3] > bounds[e].y + 70 &&
                              posY[p] + frameBoxes[animFrames[p]][2] < bounds[e].y + (bounds[e].height - 20)) {
                          animFrames[p] = 0;
                          states[p] = 4;
                          if (p == 0 || (p == 1 && posY[0] - 150 > posY[1] + 70 && posY[0] + 250 < posY[1])) {
                              playSound(2);
                          }
                      } else if (bounds[e].kind == 3 && posX[p] + frameBoxes[animFrames[p]][1] > bounds[e].x + 50 &&
                              posX[p] + frameBoxes[animFrames[p]][0] < bounds[e].x + bounds[e].width - 25 &&
                              posY[p] + frameBoxes[animFrames[p]][3] > bounds[e].y + 20 &&
                              posY[p] + frameBoxes[animFrames[p]][2] < bounds[e].y + 30) {
                          // Kind 3 sets state 3 without a sound instead of death.
                          animFrames[p] = 0;
                          states[p] = 3;
                      }

                      // additional collision when enemy is kind 5 and player is near the region of bounds[5]
                      if (bounds[e].kind == 5 && posX[p] + frameBoxes[animFrames[p]][1] > bounds[5].x &&
                              posX[p] + frameBoxes[animFrames[p]][0] < bounds[5].x + bounds[5].width &&
                              posY[p] + frameBoxes[animFrames[p]][3] > bounds[5].y - 140 &&
                              posY[p] + frameBoxes[animFrames[p]][2] < bounds[5].y - 130) {
                          // A box overlapping the band 140 to 130 above bounds[5].y enters state
                          // 6. This runs before the death test below, which skips state 6, so the
                          // player is not killed in the same pass.
                          animFrames[p] = 0;
                          states[p] = 6;
                      }

                      // In state 5, feet passing 500 below bounds[5].y end the run. The counter is
                      // reset, and player 0 also gets activeKey raised and 250 points.
                      if (bounds[e].kind == 5 && states[p] == 5 && posY[p] + frameBoxes[animFrames[p]][3] > bounds[5].y + 500 && states[p] != 6) {
                          counters2[p] = 0;
                          if (p == 0) {
                              activeKey++;
                              score += 250;
                          }
                          animFrames[p] = 0;
                          states[p] = 6;
                      }

                      // Uses frame 5's left offset whatever the current frame is.
                      if (bounds[e].kind == 5 && states[p] != 5 && posY[p] + 70 > bounds[5].y && states[p] != 6 &&
                              posX[p] < bounds[e].x - 50 + bounds[e].width &&
                              bounds[e].x - 50 < posX[p] + frameBoxes[5][0] &&
                              posY[p] < bounds[e].y + 100 + bounds[e].height &&
                              bounds[e].y + 100 < posY[p] + 70) {
                          states[p] = 4;
                          if (p == 0 || (p == 1 && posY[0] - 150 > posY[1] + 70 && posY[0] + 250 < posY[1])) {
                              playSound(2);
                          }
                      }
                  }

                  // This sits outside the state skip above, so it applies in any state. A state 6
                  // player inside the column, once counters2 passes 80 or player 0 is at least 35
                  // below bounds[5].y, is placed 20 left of and 35 below bounds[5]. The player
                  // then gets frame 5 and state 5, and balance is cleared.
                  if (bounds[e].kind == 5 && states[p] == 6 && posX[p] + frameBoxes[animFrames[p]][1] > bounds[5].x + 15 &&
                          posX[p] + frameBoxes[animFrames[p]][0] < bounds[5].x + bounds[e].width &&
                          posY[p] + frameBoxes[animFrames[p]][3] > bounds[5].y + 90 &&
                          posY[p] + frameBoxes[animFrames[p]][2] < bounds[5].y + 500 &&
                          (counters2[p] > 80 || posY[0] - bounds[5].y >= 35)) {
                      animFrames[p] = 5;
                      if (p == 0) {
                          // Effect 0 turns off when player 0's right side, at x+29, passes
                          // bounds[5].x+15, and on otherwise.
                          if (posX[0] + 29 > bounds[5].x + 15) {
                              effectEnabled[0] = false;
                          } else {
                              effectEnabled[0] = true;
                          }
                      }
                      balance[p] = 0;
                      posX[p] = bounds[5].x - 20;
                      posY[p] = bounds[5].y + 35;
                      states[p] = 5;
                  }
              }
          }
      }
  }
}
