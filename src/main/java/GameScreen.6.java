import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Game canvas whose drawScene paints one frame in layers: backdrop, world objects sorted around
 * the player by depth, the finish line, then the HUD. Every drawImage anchor 0x14 is TOP|LEFT, so
 * x and y name the image's top-left corner.
 */
public final class GameScreen extends GameCanvas implements Runnable {

    private snowMidlet midlet;

    private SceneObject[] objects;

    private SnowMark[] bars;

    private SnowMark[] effects;

    private AnimatedRegion[] bounds;

    private Bonus[] bonuses;

    public Image logoImage;

    public Image []buttonImages;

    public Image []images;

    public Image backImage;


    public Image []buttonImages2;

    public Image levelImages [];

    public Image effectImages [];

    public Image groundImage;

    public Image frameImage;

    public Image titleImage;

    public Image barImage;

    public Image backImage2;

    public Image arrowImage;

    public Image heartImage;

    public Image edgeImages [];

    public Image headImage;

    public Image ballImage;

    public Image gameOverImage;


    Sprite playerSprite;


    Sprite enemySprite;

     private static int groundY;

     private static int cameraX;

     private static int cameraY;

     private String timeText = "00:00:00";

     /**
      * Indexed by player number in the loops below; stage 6 and up also reads posY[1], so the
      * per-player arrays need at least two entries there.
      */
     private static byte []states = {0,1};

    private static int[] posX;

    private static int []posY;

    public static byte gameState = 0;

     private static byte energy;

     private static byte jumpHeight;

     private static byte objectCount;





   private static byte playerCount = 1;




    public static byte stage = 0;

    private static int[] counters2;

    private static int[] enemyY;

     private static int [] challengeTargets;


     public static int[] comboCounts;

     private static int score;




     private StringBuffer menuText = new StringBuffer("MENU");






    /**
     * Must hold at least hitCounts.length entries before any hit count turns nonzero, because the
     * HUD indexes it in step with hitCounts.
     */
    private String[] hintMessages = null;


    /**
     * One counter per hint row; a row appears in the HUD only while its count is above zero.
     */
    private byte[] hitCounts = {0,0,0,0,0};


