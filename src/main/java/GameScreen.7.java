import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Canvas that draws up to two players from parallel per-player arrays, each indexed by player
 * number.
 */
public final class GameScreen extends GameCanvas implements Runnable {
   private snowMidlet midlet;
   private Particle[] effects;
   public Image[][][] frames;
   public Image[] digitImages;
   public Image[] images;
   public Image emblemImage;
   private Image fontSmallImage;
   private Image brightFont;
   Sprite playerSprite;
   private Image fontBigImage;
   private static int cameraX;
   private static int cameraY;
   private byte[] lastActions = new byte[]{0, 0};
   private static byte[] states = new byte[]{(byte)0, (byte)1};
   private static int[] posX;
   private static int[] posY;
   private static int[] counters;
   private static int[] animFrames;
   private static byte playerCount = 1;
   private static byte[] attackTimers = new byte[]{0, 0};
   private static int[] counters2;
   public static int[] comboCounts;
   /**
    * X offsets for each image in frames, indexed [row][frame] like frames[player][row]; row 5 has
    * four entries, so its frame index must stay 0..3.
    */
   private static short[][] imageOffsets = new short[][]{
      {3, 5, 5, 1, 14},
      {16, 14, 4, 9, 26, 14, 5, 8},
      {3, 3, 1, 10, 2, 3},
      {6, 5, 6, 11, 15, 11, 13, 13, 11, 8, 6},
      {10, 5, 6, 3, 4},
      {1, 0, 0, 0}
   };
   private static byte[] balance;
   /**
    * Identity table, so frameCounters[i] == i for i in 0..10; states 1 and 2 use it to pick row-3
    * frames.
    */
   private byte[] frameCounters = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
   private String[] hintMessages = null;
   private boolean[] active = new boolean[]{false, false};
   private int[] drawOrder;
   private byte[] frameDurations;
   private byte[] animTimings;