    /**
     * Translations accumulate: each translate(0, -cameraY) moves drawing into world rows, and each
     * translate(cameraX, cameraY) undoes that vertical shift for screen-fixed HUD parts. Adding or
     * removing one breaks every layer after it.
     */
    private void drawScene(Graphics graphics){


        // The backdrop is drawn before the camera translation, so it stays fixed on screen: five
        // 64-row tiles (i0<<6 is i0*64) cover rows 0 to 319.
        if(stage <= 5){
                for(int i0=0;i0<5;i0++){

                    graphics.drawImage(backImage,0,0+(i0<<6),0x14);

                }

        }


        graphics.translate(0,-cameraY);


        if(stage > 5){


            // Snaps the ground tiles to their 120 x 65 grid so they scroll with the world. For
            // example, cameraY 200 gives cy0 195, and five 65-row tiles then cover the 240-row
            // view plus the partial tile above it.
            int cx0 = (cameraX / 120)*120 ;

            int cy0 = (cameraY / 65)*65 ;

            for(int i0=0;i0<5;i0++)
                graphics.drawImage(groundImage,cx0,cy0+(i0*65),0x14);
        }


        graphics.setColor(0xd4d4d4);


        for(int i0=0;i0<bars.length;i0++){


            if(bars[i0].value>0){

                graphics.setColor(16054265);



                graphics.fillRect(bars[i0].x-2,bars[i0].y,18,10);

                graphics.setColor(0xf2f8f8);

                graphics.fillRect(bars[i0].x+2,bars[i0].y,10,10);

            }

        }


        if(stage > 5){


            for(int i0=0;i0<effects.length;i0++){


                if(effects[i0].value>0){

                    graphics.setColor(16054265);



                    graphics.fillRect(effects[i0].x-2,effects[i0].y,18,10);

                    graphics.setColor(0xf2f8f8);

                    graphics.fillRect(effects[i0].x+2,effects[i0].y,10,10);

                }

            }


        }


      for(int i3=0;i3<playerCount;i3++){

          // A sprite frame is shown only for counter values 14 to 29 inclusive.
          if((states[i3]==4)&&(counters2[i3]>13)&&(counters2[i3]<30)){



              playerSprite.setTransform(0x0) ;



              playerSprite.setPosition(posX[i3],posY[i3]+50) ;


              // Java's % keeps the sign of the dividend, so abs() keeps the frame in 0..4 even for
              // a negative count, e.g. -7 % 5 = -2 gives frame 2.
              playerSprite.setFrame(Math.abs(comboCounts[i3]%5)) ;

              playerSprite.paint(graphics) ;
          }

      }







       for(int i=0;i<2;i++){
           if(bounds[0]!=null && bounds[0].state==0){


               graphics.setClip(bounds[0].x, bounds[0].y, bounds[0].width, bounds[0].height) ;


               // frame > 4 ? 9 - frame : frame runs the strip forward and back: frames 0..9 show
               // cells 0,1,2,3,4,4,3,2,1,0. The image is shifted left by cell*width so only that
               // cell falls inside the clip.
               graphics.drawImage(buttonImages[0], (bounds[0].x - (bounds[0].frame>4?9-bounds[0].frame:bounds[0].frame) * bounds[0].width), bounds[0].y, 0x14) ;


           }



           if((bounds[1]!=null) && (heartImage!=null)){


               graphics.setClip(bounds[1].x, bounds[1].y, 102, bounds[1].height) ;

               // heartImage is a strip of 102-wide cells; the clip shows one of them.
               graphics.drawImage(heartImage, bounds[1].x - bounds[1].frame * 102, bounds[1].y, 0x14) ;

           }



           // Resets the clip to the 320 x 240 view at the camera, so later drawing is not cut to
           // the cell clips above.
           graphics.setClip(cameraX, cameraY, 320, 240) ;

           if((bonuses[i]!=null) && (bonuses[i].state==0) ){



               graphics.drawImage(buttonImages[i+1], bonuses[i].x, bonuses[i].y, 0x14) ;
           }

       }







        for(int i=0;i<objectCount;i++){


            // Only objects more than 200 rows above groundY are drawn in this pass.
            if(objects[i]!=null && (groundY-200)>objects[i].y){




                switch(objects[i].kind){
                    case 2: {


                        graphics.drawImage(logoImage, objects[i].x, objects[i].y, 0x14) ;

                        break;
                    }
                    case 3:{

                        enemySprite.setTransform(0x0) ;


                        enemySprite.setPosition(objects[i].x, objects[i].y) ;

                        enemySprite.paint(graphics) ;



                       // TRANS_MIRROR: the same frame is drawn again flipped horizontally, 78
                       // pixels to the right, forming a symmetric pair.
                       enemySprite.setTransform(0x2) ;



                       enemySprite.setPosition(objects[i].x+78, objects[i].y) ;

                       enemySprite.paint(graphics) ;

                        break;

                    }

                    case 5:{


                         enemySprite.setTransform(0x0) ;


                        enemySprite.setPosition(objects[i].x-50, objects[i].y-150) ;

                        enemySprite.paint(graphics) ;



                        enemySprite.setTransform(0x2) ;



                       enemySprite.setPosition(objects[i].x+28, objects[i].y-150) ;

                       enemySprite.paint(graphics) ;








                       // Paint order matters from here on. The outline goes first, then two fills
                       // inset by a pixel, then highlights and tick marks, each painting over the
                       // previous colour. Moving a step earlier hides it.
                       graphics.setColor( 8553090 );



       graphics.drawLine((objects[i].x+8),(objects[i].y+100), (objects[i].x+21),(objects[i].y+100) );


       graphics.drawLine((objects[i].x+8),(objects[i].y+100), (objects[i].x-52),(objects[i].y+220) );


       graphics.drawLine((objects[i].x+22),(objects[i].y+100), (objects[i].x-38),(objects[i].y+220) );


       graphics.drawLine((objects[i].x-52),(objects[i].y+220), (objects[i].x-52),(objects[i].y+230) );


       graphics.drawLine((objects[i].x-38),(objects[i].y+220), (objects[i].x-38),(objects[i].y+230) );


       graphics.drawLine((objects[i].x-52),(objects[i].y+230), (objects[i].x+8),(objects[i].y+350) );


       graphics.drawLine((objects[i].x-38),(objects[i].y+230), (objects[i].x+22),(objects[i].y+350) );


       graphics.drawLine((objects[i].x+8),(objects[i].y+350), (objects[i].x+8),(objects[i].y+360) );


       graphics.drawLine((objects[i].x+22),(objects[i].y+350), (objects[i].x+22),(objects[i].y+360) );


       graphics.drawLine((objects[i].x+8),(objects[i].y+360), (objects[i].x-52),(objects[i].y+480) );


       graphics.drawLine((objects[i].x+22),(objects[i].y+360), (objects[i].x-38),(objects[i].y+480) );



                       graphics.setColor( 14080479 );



       graphics.fillTriangle( (objects[i].x+8),(objects[i].y+101),  (objects[i].x-38),(objects[i].y+219),  (objects[i].x+21),(objects[i].y+101) );


       graphics.fillTriangle( (objects[i].x+8),(objects[i].y+101),  (objects[i].x-51),(objects[i].y+219),  (objects[i].x-38),(objects[i].y+219) );


       graphics.fillRect( (objects[i].x-51),(objects[i].y+219),13,12 );


       graphics.fillTriangle( (objects[i].x-51),(objects[i].y+230),  (objects[i].x+21),(objects[i].y+348),  (objects[i].x+8),(objects[i].y+348) );


       graphics.fillTriangle( (objects[i].x-51),(objects[i].y+230),  (objects[i].x+21),(objects[i].y+348),  (objects[i].x-38),(objects[i].y+230) );


       graphics.drawLine( (objects[i].x+8),(objects[i].y+348),  (objects[i].x+21),(objects[i].y+348) );


       graphics.fillRect( (objects[i].x+9),(objects[i].y+348),13,13 );


       graphics.fillTriangle( (objects[i].x+8),(objects[i].y+361),  (objects[i].x-38),(objects[i].y+479),  (objects[i].x+21),(objects[i].y+361) );


       graphics.fillTriangle( (objects[i].x+8),(objects[i].y+361),  (objects[i].x-51),(objects[i].y+479),  (objects[i].x-38),(objects[i].y+479) );


       graphics.setColor( 8553090 );


       graphics.drawLine( (objects[i].x-51),(objects[i].y+479), (objects[i].x-37),(objects[i].y+479) );


       graphics.setColor( 12830153 );


       graphics.fillTriangle( (objects[i].x+12),(objects[i].y+101),  (objects[i].x-41),(objects[i].y+219),  (objects[i].x+18),(objects[i].y+101) );


       graphics.fillTriangle( (objects[i].x+12),(objects[i].y+101),  (objects[i].x-48),(objects[i].y+219),  (objects[i].x-41),(objects[i].y+219) );


       graphics.fillRect( (objects[i].x-47),(objects[i].y+219),6,12 );


       graphics.fillTriangle( (objects[i].x-48),(objects[i].y+230),  (objects[i].x+18),(objects[i].y+348),  (objects[i].x+11),(objects[i].y+348) );


       graphics.fillTriangle( (objects[i].x-48),(objects[i].y+230),  (objects[i].x+18),(objects[i].y+348),  (objects[i].x-41),(objects[i].y+230) );


       graphics.drawLine( (objects[i].x+12),(objects[i].y+348),  (objects[i].x+18),(objects[i].y+348) );


       graphics.fillRect( (objects[i].x+13),(objects[i].y+348),6,13 );


       graphics.fillTriangle( (objects[i].x+12),(objects[i].y+361),  (objects[i].x-41),(objects[i].y+479),  (objects[i].x+18),(objects[i].y+361) );


       graphics.fillTriangle( (objects[i].x+12),(objects[i].y+361),  (objects[i].x-48),(objects[i].y+479),  (objects[i].x-41),(objects[i].y+479) );


                       graphics.setColor( 0xc1c1c1 );



       graphics.drawLine( (objects[i].x+25),(objects[i].y+120), (objects[i].x-37),(objects[i].y+220) );



       graphics.fillTriangle( (objects[i].x+25),(objects[i].y+120),  (objects[i].x+12),(objects[i].y+120),  (objects[i].x-37),(objects[i].y+220) );


       graphics.fillTriangle( (objects[i].x+25),(objects[i].y+120),  (objects[i].x+12),(objects[i].y+120),  (objects[i].x+18),(objects[i].y+110) );


       graphics.drawLine( (objects[i].x-34),(objects[i].y+225), (objects[i].x+14),(objects[i].y+330) );



       graphics.fillTriangle( (objects[i].x-30),(objects[i].y+230), (objects[i].x-38),(objects[i].y+230),  (objects[i].x+13),(objects[i].y+330) );


       graphics.fillTriangle( (objects[i].x-37),(objects[i].y+220),  (objects[i].x-37),(objects[i].y+230),  (objects[i].x-32),(objects[i].y+230) );


       graphics.setColor( 5592148 );


       // Each group of three 1-pixel columns, shortening by 2 rows per column, forms one tick
       // along the zigzag.
       graphics.fillRect( (objects[i].x+12),(objects[i].y+120),1,16 );
       graphics.fillRect( (objects[i].x+11),(objects[i].y+122),1,14 );
       graphics.fillRect( (objects[i].x+10),(objects[i].y+124),1,12 );

       graphics.fillRect( (objects[i].x+2),(objects[i].y+140),1,15 );
       graphics.fillRect( (objects[i].x+1),(objects[i].y+142),1,13 );
       graphics.fillRect( (objects[i].x),(objects[i].y+144),1,11 );

       graphics.fillRect( (objects[i].x-8),(objects[i].y+160),1,14 );
       graphics.fillRect( (objects[i].x-9),(objects[i].y+162),1,12 );
       graphics.fillRect( (objects[i].x-10),(objects[i].y+164),1,10 );

       graphics.fillRect( (objects[i].x-18),(objects[i].y+180),1,12 );
       graphics.fillRect( (objects[i].x-19),(objects[i].y+182),1,10 );
       graphics.fillRect( (objects[i].x-20),(objects[i].y+184),1,8 );

       graphics.fillRect( (objects[i].x-28),(objects[i].y+200),1,10 );
       graphics.fillRect( (objects[i].x-29),(objects[i].y+202),1,8 );
       graphics.fillRect( (objects[i].x-30),(objects[i].y+204),1,6 );

       graphics.fillRect( (objects[i].x-47),(objects[i].y+241),1,8 );
       graphics.fillRect( (objects[i].x-46),(objects[i].y+243),1,6 );
       graphics.fillRect( (objects[i].x-45),(objects[i].y+245),1,4 );

       graphics.fillRect( (objects[i].x-37),(objects[i].y+261),1,10 );
       graphics.fillRect( (objects[i].x-36),(objects[i].y+263),1,8 );
       graphics.fillRect( (objects[i].x-35),(objects[i].y+265),1,6 );

       graphics.fillRect( (objects[i].x-27),(objects[i].y+281),1,12 );
       graphics.fillRect( (objects[i].x-26),(objects[i].y+283),1,10 );
       graphics.fillRect( (objects[i].x-25),(objects[i].y+285),1,8 );

       graphics.fillRect( (objects[i].x-17),(objects[i].y+301),1,10 );
       graphics.fillRect( (objects[i].x-16),(objects[i].y+303),1,8 );
       graphics.fillRect( (objects[i].x-15),(objects[i].y+305),1,6 );

       graphics.fillRect( (objects[i].x-7),(objects[i].y+321),1,8 );
       graphics.fillRect( (objects[i].x-6),(objects[i].y+323),1,6 );
       graphics.fillRect( (objects[i].x-5),(objects[i].y+325),1,4 );

       graphics.fillRect( (objects[i].x+4),(objects[i].y+341),1,8 );
       graphics.fillRect( (objects[i].x+5),(objects[i].y+343),1,6 );
       graphics.fillRect( (objects[i].x+6),(objects[i].y+345),1,4 );

       graphics.fillRect( (objects[i].x+17),(objects[i].y+371),1,8 );
       graphics.fillRect( (objects[i].x+16),(objects[i].y+373),1,6 );
       graphics.fillRect( (objects[i].x+15),(objects[i].y+375),1,4 );

       graphics.fillRect( (objects[i].x+7),(objects[i].y+391),1,12 );
       graphics.fillRect( (objects[i].x+6),(objects[i].y+393),1,10 );
       graphics.fillRect( (objects[i].x+5),(objects[i].y+395),1,8 );

       graphics.fillRect( (objects[i].x-3),(objects[i].y+411),1,14 );
       graphics.fillRect( (objects[i].x-4),(objects[i].y+413),1,12 );
       graphics.fillRect( (objects[i].x-5),(objects[i].y+415),1,10 );

       graphics.fillRect( (objects[i].x-13),(objects[i].y+431),1,12 );
       graphics.fillRect( (objects[i].x-14),(objects[i].y+433),1,10 );
       graphics.fillRect( (objects[i].x-15),(objects[i].y+435),1,8 );

       graphics.fillRect( (objects[i].x-23),(objects[i].y+451),1,10 );
       graphics.fillRect( (objects[i].x-24),(objects[i].y+453),1,8 );
       graphics.fillRect( (objects[i].x-25),(objects[i].y+455),1,6 );

       graphics.fillRect( (objects[i].x-33),(objects[i].y+471),1,6 );
       graphics.fillRect( (objects[i].x-34),(objects[i].y+473),1,4 );
       graphics.fillRect( (objects[i].x-35),(objects[i].y+475),1,2 );






                        break;
                    }
                    case 4:{
                        // Stages 0, 3 and 6+ show one arrow, stages 1 and 4 a ball, and stages 2
                        // and 5 a cluster of three arrows.
                        if((stage==0)||(stage==3)||(stage>=6))
                            graphics.drawImage(arrowImage,objects[i].x,objects[i].y,0x14);
                        else
                        if((stage==1)||(stage==4))
                           graphics.drawImage(ballImage,objects[i].x,objects[i].y,0x14);
                        else {
                          graphics.drawImage(arrowImage,objects[i].x,objects[i].y,0x14);
                          graphics.drawImage(arrowImage,objects[i].x+20,objects[i].y+5,0x14);
                          graphics.drawImage(arrowImage,objects[i].x,objects[i].y+20,0x14);
                        }
                        break;
                    }
                    case 6:{


                        graphics.drawImage(buttonImages[0], (objects[i].x), objects[i].y, 0x14) ;

                        break;
                    }
                    case 7: {


                        graphics.drawImage(buttonImages[1], objects[i].x, objects[i].y, 0x14) ;

                        break;
                    }
                    default:{
                        break;
                    }

                }


            }
        }


        for( int i= 0 ; i < objectCount; i++){



            // objects that lie behind the player are drawn before the player
            if( objects[i] != null && (groundY-200) > objects[i].y){



                if(objects[i].kind==0){

                    // Depth test: the player's base row is posY + 71 (28 + 43), and a kind 0
                    // object's base is y + 106. When the player's base is lower, the object is
                    // behind and drawn now. The front pass uses the opposite comparison (<=), so
                    // the two passes never both draw an object.
                    if((posY[0]+28+43)>(objects[i].y + 42+64) && objects[i].y < cameraY+ 400){

                        if(stage < 6 )
                            graphics.drawImage(buttonImages2[0], objects[i].x, objects[i].y, 0x14) ;
                        else
                            graphics.drawImage(buttonImages2[1], objects[i].x, objects[i].y, 0x14) ;
                    }
                }
                else
                 if(objects[i].kind== 1 ){




                     // The kind 1 base is y + 65, which the front pass repeats as y + 65.
                     if((posY[0]+28+43)>(objects[i].y + 42+23) && objects[i].y < cameraY+ 400){


                         graphics.drawImage(buttonImages2[2], objects[i].x, objects[i].y, 0x14) ;
                     }

                    }



            }


        }



         // finish line
        if(posY[0] > (groundY - 500 )){
          graphics.setColor( 0xffffff );

         graphics.fillRect(98, (groundY-200), (180-80), (66-6));

        graphics.setColor( 0x000000 );
       for(int l = 0 ; l < 3 ; l++){
          for( int m = 0 ; m < 7 ; m++){
            // Checkerboard: 3 rows of 7 squares, 10 px each, with odd rows shifted 10 px. For
            // example, row 1, m 0 gives x = 88 + 10 = 98.
            graphics.fillRect((90-2)+(l %2) * 10 + ( m * 20), (groundY-200) + l* 10 , 10, 10);
       }
       }

        // Draws the right-hand post 70 px further right using the same coordinates as the left
        // one. The translate(-70, 0) below must stay paired with this.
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

        graphics.setClip(cameraX, cameraY, 320, 240) ;




        for(int i2 = 0 ; i2 < 6; i2++){


            // Stages 2 and 5 draw this image for all six rows; only stage 8 skips rows more than
            // 400 below the camera top. x is 0 when the target is positive, else 135.
            if((stage == 5) || (stage ==  2) ||( (stage ==  8) && (enemyY[i2] < cameraY + 400))){


              graphics.drawImage(gameOverImage, (challengeTargets[i2] > 0? 0:135), (enemyY[i2]), 0x14);
            }

            // Same depth rule as the objects, with a base of enemyY + 108 (44 + 64). Rows with the
            // player's base at or above that line are drawn after the player instead.
            if( (posY[0]+28+43)>(enemyY[i2] + 44+64) && enemyY[i2] < cameraY+ 400 ){

                if(stage < 6 )
                    graphics.drawImage(buttonImages2[0], challengeTargets[i2], enemyY[i2], 0x14) ;
                else
                    graphics.drawImage(buttonImages2[1], challengeTargets[i2], enemyY[i2], 0x14) ;



                // Second copy of the pair: offset 310 for stages 0, 3, 6 and 7, 304 for stages 1
                // and 4, and 160 for stages 2, 5 and 8.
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





       // This and the states[0] == 3 call below are complementary, so paintSlots runs exactly once
       // per frame. In state 3 it goes on top of the world and the score.
       if(states[0] != 3)
        paintSlots(graphics);



        // objects in front of the player are drawn after the player
        for(int i=0;i<objectCount;i++){

            if(objects[i]!=null){

            if(objects[i].kind == 0){
               if((posY[0]+28+43)<=(objects[i].y + 42+64) && objects[i].y < cameraY + 400){

                   if(stage < 6)
                   graphics.drawImage(buttonImages2[0], objects[i].x, objects[i].y, 0x14) ;
                   else
                   graphics.drawImage(buttonImages2[1], objects[i].x, objects[i].y, 0x14) ;

               }
            }
            else
             if(objects[i].kind== 1 ){

                if( (posY[0] + 28 + 43) <= (objects[i].y + 65 ) && objects[i].y < cameraY + 400){

                  graphics.drawImage(buttonImages2[2], objects[i].x, objects[i].y, 0x14) ;


                }


             }



         }






        }


        for(int i2 = 0 ; i2 < 6; i2++)
          {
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






     if(states[0]==3 && states[0]!=4 ){


        graphics.setColor(16054265);



           // The bar's vertical position follows comboCounts[0].
           graphics.fillRoundRect(posX[0]+10,posY[0]+ 40 + comboCounts[0],15,40,10,10);



     }



       // Cancels the -cameraY shift so the frame, timer and markers are placed in screen rows.
       graphics.translate(cameraX, cameraY);
       graphics.drawImage(frameImage, 20, 20, 0x14) ;

       drawText(timeText, graphics, 20, 2, 1, 320, 0) ;



       if(stage <= 5){
         // Progress marker: one pixel per 100 units of posY, e.g. posY 5000 puts it at x 75.
         // Stages 6+ show both racers at half that rate.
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



           // Zero is drawn on its own because the digit loop below draws nothing when scoreValue
           // is 0.
           if (scoreValue == 0) {


               graphics.setClip(210, 20, 8, 13) ;

               graphics.drawImage(barImage, (210 - (0) * 8), 20, 0x14) ;


           }
           else
           for (int i=0; i<10; i++) {



               digits = scoreValue % 10;




               if (scoreValue != 0) {
                   scoreValue /= 10;


                   graphics.setClip(210 - (i * 8), 20, 8, 13) ;

                   // Shifts the digit strip so that cell 'digits' lands in the clip at 210 - i*8.
                   // For score 47: i 0 draws 7 with the image at 154; i 1 draws 4 with the image
                   // at 170.
                   graphics.drawImage(barImage, (210 - (digits + i) * 8), 20, 0x14) ;

           }

           }


           // Back to world rows for the menu text and the state 3 slots.
           graphics.translate(0, -cameraY) ;


        if( (posY[0] >= 100)  &&  (gameState == 9)){


          drawText(menuText.toString(), graphics, 60 , 150, 1, 320, 1) ;

         }





          if(states[0]==3)
           paintSlots(graphics);





           graphics.translate(cameraX, cameraY);



           // The HUD panel is hidden in game states 11 and 13.
           if((gameState!=11) && (gameState!=13)){

            graphics.setClip(0, 0, 320, 240) ;
            graphics.drawImage(backImage2, 8 , 195, 0x14) ;
            graphics.drawImage(headImage, 4 + 8 , 200, 0x14) ;


            graphics.setClip(0, 0, 320, 240) ;


            int counter6 = 0;
            // counter6 counts only the rows actually drawn, so the rows stack upward 15 px apart
            // from y 220 with no gaps. Points shown are count * 25, e.g. 3 hits gives "3 X 75".
            for(int counter = 0 ; counter < hitCounts.length; counter++){

            if(hitCounts[counter] > 0){

              drawText(hintMessages[counter] + hitCounts[counter] + " X " + (hitCounts[counter] * 25), graphics, 315 , (220-(15 * counter6)), 1, 320, 2) ;

              counter6++;
            }
            }

            if((gameState == 10))
             drawText("}", graphics, 315 - 6 , 225+ 5, 1, 320, 1) ;

            graphics.setColor(35583);


            graphics.fillRoundRect(0,0,0,0,0, 0);

            // Energy bar: three 1-pixel rows, energy pixels wide, with the middle row starting one
            // pixel in and one shorter. An energy of 0 draws nothing.
            graphics.fillRect(43+2, 204 +2, energy, 1);

            graphics.fillRect(43+2+1, 204+2+2, energy-1, 1);

            graphics.fillRect(43+2, 204+3, energy, 1);

            graphics.setColor(15008001);


            graphics.fillRoundRect(0,0,0,0,0, 0);

            graphics.fillRect(46, 215, jumpHeight, 1);

            graphics.fillRect(45, 217, jumpHeight, 1);

            graphics.setColor(15427076);


            graphics.fillRoundRect(0,0,0,0,0, 0);

            // Drawn after rows 215 and 217 in a second colour, giving the jump bar a centre line.
            graphics.fillRect(45, 216, jumpHeight, 1);



           if((stage>5) && (posY[0] <= (groundY - 200))){

              // A larger posY counts as being ahead, so it ranks first.
              if(posY[0] > posY[1])
                 drawText("You 1st ", graphics, 310 , 2, 1, 320, 2) ;
              else
                 drawText("You 2nd ", graphics, 310 , 2, 1, 320, 2) ;


           }

            }

        // Leaves the vertical translation back in world rows, as it was before the HUD.
        graphics.translate(0, -cameraY);



    }


} // GameScreen