   /**
    * Paints each visible player in drawOrder sequence, so later entries are drawn on top. Anchor
    * 20 is TOP|LEFT throughout.
    */
   private void paintSlots(Graphics graphicsObj) {
      int line = 0;

      while(line < playerCount) {
         // Each player is wrapped separately so a bad index for one player still lets the others
         // paint.
         try {
            graphicsObj.setClip(cameraX, cameraY, 320, 240);
            switch (states[drawOrder[line]]) {
                case 0:
                   graphicsObj.drawImage(
                      digitImages[drawOrder[line]], posX[drawOrder[line]] + 19, posY[drawOrder[line]] + 34, 20
                   );
                   // Frames 0..7 ping-pong over the four row-5 images: 0,1,2,3,3,2,1,0. For
                   // example, animFrames 5 gives image 2.
                   graphicsObj.drawImage(
                      frames[drawOrder[line]][5][
                         animFrames[drawOrder[line]] > 3 ? 7 - animFrames[drawOrder[line]] : animFrames[drawOrder[line]]
                      ],
                      9 + posX[drawOrder[line]]
                         + imageOffsets[5][animFrames[drawOrder[line]] > 3 ? 7 - animFrames[drawOrder[line]] : animFrames[drawOrder[line]]],
                      7 + posY[drawOrder[line]],
                      20
                   );
                   // The emblem is a strip of 25-pixel-wide cells shown through a 25x30 window.
                   // animFrames 4 selects cell 1 by shifting the strip 25 pixels left.
                   graphicsObj.setClip(16 + posX[drawOrder[line]], 49 + posY[drawOrder[line]], 25, 30);
                   graphicsObj.drawImage(emblemImage, 16 + posX[drawOrder[line]] - animFrames[drawOrder[line]] % 3 * 25, 49 + posY[drawOrder[line]], 20);
                   graphicsObj.setClip(0, 0, 320, 240);
                   if (comboCounts[drawOrder[line]] < 7) {
                      playerSprite.setTransform(0);
                      playerSprite.setPosition(posX[drawOrder[line]], posY[drawOrder[line]] + 10);
                      playerSprite.setFrame(comboCounts[drawOrder[line]]);
                      playerSprite.paint(graphicsObj);
                   }
                   break;
                case 1:
                   graphicsObj.drawImage(
                      frames[drawOrder[line]][3][frameCounters[animFrames[drawOrder[line]]]],
                      posX[drawOrder[line]] + imageOffsets[3][frameCounters[animFrames[drawOrder[line]]]],
                      posY[drawOrder[line]],
                      20
                   );
                   if (animFrames[line] != 0 && animFrames[line] != 10) {
                      // Transform 2 is Sprite.TRANS_MIRROR, so state 1 shows the sprite flipped
                      // horizontally.
                      playerSprite.setTransform(2);
                      playerSprite.setPosition(posX[drawOrder[line]] + 10, posY[drawOrder[line]] + 15);
                      playerSprite.setFrame(comboCounts[drawOrder[line]]);
                      playerSprite.paint(graphicsObj);
                   }
                   break;
                case 2:
                   graphicsObj.drawImage(
                      frames[drawOrder[line]][3][frameCounters[animFrames[drawOrder[line]]]],
                      posX[drawOrder[line]] + imageOffsets[3][frameCounters[animFrames[drawOrder[line]]]],
                      posY[drawOrder[line]],
                      20
                   );
                   if (animFrames[line] != 0 && animFrames[line] != 10) {
                      playerSprite.setTransform(0);
                      playerSprite.setPosition(posX[drawOrder[line]], posY[drawOrder[line]] + 10);
                      // The modulo with abs keeps the frame in 0..7 even for a negative count. For
                      // example, -3 % 8 is -3, which gives frame 3.
                      playerSprite.setFrame(Math.abs(comboCounts[drawOrder[line]] % 8));
                      playerSprite.paint(graphicsObj);
                   }
                   break;
                case 3:
                   // attackTimers picks the frame row, and comboCounts lifts the figure. Timer
                   // values 1..5 draw only while the player is active.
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
                      graphicsObj.drawImage(
                         frames[drawOrder[line]][1][animFrames[drawOrder[line]]],
                         posX[drawOrder[line]] + imageOffsets[1][animFrames[drawOrder[line]]] - 16,
                         posY[drawOrder[line]] - comboCounts[drawOrder[line]],
                         20
                      );
                   } else if (attackTimers[drawOrder[line]] == 4 && active[drawOrder[line]]) {
                      // Only lastActions 5 plays row 2 forward; any other value plays it backward
                      // through 5 - animFrames, so animFrames must stay 0..5.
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
                      // Only lastActions 6 plays row 1 forward; otherwise it plays backward
                      // through 7 - animFrames over the row's eight images.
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
                case 4:
                   // Phases by counters2: below 12 the figure drops 8 pixels per step, 12..26 it
                   // holds, 27..34 it blinks, and above 35 the idle pose blinks. At exactly 35
                   // nothing is drawn. Blinking shows the figure only when counters is a multiple
                   // of 4.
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
                      // The drop ends at 11*8 - 50 = 38 below posY. The hold position of 96 - 50 =
                      // 46 equals where step 12 would land.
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
                case 5:
                   graphicsObj.drawImage(
                      frames[drawOrder[line]][3][animFrames[drawOrder[line]]],
                      9 + posX[drawOrder[line]] + imageOffsets[3][animFrames[drawOrder[line]]],
                      7 + posY[drawOrder[line]],
                      20
                   );
                   // Only player 0's slot draws the hint text and the balance bar.
                   if (drawOrder[line] == 0) {
                      graphicsObj.translate(cameraX, cameraY);
                      graphicsObj.setClip(0, 0, 320, 240);
                      this.drawText(this.hintMessages[5] + "  250", graphicsObj, 315, 220, 1, 320, 2);
                      graphicsObj.setColor(16555051);
                      // The bar spans x 145..205. balance[0] shifts the 3-pixel marker from x 172,
                      // so 0 puts it near the middle.
                      graphicsObj.fillRect(145, 200, 60, 10);
                      graphicsObj.setColor(255);
                      graphicsObj.fillRect(172 + balance[0], 198, 3, 14);
                      graphicsObj.translate(0, -cameraY);
                   }
                   break;
                case 6:
                   graphicsObj.setColor(16054265);
                   // Height follows a triangle over counters2 0..100, rising to 50 and falling
                   // back. For example, 70 gives 30. The rounded rect moves down by the same
                   // amount the figure moves up.
                   graphicsObj.fillRoundRect(
                     posX[drawOrder[line]] + 10,
                     posY[drawOrder[line]] + 70 + (counters2[drawOrder[line]] <= 50 ? counters2[drawOrder[line]] : 100 - counters2[drawOrder[line]]),
                     15,
                     40,
                     10,
                     10
                   );
                   // Frames 0..5 ping-pong over row-0 images 0,1,2,2,1,0.
                   graphicsObj.drawImage(
                      frames[drawOrder[line]][0][animFrames[drawOrder[line]] < 3 ? animFrames[drawOrder[line]] : 5 - animFrames[drawOrder[line]]],
                      posX[drawOrder[line]]
                         + imageOffsets[0][animFrames[drawOrder[line]] < 3 ? animFrames[drawOrder[line]] : 5 - animFrames[drawOrder[line]]],
                      posY[drawOrder[line]] - (counters2[drawOrder[line]] <= 50 ? counters2[drawOrder[line]] : 100 - counters2[drawOrder[line]]),
                      20
                   );
                   break;
                case 7:
                   graphicsObj.drawImage(frames[drawOrder[line]][0][3], posX[drawOrder[line]] + imageOffsets[0][3], posY[drawOrder[line]] + 6, 20);
                   graphicsObj.setClip(10 + posX[drawOrder[line]], 49 + posY[drawOrder[line]], 25, 30);
                   graphicsObj.drawImage(emblemImage, 10 + posX[drawOrder[line]] - animFrames[drawOrder[line]] % 3 * 25, 49 + posY[drawOrder[line]], 20);
             }
         } catch (Exception e) {
            e.printStackTrace();
         }

         // Restoring the camera clip after every slot undoes the emblem clips and any clip left by
         // an exception.
         graphicsObj.setClip(cameraX, cameraY, 320, 240);
         line++;
      }
   }

   // Draws text with the bitmap fonts, breaking lines at spaces so each line fits maxWidth;
   // alignMode 0 is left, 1 centered, otherwise right-aligned to xPos.
   private void drawText(String str, Graphics graph, int xPos, int yPos, int sizeIndex, int maxWidth, int alignMode) {
      char[] chars = str.toCharArray();
      int lineEnd = 0;
      int clipX = graph.getClipX();
      int clipY = graph.getClipY();
      int clipWidth = graph.getClipWidth();
      int clipHeight = graph.getClipHeight();

      // Setting lineStart to lineEnd and then incrementing it skips the space or newline that
      // ended the line.
      for (int lineStart = 0; lineStart < chars.length; lineStart = lineEnd, lineStart++) {
         int lineWidth = 0;
         int scan = lineStart;
         int wordWidth = 0;

         // Measuring stops once the width reaches maxWidth. The line then breaks at the last space
         // seen, or at the end of the text or a newline. A space counts 3 pixels toward the next
         // word.
         while (lineWidth + wordWidth < maxWidth) {
            if (scan == chars.length || chars[scan] == '\n') {
               lineWidth += wordWidth;
               lineEnd = scan;
               break;
            }

            if (chars[scan] == ' ') {
               lineWidth += wordWidth;
               lineEnd = scan;
               wordWidth = 3;
            } else if (chars[scan] > ' ' && chars[scan] <= '}') {
               // The small font covers only '!'..']'. Higher characters up to '}' use the 12-pixel
               // widths even when sizeIndex is 0. Characters above '}' add no width.
               if (sizeIndex == 0 && chars[scan] <= ']') {
                  wordWidth += frameDurations[chars[scan] - 33];
               } else {
                  wordWidth += animTimings[chars[scan] - 33];
               }
            }

            scan++;
         }

         // Centering splits the leftover width. For example, with maxWidth 320 and lineWidth 100,
         // x is xPos + 110.
         int x = alignMode == 0 ? xPos : (alignMode == 1 ? xPos + (maxWidth - lineWidth >> 1) : xPos - lineWidth);

         for (int pos = lineStart; pos < lineEnd; pos++) {
            int glyph = chars[pos] - 33;
            if (chars[pos] <= 32) {
               x += 3;
            } else if (chars[pos] <= 125) {
               if (sizeIndex == 0 && chars[pos] <= 93) {
                  // clipRect intersects with the current clip, so the clip is restored after every
                  // glyph. Otherwise each glyph would narrow the clip further.
                  graph.clipRect(x, yPos, frameDurations[glyph], 9);
                  // The font sheet has 16 glyphs per column in 11x9 cells. For example, 'A' is
                  // glyph 32, which is column 2, row 0, an offset of 22 and 0.
                  graph.drawImage(this.fontSmallImage, x - (glyph >> 4) * 11, yPos - (glyph & 15) * 9, 20);
                  x += frameDurations[glyph];
               } else {
                  graph.clipRect(x, yPos, animTimings[glyph], 12);
                  if (sizeIndex == 1) {
                     graph.drawImage(this.brightFont, x - (glyph >> 4) * 12, yPos - (glyph & 15) * 12, 20);
                  } else {
                     graph.drawImage(this.fontBigImage, x - (glyph >> 4) * 12, yPos - (glyph & 15) * 12, 20);
                  }

                  x += animTimings[glyph];
               }
            }

            graph.setClip(clipX, clipY, clipWidth, clipHeight);
         }

         graph.setClip(clipX, clipY, clipWidth, clipHeight);
         // Lines always advance 9 pixels, including for the 12-pixel fonts.
         yPos += 9;
      }

      // Ends with a full-screen clip rather than the clip saved on entry.
      graph.setClip(0, 0, 320, 240);
   }
}
