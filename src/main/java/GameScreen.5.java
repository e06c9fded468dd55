import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Canvas that draws the game's screens.
 */
public final class GameScreen extends GameCanvas implements Runnable {

	/**
	 * a reference to the midlet
	 */
	private snowMidlet midlet;
	//fields
	private Particle[] bars;
	private Particle[] effects;
	public Image[][][] frames;
	public Image[] buttonImages;
	public Image cursorImage;
	/**
	 * 0 - logo
	 * 1 - back
	 */
	public Image[] images;
	public Image[] charImages;
	public Image[] effectImages;
	public Image backgroundImage;//hammer
	public Image backImage2;
	public Image headImage;
	private Image nextLogoImage;
	Image hudImage;
	Image helpKeyImage;
	Image resumeImage;
	/**
	 * canvas width and height
	 */
    private static int canvasWidth,canvasHeight,cameraX,cameraY,y_offset,x_offset;
    /**
     * a long value to hold the current time
     */
    private long nextScore;
    /**
     * best time
     */
    private long bestScore2;
    // Intros counter
    private int infoStop;
    private static int[] playerX;
    private static int[] y;
    /**
     * sequencePositions[1] equal to 0 shows the stage dialog in state 9.
     */
    private static int[] sequencePositions;
    /**
     * current animation frame
     */
    private static int[] currentFrames;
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
    public static byte gameState =0;
    /**
     * Drives the sideways drift of small snowflakes; 10 means no drift.
     */
    private static byte energy;
    /**
     * Used as the count of main menu items shown in state 1, from 1 to textItems.length.
     */
    private static byte detectedEnemies;
    /**
     * current stage
     */
    public static byte startLevel=0;
    /**
     * Only attackTimes[0] is read here, as the effect tick counter in state 9.
     */
    private static byte[] attackTimes={0,0};
    private static int[] arrowBounce;
    private static int score;
    /**
     * Horizontal offsets per animation frame, one row per animation. paint reads rows 0 to 3, with
     * lengths 5, 8, 6 and 11, which bound the frame index used with each row.
     */
    private static short[][] x={{3, 5, 5, 1, 14}, {16, 14, 4, 9, 26, 14, 5, 8}, {3, 3, 1, 10, 2, 3},
            {6, 5, 6, 11, 15, 11, 13, 13, 11, 8, 6}, {10, 5, 6, 3, 4}, {1, 0, 0, 0}};
    /**
     * Identity map 0..10 between a ping-pong index and a frame; its 11 entries bound that index to
     * 0..10.
     */
    private byte[] framesSequence={0,1,2,3,4,5,6,7,8,9,10};
    
    /**
     * Printed on the help pages and the about screen as it stands when painted.
     */
    private StringBuffer text0=new StringBuffer("MENU");
    private StringBuffer text2=new StringBuffer("");
    /**
     * The menu shows only the first detectedEnemies entries; entry 5 is also the sound row in
     * state 19.
     */
    private String[] textItems={"NEWGAME", "QUICKGAME","SETTINGS","HELP","ABOUT","SOUND  OFF"};
    private String[] gameModes={"CHALLENGE", "RACE"};
    /**
     * States 7 and 8 read three rows, so it needs at least 3 entries before those states.
     */
    private static String[] gameLevels;
    /**
     * Stays null until set, and states 11 and 13 index it, so it must be filled first.
     */
    private String[] challengeGoals=null;
    boolean activeSound=true;
    private byte summaryMode;
    /**
     * start of the scrolling
     */
    private int snowOffset;
    /**
     * Starts one screen height (240) above the layer that uses snowOffset, so the two passes over
     * pos are drawn one screen apart vertically.
     */
    private int snowOffset2=-240;
    private int count;
    /**
     * Only the first level starts unlocked.
     */
    private boolean[] isLevelUnlocked={true,false,false};
    /**
     * Indexed by startLevel - 3 in state 2, so it covers startLevel 3 to 5.
     */
    private boolean[] raceLock={false,false,false};
    private byte selectedItem2 = 0;
    /**
     * Read as a blink phase: "Press 5" shows at 5 or less, and summary prompts show from 10.
     */
    private byte blinkCount = 0;
    /**
     * The value -1 leaves the state 11 summary to the score comparisons. Values 0 to 3 force one
     * of the four layouts.
     */
    private byte softR = -1;
    private Image about;

    // paint game current screen
    public final void paint(Graphics graphics) {
        
        // Draws one frame for the current gameState. An exception anywhere below is printed and
        // ends painting for this frame, leaving whatever was already drawn.
        try{
        	// clear the buffer
        	graphics.setColor(0x00FFFFFF);
        	// The clear runs before translate, so it covers the canvas in device coordinates.
        	// Everything after is drawn in a 320x240 space shifted by the two offsets.
        	graphics.fillRect(0, 0, canvasWidth, canvasHeight);
            //translate the painting of the graphics
            graphics.translate(y_offset,x_offset);
            // to show logo
            if(gameState==16) {
            	// setup the white background
    			graphics.setColor(0x00FFFFFF);
                graphics.fillRect(0, 0, 320, 240);
    			// draw logo
    			graphics.drawImage(nextLogoImage, 160,120, 3);
            }
            // draw background for the menus only
            if(gameState<9)graphics.drawImage(images[1], 0, 0, Graphics.TOP|Graphics.LEFT);
            switch (gameState){
	    	case 0:
	    	{
	    		// draw logo
    			graphics.drawImage(images[0], 80,90, Graphics.TOP|Graphics.LEFT);
    			// setup the white background 
    			graphics.setColor(0x00FFFFFF);
                graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
                // setup a clip area
                graphics.setClip(0, 0, 320, gameState != 14 ? 180 : 240);
                // get snow's count
                int length = pos.length;
                // draw snow
                for(int index = 0; index < length;index++){
                    // This loop runs once, with index2 0, so each row of pos is read as x at [0]
                    // and y at [1]; rows need at least two entries. The left and right small
                    // flakes shift in opposite directions by energy - 10 and 10 - energy. For
                    // example, energy 13 moves them +3 and -3 pixels, and energy 10 leaves both in
                    // place. State 9 ignores energy. Big flakes sit 50 pixels lower and are not
                    // shifted.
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
                // Restores the full clip after the snow, which was limited to the top 180 rows so
                // flakes stay off the bottom panels. Only state 14 lets snow use all 240 rows.
                graphics.setClip(0, 0, 320, 240);        
	    		// draw the panel background
	    		graphics.setColor(0x00000000);
	    		graphics.fillRect(0, 214, 320, 24);
	    		graphics.setColor(0x002d8787);
	    		graphics.fillRect(0, 215, 320, 22);
	    		// blink press any key
    			if(infoStop < 5){
    				// Shown only while infoStop is under 5, which makes the prompt blink.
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
                graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
                // setup a clip area
                graphics.setClip(0, 0, 320, gameState != 14 ? 180 : 240);
                // get snow's count
                int length = pos.length;
                // draw snow
                for(int index = 0; index < length;index++){
                    // Same snow block as state 0. It repeats in states 5, 6, 7/8, 9, 14, 19 and
                    // 20, so keep all copies matching.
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
            	// show the player
    			graphics.drawImage(frames[0][1][currentFrames[0]], 106 + x[1][currentFrames[0]] + 20, 80, Graphics.TOP|Graphics.LEFT);
            	
		        graphics.setClip(0, 0, 320, 240);
		
				graphics.setColor(0x0035a0d1);	
				graphics.fillRoundRect(83, 168, 155, 14, 10, 10);
				
				if(gameState == 1){   	
                    graphics.setColor(0x00000000);
                    graphics.fillRect(40, 129, 240, 94);
			        graphics.setColor(0x002d8787);
			        graphics.fillRect(41, 130, 238, 92);  
			        
			        graphics.setColor(0x00004647);
			        graphics.fillRect(42, 168, 236, 14);
			        // get the up,select,down text
			        if(selectedItem2 <= 0){drawText(textItems[detectedEnemies - 1],graphics, 0, 151, 0, 320, 1);}
	            	else{drawText(textItems[selectedItem2 - 1],graphics, 0, 151, 0, 320, 1);}
	            	// detectedEnemies serves as the number of menu items. The row above wraps to
	            	// item detectedEnemies - 1 when selectedItem2 is 0, and the row below wraps to
	            	// item 0 at the last item. With 5 items and selectedItem2 0, the rows read
	            	// items 4, 0, 1. The value must stay from 1 to 6, the length of textItems.
	            	drawText(textItems[selectedItem2],graphics, 0, 171, 0, 320, 1);
	            	if(selectedItem2 >= detectedEnemies - 1){drawText(textItems[0],graphics, 0, 191, 0, 320, 1);}
	            	else{drawText(textItems[selectedItem2 + 1],graphics, 0, 191, 0, 320, 1);}
	            	// show the arrow
	            	drawText("]",graphics, 0, 135 + (currentFrames[0]<4 ? currentFrames[0] : 7 - currentFrames[0]), 0, 320, 1); 
	            	// currentFrames[0] < 4 ? f : 7 - f turns frames 0..7 into 0,1,2,3,3,2,1,0. The
	            	// ] and [ arrows therefore bounce by up to 3 pixels; frames above 7 would push
	            	// them the other way.
	            	drawText("[",graphics, 0, 210 - (currentFrames[0]<4 ? currentFrames[0] : 7 - currentFrames[0]), 0, 320, 1);      
                    graphics.drawImage(hudImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
                    graphics.drawImage(helpKeyImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
		        }else{
		            graphics.setColor(0x00000000);
		            graphics.fillRect(40, 139, 240, 84);
			        graphics.setColor(0x002d8787);
			        graphics.fillRect(41, 140, 238, 82);  		            	
	            	
	            	graphics.setColor(0x00004647);
	            	// The highlight at 165 + selectedItem2*20 lines up with the text rows at 168
	            	// and 188, so selectedItem2 is 0 or 1 here, matching the two gameModes
	            	// entries.
	            	graphics.fillRect(42, 165 + selectedItem2*20, 236, 14);           		  
	                     
		            // Both branches list the same two modes in the same rows; only the highlight
		            // moves. raceLock is indexed by startLevel - 3, so state 2 needs startLevel
		            // from 3 to 5. The cursor image at the second row is drawn only while raceLock
		            // for this level is false.
		            if(selectedItem2 == 0){		            	
		            	if(!raceLock[startLevel - 3])graphics.drawImage(cursorImage, 106 , 186, Graphics.TOP|Graphics.LEFT);
		            	drawText(gameModes[selectedItem2],graphics, 0, 168, 0, 320, 1);
		            	drawText(gameModes[selectedItem2 + 1],graphics, 0, 188, 0, 320, 1);
		            }else{   	
		            	if(!raceLock[startLevel - 3])graphics.drawImage(cursorImage, 106 , 186, Graphics.TOP|Graphics.LEFT);
		            	drawText(gameModes[selectedItem2 - 1],graphics, 0, 168, 0, 320, 1);
		            	drawText(gameModes[selectedItem2],graphics, 0, 188, 0, 320, 1);            	
		            }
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
				graphics.fillRect(0, 140, 320, 74);
				// bouncing < > arrows
				drawText("<",graphics, 10 + (arrowBounce[0] < 2 ? arrowBounce[0] : 3 - arrowBounce[0]), 166, 0, 320, 0);
				drawText(">",graphics, 300 - (arrowBounce[0] < 2 ? arrowBounce[0] : 3 - arrowBounce[0]), 166, 0, 320, 2);
				//pager
				drawText(""+(selectedItem2+1)+" / 8",graphics, 0, 199, 2, 320, 1);
				// setup a clip area  
		        graphics.setClip(0, 0, 320, 240);
		        // Help pages are selectedItem2 0 to 7, shown by the pager as 1 to 8. Each page
		        // prints whatever text0 holds, at y 136 or 146 depending on the height of its
		        // picture.
		        switch(selectedItem2){
		        case 0:           
		        	// currentFrames[0] from 0 to 20 plays frames 0..10 and back (11 gives 9, 20
		        	// gives 0). The result indexes both frames[0][3] and x[3], which has 11
		        	// entries.
		        	graphics.drawImage(frames[0][3][framesSequence[currentFrames[0] < 11 ? currentFrames[0] : 20 - currentFrames[0]]], 113 + x[3]
		        	                  [framesSequence[currentFrames[0] < 11 ? currentFrames[0] : 20 - currentFrames[0]]] + 10, 70, Graphics.TOP|Graphics.LEFT);	
                	drawText(text0.toString(),graphics, 0, 146, 2, 320, 1);
		        	break;
		        case 1: 
		        	// 0..9 maps to 0..4, then 4..0, to fit the 5 entries of x[0].
		        	graphics.drawImage(frames[0][0][framesSequence[currentFrames[0] < 5 ? currentFrames[0] : 9 - currentFrames[0]]], 121 + x[0]
		            	                  [framesSequence[currentFrames[0] < 5 ? currentFrames[0] : 9 - currentFrames[0]]] + 10, 70, Graphics.TOP|Graphics.LEFT);	
                	drawText(text0.toString(),graphics, 0, 136, 2, 320, 1);
		        	break;
		        case 2: 
		        	// 0..10 maps to 0..5, then 4..0, to fit the 6 entries of x[2].
		        	graphics.drawImage(frames[0][2][framesSequence[currentFrames[0]<6?currentFrames[0]:10-currentFrames[0]]], 106 + x[2]
		        	                  [framesSequence[currentFrames[0] < 6 ? currentFrames[0] : 10 - currentFrames[0]]] + 17 + 10, 70, Graphics.TOP|Graphics.LEFT);	
                	drawText(text0.toString(),graphics, 0, 146, 2, 320, 1);
		        	break;
		        case 3: 
		        	// 0..15 maps to 0..7, then 7..0, to fit the 8 entries of x[1]. State 19 uses
		        	// the same mapping.
		        	graphics.drawImage(frames[0][1][framesSequence[currentFrames[0]<8?currentFrames[0]:15-currentFrames[0]]], 106 + x[1]
		            	                  [framesSequence[currentFrames[0] < 8 ? currentFrames[0] : 15 - currentFrames[0]]] + 10, 80, Graphics.TOP|Graphics.LEFT);	
                	drawText(text0.toString(),graphics, 0, 136, 2, 320, 1);
		        	break;
		        case 4:
		        	graphics.setClip(147, 112, 28, 26); 
		        	// buttonImages[0] is a strip of 28-pixel cells. The 28x26 clip shows one cell,
		        	// and shifting by 28*currentFrames[0] picks which. For example, frame 2 draws
		        	// the strip at x 91, exposing its columns 56 to 83.
		        	graphics.drawImage(buttonImages[0], 147-28*currentFrames[0], 112, Graphics.TOP|Graphics.LEFT);
		        	// setup a clip area  
			        graphics.setClip(0, 0, 320, 240);
                	drawText(text0.toString(),graphics, 0, 146, 2, 320, 1);
		        	break;
		        case 5: 
                	drawText(text0.toString(),graphics, 0, 146, 2, 320, 1);
		        // falls through to draw the button image
		        case 6:
		        	graphics.drawImage(buttonImages[selectedItem2 - 4], 152, 117, Graphics.TOP|Graphics.LEFT);
		        	if(selectedItem2==6)drawText(text0.toString(),graphics, 0, 136, 2, 320, 1);
		        	break;
		        case 7: 
	        		// Every translate in this case is undone before the break: +7 down and +10
	        		// right here, then -7 and -10 at the end. An unbalanced pair would shift all
	        		// drawing after the switch.
	        		graphics.translate(0, 7);
		        	graphics.drawImage(backImage2, 100, 95, Graphics.TOP|Graphics.LEFT);	
		        	graphics.drawImage(headImage, 104, 100, Graphics.TOP|Graphics.LEFT);	
                	drawText(text0.toString(),graphics, 0, 136, 2, 320, 1);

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
				graphics.drawImage(resumeImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
            }
            break;    
            // about screen
            case 6:
            {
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
		    	drawText(text0.toString(),graphics, 0, 95, 2, 320, 1); 			
		    	graphics.drawImage(about, 121, 120, Graphics.TOP|Graphics.LEFT);	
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
    			graphics.drawImage(frames[0][1][currentFrames[0]], 106 + x[1][currentFrames[0]], 100, Graphics.TOP|Graphics.LEFT);
				
				graphics.setColor(0x00000000);	
				// draw a background for the game text
				graphics.fillRect(40, 129, 240, 94);
				graphics.setColor(0x002d8787);
				// draw a background for the game text
				graphics.fillRect(41, 130, 238, 92);
					
			     //options	
		    	graphics.setColor(0x00004647);	
		    	// the box of options
		    	graphics.fillRect(42, 147 + selectedItem2*20, 236, 14);             

                if(gameState != 7){   
                	if(!isLevelUnlocked[2]){
                    	graphics.drawImage(cursorImage, 96 , 188, Graphics.TOP|Graphics.LEFT);
                	}else{
                		if(!isLevelUnlocked[0])graphics.drawImage(cursorImage, 96 , 148, Graphics.TOP|Graphics.LEFT);
                	}
                	if(!isLevelUnlocked[1])graphics.drawImage(cursorImage, 96 , 168, Graphics.TOP|Graphics.LEFT);		      

		        }
	        	drawText(gameLevels[0],graphics, 0, 150, 0, 320, 1);
	        	drawText(gameLevels[1],graphics, 0, 170, 0, 320, 1);
	        	drawText(gameLevels[2],graphics, 0, 190, 0, 320, 1);
               
                graphics.drawImage(hudImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
				graphics.drawImage(resumeImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
            }
            break;     	    
            case 9:
                try{
                // setup a clip area 
                graphics.setClip(0, 0, 320, 240);
                // sky color
		        graphics.setColor(0x006686b0);	
			    graphics.fillRect(0, 0, 320, 240);
			    // ground
		    	graphics.setColor(0x00e6e9ef);	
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
                if(sequencePositions[1]==0){
	    			// draw the panel background
	    			graphics.setColor(0x00000000);
	    			// The dialog panel height follows the level band: 3 to 5 is tallest, under 3
	    			// is middle, 6 and up is shortest. The panels start above y 0, so only their
	    			// bottom black line shows. The "Press 5" lines below use the same bands.
	    			if(startLevel>=3&&startLevel<6){
		    			graphics.fillRect(0, -10, 320, 100);
		    			graphics.setColor(0x002d8787);
		    			graphics.fillRect(0, -9, 320, 98);
	    			}else if(startLevel<3){
		    			graphics.fillRect(0, -2, 320, 65);
		    			graphics.setColor(0x002d8787);
		    			graphics.fillRect(0, -1, 320, 63);
	    			}else if(startLevel>=6){
		    			graphics.fillRect(0, -2, 320, 45);
		    			graphics.setColor(0x002d8787);
		    			graphics.fillRect(0, -1, 320, 43);
	    			}
                }
                // draw the dialog text
    			if(sequencePositions[1]==0){
    				drawText(text2.toString(),graphics, 0, 5, 2, 320, 1);
    				// "Press 5" shows only while blinkCount is 5 or less, which makes it blink.
    				if(blinkCount<=5){
    					if(startLevel>=3&&startLevel<6){
    						drawText("Press 5",graphics, 0, 75, 2, 320, 1);
    					}else if(startLevel<3){
    						drawText("Press 5",graphics, 0, 45, 2, 320, 1);
    					}else if(startLevel>=6){
    						drawText("Press 5",graphics, 0, 48, 2, 320, 1);
    					}
    				}
    				
    			}
    			 // setup a clip area
		    	graphics.setClip(0, 0, 320, 240);
		    	graphics.setColor(0x00d4d4d4);	
		    	// show the bars
	        	for(int index=0;index<bars.length;index++){
		            // Only bars with positive life are drawn. From startLevel 6, a second copy
		            // sits 50 pixels to the right, matching the second player.
		            if(bars[index].life>0){                
		            	graphics.setColor(0x00DDE0E5);
			        	graphics.fillRect(bars[index].x , bars[index].y, 14, 10);
			        	graphics.setColor(0x00D7DCE6);
			        	graphics.fillRect(bars[index].x+2 , bars[index].y, 10, 10);
			        	//another object front
			        	if(startLevel>5){
			            	graphics.setColor(0x00DDE0E5);
				        	graphics.fillRect(50 + bars[index].x , bars[index].y, 14, 10);
				        	graphics.setColor(0x00D7DCE6);
				        	graphics.fillRect(50 + bars[index].x+2 , bars[index].y, 10, 10);
			        	}
		            }
		            
	        	}
	            //show the players
	            if(y[0] <= 320){
	                // 9 - currentFrames[1] indexes frames[.][3] and x[3], so currentFrames[1] must
	                // stay from 0 to 9. The frames[1] player is drawn 50 pixels right only from
	                // startLevel 6. Players are drawn 65 pixels above y[0] here, and again at y[0]
	                // while attacking.
	                if(startLevel > 5) graphics.drawImage(frames[1][3][9 - currentFrames[1]], 50 + playerX[0]
	   	              + x[3][9 - currentFrames[1]], y[0] - 65, Graphics.TOP|Graphics.LEFT);
	            	graphics.drawImage(frames[0][3][9 - currentFrames[1]], playerX[0]
	            	              + x[3][9 - currentFrames[1]], y[0] - 65, Graphics.TOP|Graphics.LEFT);	
	            }

	            // draw an effect when attacking
	            if(attackTimes[0] > 0){	
	            	// setup a clip area    
		            graphics.setClip(0, 0, 320, 240);   

	                // attackTimes[0] is the tick counter for the attack effect. Ticks 1 and 2 show
	                // effectImages[0]. Ticks 5–7, 10–13 and 16–18 step through cells of
	                // effectImages[1], [2] and [3]. Tick 20 shows effectImages[0] again. Ticks
	                // 3–4, 8–9, 14–15 and 19 draw no effect.
	                if(attackTimes[0] < 3){// for the first two frames
	                	// setup a clip area    
	    		        graphics.setClip(87, 182, 66, 18); 
	                    graphics.drawImage(effectImages[0], 87, 182, Graphics.TOP|Graphics.LEFT);	
	                }// 5 - 7
	                else if(attackTimes[0] > 4 && attackTimes[0] < 8){
	                	if(attackTimes[0] < 7){                    
				        	graphics.setClip(106, 193, 9, 13);  
	                		// shift
	                		graphics.drawImage(effectImages[1], 106 - (attackTimes[0] - 4)*9, 193, Graphics.TOP|Graphics.LEFT);	
	                	}else{
				        	graphics.setClip(106, 193, 9, 13);  
	                		graphics.drawImage(effectImages[1], 97, 193, Graphics.TOP|Graphics.LEFT);		
	                	}
	                }else if(attackTimes[0] > 9 && attackTimes[0] < 14){
	                	if(attackTimes[0] < 13){                    
				        	graphics.setClip(106, 193, 12, 13);  
	                		// shift
	                		graphics.drawImage(effectImages[2], 106 - (attackTimes[0] - 10)*12, 193, Graphics.TOP|Graphics.LEFT);	
	                	}else{
				        	graphics.setClip(106, 193, 12, 13);  
	                		graphics.drawImage(effectImages[2], 94, 193, Graphics.TOP|Graphics.LEFT);		
	                	}
	                }else if(attackTimes[0] > 15 && attackTimes[0] < 19){
	                	if(attackTimes[0] < 18){                    
				        	graphics.setClip(106, 193, 12, 13);  
	                		// shift
	                		graphics.drawImage(effectImages[3], 106 - (attackTimes[0] - 15)*12, 193, Graphics.TOP|Graphics.LEFT);	
	                	}else{
				        	graphics.setClip(106, 193, 12, 13);  
	                		graphics.drawImage(effectImages[3], 94, 193, Graphics.TOP|Graphics.LEFT);		
	                	}
	                }
	                else if(attackTimes[0] == 20){		
	                	// setup a clip area    
	    		        graphics.setClip(87, 182, 66, 18); 
	                    // Drawn at y 164 inside a clip starting at 182, so rows 18 to 35 of
	                    // effectImages[0] show, whereas ticks 1 and 2 show rows 0 to 17.
	                    graphics.drawImage(effectImages[0], 87, 164, Graphics.TOP|Graphics.LEFT);	
	                }	     
	        		// setup a clip area  
	        		graphics.setClip(0, 0, 320, 240); 
		            if(startLevel > 5) graphics.drawImage(frames[1][3][9 - currentFrames[1]], 50 + playerX[0]
	  	              + x[3][9 - currentFrames[1]], y[0], Graphics.TOP|Graphics.LEFT);
		            graphics.drawImage(frames[0][3][9 - currentFrames[1]], playerX[0]
		            	              + x[3][9 - currentFrames[1]], y[0], Graphics.TOP|Graphics.LEFT);	
	            }
		        // setup a clip area  
		        graphics.setClip(0, 0, 320, 240);
		    	// charImages[1] is drawn last in this state, on top of the bars, players and
		    	// effects.
		    	graphics.drawImage(charImages[1], 0, 178, Graphics.TOP|Graphics.LEFT);
                }catch(Exception e2){ e2.printStackTrace();}
            break;
            case 10:
                drawScene(graphics);  
            break;
            case 11:
                drawScene(graphics);  
		    	graphics.translate(cameraX, cameraY);
                // setup a clip area
		        graphics.setClip(0, 0, 320, 240);
            	// Levels under 3, 3 to 5, and 6 and up each have their own layouts and title
            	// entries. The highest index read is challengeGoals[19], so it needs at least 20
            	// entries before state 11 is shown.
            	if(startLevel < 3){
            		graphics.setColor(0x00000000);
            	    // Because && binds tighter than ||, each test reads as (time comparison and
            	    // count comparison) or softR equal to the branch number. A softR of 0 to 3
            	    // forces that branch whatever the scores, and the first matching branch wins.
            	    // With softR at its starting -1, only the comparisons decide.
            	    if(bestScore2 > nextScore && count < score || softR == 0){
	    			    // draw a background for the game text
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 66, 320, 240);
	    			    // Each translate in these summary branches is paired with its inverse
	    			    // before the branch ends, so the HUD images and later frames are not
	    			    // shifted.
	    			    graphics.translate(0, 65);
	    		    	drawText(challengeGoals[0],graphics, 0, 34, 1, 320, 1); 		    			
	            		// best score
    	    		    drawText(challengeGoals[1],graphics, 10, 54, 2, 320, 0);
	        		    drawText(formatTime(bestScore2),graphics, 310, 54, 2, 320, 2);		
            		    // current score
    	    		    drawText(challengeGoals[2],graphics, 10, 74, 1, 320, 0);
	        		    drawText(formatTime(nextScore),graphics, 310, 74, 1, 320, 2);		
    	    		    drawText(challengeGoals[3],graphics, 10, 94, 2, 320, 0);
	        		    drawText(""+count,graphics, 310, 94, 2, 320, 2);		
    	    		    drawText(challengeGoals[4],graphics, 10, 114, 1, 320, 0);
	        		    drawText(""+score,graphics, 310, 114, 1, 320, 2);	
                        // Level 2 shows challengeGoals[5] steadily. Lower levels show
                        // challengeGoals[6] only once blinkCount reaches 10.
                        if(startLevel>=2){
			        	    drawText(challengeGoals[5],graphics, 0, 134, 1, 320, 1); 
                        }else{
           			    	if(blinkCount>=10)drawText(challengeGoals[6],graphics, 0, 134, 1, 320, 1); 
                        }
	    		        graphics.translate(0, -65);
			        }else if(bestScore2 > nextScore && count >= score || softR == 1){
	    			    // draw a background for the game text
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 80, 320, 240);
	    			    graphics.translate(0, 75);
	    			    	
	    		    	drawText(challengeGoals[0],graphics, 0, 45, 1, 320, 1); 	
            		    // best time
    	    		    drawText(challengeGoals[1],graphics, 10, 65, 2, 320, 0);
	        		    drawText(formatTime(bestScore2),graphics, 310, 65, 2, 320, 2);		
            		    // current time
    	    		    drawText(challengeGoals[2],graphics, 10, 85, 1, 320, 0);
	        		    drawText(formatTime(nextScore),graphics, 310, 85, 1, 320, 2);					        	
	    		    	drawText(challengeGoals[7],graphics, 10, 105, 2, 320, 0);  
	        		    drawText(""+score,graphics, 310, 105, 2, 320, 2);			        	
	    		    	drawText(challengeGoals[8],graphics, 0, 125, 1, 320, 1);  
                        graphics.translate(0, -75);
                        graphics.drawImage(hudImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
		                graphics.drawImage(helpKeyImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
			        }else if(bestScore2 <= nextScore && count < score || softR == 2){
	    			    // draw a background for the game text
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 117, 320, 240);
	    			    graphics.translate(0, 75);
			        	// setup a clip area
				        graphics.setClip(0, 0, 320, 240);   
		    		    drawText(challengeGoals[9],graphics, 0, 46, 1, 320, 1); 		    			
    	    		    // current time
	    		    	drawText(challengeGoals[10],graphics, 10, 66, 2, 320, 0); 	
	        		    drawText(formatTime(nextScore),graphics, 310, 66, 2, 320, 2);
    	    		    drawText(challengeGoals[3],graphics, 10, 86, 2, 320, 0);
	        		    drawText(""+count,graphics, 310, 86, 2, 320, 2);		
    	    		    drawText(challengeGoals[4],graphics, 10, 106, 1, 320, 0);
	        		    drawText(""+score,graphics, 310, 106, 1, 320, 2);				        	
	    		    	drawText(challengeGoals[8],graphics, 0, 126, 1, 320, 1);  
                        graphics.translate(0, -75);
                        graphics.drawImage(hudImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
		                graphics.drawImage(helpKeyImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
			        }else if(bestScore2 <= nextScore && count >= score || softR == 3){
	    			    // draw a background for the game text
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 87, 320, 240);
	    			    graphics.translate(0, 75);
	    		    	drawText(challengeGoals[9],graphics, 0, 55, 1, 320, 1); 		    			
    	    		    // current time
	    		    	drawText(challengeGoals[10],graphics, 10, 75, 2, 320, 0); 	
	        		    drawText(formatTime(nextScore),graphics, 310, 75, 2, 320, 2);
	    		    	drawText(challengeGoals[7],graphics, 10, 95, 2, 320, 0);  
	        		    drawText(""+score,graphics, 310, 95, 2, 320, 2);		
	    		    	drawText(challengeGoals[8],graphics, 0, 115, 1, 320, 1);  
                        graphics.translate(0, -75);
                        graphics.drawImage(hudImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
		                graphics.drawImage(helpKeyImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
			        }
            	}else if((startLevel>=3&&startLevel<6)){
            		graphics.setColor(0x00000000);
            	    // For startLevel 3 to 5, this first set is used only while summaryMode is not
            	    // 1 and softR is negative. Any forced softR value therefore lands in the
            	    // second set below.
            	    if(summaryMode!=1&&softR<0){
            	    	graphics.setColor(0x002d8787);
                	    if(bestScore2 > nextScore && count < score || softR == 0){
    	    		    graphics.setColor(0x002d8787);
    	    		    graphics.fillRect(0, 69, 320, 240);
    	    		    graphics.translate(0, 25); 
        		    	drawText(challengeGoals[14],graphics, 0, 76, 1, 320, 1); 		    			
    	    		    drawText(challengeGoals[1],graphics, 10, 96, 2, 320, 0);
	        		    drawText(formatTime(bestScore2),graphics, 310, 96, 2, 320, 2);					        	
            		    // current time
    	    		    drawText(challengeGoals[2],graphics, 10, 116, 1, 320, 0);
	        		    drawText(formatTime(nextScore),graphics, 310, 116, 1, 320, 2);		
    	    		    drawText(challengeGoals[3],graphics, 10, 136, 2, 320, 0);
	        		    drawText(""+count,graphics, 310, 136, 2, 320, 2);		
    	    		    drawText(challengeGoals[4],graphics, 10, 156, 1, 320, 0);
	        		    drawText(""+score,graphics, 310, 156, 1, 320, 2);		
	    		    	drawText(challengeGoals[8],graphics, 0, 176, 1, 320, 1);  
	    		        graphics.translate(0, -25); 
                        graphics.drawImage(hudImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
		                graphics.drawImage(helpKeyImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
                	    }else if(bestScore2 > nextScore && count >= score || softR == 1){
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 77, 320, 240);
	    			    	
        		    	drawText(challengeGoals[14],graphics, 0, 85, 1, 320, 1); 		    			
            		    // best time
    	    		    drawText(challengeGoals[1],graphics, 10, 105, 2, 320, 0);
	        		    drawText(formatTime(bestScore2),graphics, 310, 105, 2, 320, 2);		
            		    // current time
    	    		    drawText(challengeGoals[2],graphics, 10, 125, 1, 320, 0);
	        		    drawText(formatTime(nextScore),graphics, 310, 125, 1, 320, 2);					        	
	    		    	drawText(challengeGoals[7],graphics, 10, 145, 2, 320, 0);  
	        		    drawText(""+score,graphics, 310, 145, 2, 320, 2);			        	
	    		    	drawText(challengeGoals[8],graphics, 0, 165, 1, 320, 1);  
                        graphics.drawImage(hudImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
		                graphics.drawImage(helpKeyImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
                	    }else if(bestScore2 <= nextScore && count < score || softR == 2){
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 78, 320, 240);
        		    	
  	    		        graphics.translate(0, 25); 
        		    	drawText(challengeGoals[14],graphics, 0, 84, 1, 320, 1); 		    			
        		    	
        		    	drawText(challengeGoals[10],graphics, 10, 104, 2, 320, 0); 	
	        		    drawText(formatTime(nextScore),graphics, 310, 104, 2, 320, 2);
    	    		    drawText(challengeGoals[3],graphics, 10, 124, 1, 320, 0);
	        		    drawText(""+count,graphics, 310, 124, 1, 320, 2);		
    	    		    drawText(challengeGoals[4],graphics, 10, 144, 2, 320, 0);
	        		    drawText(""+score,graphics, 310, 144, 2, 320, 2);	
	    		    	drawText(challengeGoals[8],graphics, 0, 164, 1, 320, 1);  
	    		        graphics.translate(0, -25); 
                        graphics.drawImage(hudImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
		                graphics.drawImage(helpKeyImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
                	    }else if(bestScore2 <= nextScore && count>= score || softR == 3){
	    			    // draw a background for the game text
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 88, 320, 240);
	    			    	
        		    	drawText(challengeGoals[14],graphics, 0, 95, 1, 320, 1); 		    			
    	    		    // current time
        		    	drawText(challengeGoals[10],graphics, 10, 115, 2, 320, 0); 	
	        		    drawText(formatTime(nextScore),graphics, 310, 115, 2, 320, 2);
	    		    	drawText(challengeGoals[7],graphics, 10, 135, 2, 320, 0);  
	        		    drawText(""+score,graphics, 310, 135, 2, 320, 2);		
	    		    	drawText(challengeGoals[8],graphics, 0, 155, 1, 320, 1);  
                        graphics.drawImage(hudImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
		                graphics.drawImage(helpKeyImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
                	    }
            	    }else{
                	    if(bestScore2 > nextScore && count < score || softR == 0){
                	    	graphics.fillRect(0, 67, 320, 125);
                	        // draw panel background
	    		            graphics.setColor(0x002d8787);
	    		            graphics.fillRect(0, 68, 320, 123);
        		    	drawText(challengeGoals[11],graphics, 0, 35, 1, 320, 1); 		    			
    	    		    drawText(challengeGoals[1],graphics, 10, 55, 2, 320, 0);
	        		    drawText(formatTime(bestScore2),graphics, 310, 55, 2, 320, 2);					        	
            		    // current time
    	    		    drawText(challengeGoals[2],graphics, 10, 75, 1, 320, 0);
	        		    drawText(formatTime(nextScore),graphics, 310, 75, 1, 320, 2);		
    	    		    drawText(challengeGoals[3],graphics, 10, 95, 2, 320, 0);
	        		    drawText(""+count,graphics, 310, 95, 2, 320, 2);		
    	    		    drawText(challengeGoals[4],graphics, 10, 115, 1, 320, 0);
	        		    drawText(""+score,graphics, 310, 115, 1, 320, 2);		
            			// The closing prompt appears only from blinkCount 10, so it blinks.
            			if(blinkCount>=10)drawText(challengeGoals[12],graphics, 0, 135, 1, 320, 1);		            			
                	    }else if(bestScore2 > nextScore && count >= score || softR == 1){
    	    		    graphics.fillRect(0, 77, 320, 105);
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 77+1, 320, 240);
	    			    graphics.translate(0, 65);
        		    	
        		    	drawText(challengeGoals[11],graphics, 0, 45, 1, 320, 1); 		    			
            		    // best time
    	    		    drawText(challengeGoals[1],graphics, 10, 65, 2, 320, 0);
	        		    drawText(formatTime(bestScore2),graphics, 310, 65, 2, 320, 2);		
            		    // current time
    	    		    drawText(challengeGoals[2],graphics, 10, 85, 1, 320, 0);
	        		    drawText(formatTime(nextScore),graphics, 310, 85, 1, 320, 2);					        	
	    		    	drawText(challengeGoals[7],graphics, 10, 105, 2, 320, 0);  
	        		    drawText(""+score,graphics, 310, 105, 2, 320, 2);			        	
            			if(blinkCount>=10)drawText(challengeGoals[12],graphics, 0, 125, 1, 320, 1);		            			
	    			    graphics.translate(0, -65);
                	    }else if(bestScore2 <= nextScore && count < score || softR == 2){           			    	
    	    		    	graphics.fillRect(0, 76, 320, 105);
	    			        graphics.setColor(0x002d8787);
	    			        graphics.fillRect(0, 76+1, 320, 240);
        		    	    drawText(challengeGoals[11],graphics, 0, 84, 1, 320, 1); 		    			
	    		    	drawText(challengeGoals[10],graphics, 10, 104, 2, 320, 0); 	
	        		    drawText(formatTime(nextScore),graphics, 310, 104, 2, 320, 2);
    	    		    drawText(challengeGoals[3],graphics, 10, 124, 2, 320, 0);
	        		    drawText(""+count,graphics, 310, 124, 2, 320, 2);		
    	    		    drawText(challengeGoals[4],graphics, 10, 144, 1, 320, 0);
	        		    drawText(""+score,graphics, 310, 144, 1, 320, 2);	
	    		        if(blinkCount>=10)drawText(challengeGoals[12],graphics, 0, 164, 1, 320, 1);		            			
                	    }else if(bestScore2 <= nextScore && count>= score || softR == 3){
	    			    // draw a background for the game text
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 89, 320, 240);
        		    	
        		    	drawText(challengeGoals[11],graphics, 0, 136, 1, 320, 1); 		    			
    	    		    // current time
        		    	drawText(challengeGoals[10],graphics, 10, 156, 2, 320, 0); 	
	        		    drawText(formatTime(nextScore),graphics, 310, 156, 2, 320, 2);
	    		    	drawText(challengeGoals[7],graphics, 10, 176, 2, 320, 0);  
	        		    drawText(""+score,graphics, 310, 176, 2, 320, 2);		
	    		        if(blinkCount>=10)drawText(challengeGoals[12],graphics, 0, 156, 1, 320, 1);		            			
                	    }
            	    }
            	}else if(startLevel>=6){
            		graphics.setColor(0x00000000);
            	    // For startLevel 6 and up the test is softR != 0. So softR 0 (or summaryMode
            	    // 1) selects the second set, while a forced 1 to 3 still uses this first set.
            	    if(summaryMode!=1&&softR!=0){
                	    if(bestScore2 > nextScore && count < score || softR == 0){
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 68, 320, 240);
	    			    graphics.translate(0, 25); 
        		    	drawText(challengeGoals[19],graphics, 0, 75, 1, 320, 1); 		    			
    	    		    drawText(challengeGoals[1],graphics, 10, 95, 2, 320, 0);
	        		    drawText(formatTime(bestScore2),graphics, 310, 95, 2, 320, 2);					        	
            		    // current time
    	    		    drawText(challengeGoals[2],graphics, 10, 115, 1, 320, 0);
	        		    drawText(formatTime(nextScore),graphics, 310, 115, 1, 320, 2);		
    	    		    drawText(challengeGoals[3],graphics, 10, 135, 2, 320, 0);
	        		    drawText(""+count,graphics, 310, 135, 2, 320, 2);		
    	    		    drawText(challengeGoals[4],graphics, 10, 155, 1, 320, 0);
	        		    drawText(""+score,graphics, 310, 155, 1, 320, 2);		
	    		    	drawText(challengeGoals[8],graphics, 0, 175, 1, 320, 1);  
	    		    	graphics.translate(0, -25); 
                	    System.out.println("888888888888888888888");
			        	
                	    }else if(bestScore2 > nextScore && count >= score || softR == 1){
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 78, 320, 240);
	    			    graphics.translate(0, 25); 
        		    	drawText(challengeGoals[19],graphics, 0, 85, 1, 320, 1); 		    			
            		    // best time
    	    		    drawText(challengeGoals[1],graphics, 10, 105, 2, 320, 0);
	        		    drawText(formatTime(bestScore2),graphics, 310, 105, 2, 320, 2);		
            		    // current time
    	    		    drawText(challengeGoals[2],graphics, 10, 125, 1, 320, 0);
	        		    drawText(formatTime(nextScore),graphics, 310, 125, 1, 320, 2);					        	
	    		    	drawText(challengeGoals[7],graphics, 10, 145, 2, 320, 0);  
	        		    drawText(""+score,graphics, 310, 145, 2, 320, 2);			        	
	    		    	drawText(challengeGoals[8],graphics, 0, 165, 1, 320, 1);  
	    		    	graphics.translate(0, -25); 
                	    }else if(bestScore2 <= nextScore && count < score || softR == 2){
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 78, 320, 240);
	    			    graphics.translate(0, 25); 
        		    	drawText(challengeGoals[19],graphics, 0, 85, 1, 320, 1); 		    			
        		    	drawText(challengeGoals[10],graphics, 10, 105, 2, 320, 0); 	
	        		    drawText(formatTime(nextScore),graphics, 310, 105, 2, 320, 2);
    	    		    drawText(challengeGoals[3],graphics, 10, 125, 2, 320, 0);
	        		    drawText(""+count,graphics, 310, 125, 2, 320, 2);		
    	    		    drawText(challengeGoals[4],graphics, 10, 145, 1, 320, 0);
	        		    drawText(""+score,graphics, 310, 145, 1, 320, 2);	
	    		    	drawText(challengeGoals[8],graphics, 0, 165, 1, 320, 1);  
	    		        graphics.translate(0, -25); 
                	    }else if(bestScore2 <= nextScore && count>= score || softR == 3){
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 88, 320, 240);
	    			    graphics.translate(0, 25); 
        		    	drawText(challengeGoals[19],graphics, 0, 95, 1, 320, 1); 		    			
    	    		    // current time
        		    	drawText(challengeGoals[10],graphics, 10, 115, 2, 320, 0); 	
	        		    drawText(formatTime(nextScore),graphics, 310, 115, 2, 320, 2);
	    		    	drawText(challengeGoals[7],graphics, 10, 135, 2, 320, 0);  
	        		    drawText(""+score,graphics, 310, 135, 2, 320, 2);		
	    		    	drawText(challengeGoals[8],graphics, 0, 155, 1, 320, 1);  
	    		    	graphics.translate(0, -25); 
                	    }
                        graphics.drawImage(hudImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
		                graphics.drawImage(helpKeyImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);
            	    }else{
                	    if(bestScore2 > nextScore && count < score || softR == 0){
                	    	graphics.fillRect(0, 66, 320, 128);
                	        // draw panel background
	    		        graphics.setColor(0x002d8787);
	    			    graphics.fillRect(26, 66+1, 320, 240);
        		    	drawText(challengeGoals[15],graphics, 0, 75, 1, 320, 1); 		    			
    	    		    drawText(challengeGoals[1],graphics, 10, 95, 2, 320, 0);
	        		    drawText(formatTime(bestScore2),graphics, 310, 95, 2, 320, 2);					        	
            		    // current time
    	    		    drawText(challengeGoals[2],graphics, 10, 115, 1, 320, 0);
	        		    drawText(formatTime(nextScore),graphics, 310, 115, 1, 320, 2);		
    	    		    drawText(challengeGoals[3],graphics, 10, 135, 2, 320, 0);
	        		    drawText(""+count,graphics, 310, 135, 2, 320, 2);		
    	    		    drawText(challengeGoals[4],graphics, 10, 155, 1, 320, 0);
	        		    drawText(""+score,graphics, 310, 155, 1, 320, 2);		
	    		        // At startLevel 8, challengeGoals[16] shows steadily. Other levels blink
	    		        // challengeGoals[17] from blinkCount 10.
	    		        if(startLevel==8)drawText(challengeGoals[16],graphics, 0, 175, 1, 320, 1);		            			
	    		        else
	    		        if(blinkCount>=10)drawText(challengeGoals[17],graphics, 0, 174, 1, 320, 1);		            			
                	    }else if(bestScore2 > nextScore && count >= score || softR == 1){
    			        graphics.fillRect(0, 75, 320, 107);
	    			    // draw a background for the game text
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 75+1, 320, 240);
        		    	
        		    	drawText(challengeGoals[15],graphics, 0, 84, 1, 320, 1); 		    			
            		    // best time
    	    		    drawText(challengeGoals[1],graphics, 10, 104, 2, 320, 0);
	        		    drawText(formatTime(bestScore2),graphics, 310, 104, 2, 320, 2);		
            		    // current time
    	    		    drawText(challengeGoals[2],graphics, 10, 124, 1, 320, 0);
	        		    drawText(formatTime(nextScore),graphics, 310, 124, 1, 320, 2);					        	
	    		    	drawText(challengeGoals[7],graphics, 10, 144, 2, 320, 0);  
	        		    drawText(""+score,graphics, 310, 144, 2, 320, 2);			        	
	    		        if(startLevel==8)drawText(challengeGoals[16],graphics, 0, 164, 1, 320, 1);		            			
	    		        else
	    		        if(blinkCount>=10)drawText(challengeGoals[17],graphics, 0, 164, 1, 320, 1);		            			
                	    }else if(bestScore2 <= nextScore && count < score || softR == 2){           			    	
    	    		    	graphics.fillRect(0, 76, 320, 105);
	    			        graphics.setColor(0x002d8787);
	    			        graphics.fillRect(0, 76+1, 320, 240);
        		    	    drawText(challengeGoals[15],graphics, 0, 84, 1, 320, 1); 		    			
	    		    	drawText(challengeGoals[10],graphics, 10, 104, 2, 320, 0); 	
	        		    drawText(formatTime(nextScore),graphics, 310, 104, 2, 320, 2);
    	    		    drawText(challengeGoals[3],graphics, 10, 124, 2, 320, 0);
	        		    drawText(""+count,graphics, 310, 124, 2, 320, 2);		
    	    		    drawText(challengeGoals[4],graphics, 10, 144, 1, 320, 0);
	        		    drawText(""+score,graphics, 310, 144, 1, 320, 2);	
	    		        if(startLevel==8)drawText(challengeGoals[16],graphics, 0, 164, 1, 320, 1);		            			
	    		        else
	    		        if(blinkCount>=10)drawText(challengeGoals[17],graphics, 0, 164, 1, 320, 1);		            			
                	    }else if(bestScore2 <= nextScore && count>= score || softR == 3){
    			        graphics.fillRect(0, 86, 320, 240);
	    			    // draw a background for the game text
	    			    graphics.setColor(0x002d8787);
	    			    graphics.fillRect(0, 86+1, 320, 240);
        		    	
        		    	drawText(challengeGoals[15],graphics, 0, 94, 1, 320, 1); 		    			
    	    		    // current time
        		    	drawText(challengeGoals[10],graphics, 10, 114, 2, 320, 0); 	
	        		    drawText(formatTime(nextScore),graphics, 310, 114, 2, 320, 2);
	    		    	drawText(challengeGoals[7],graphics, 10, 134, 2, 320, 0);  
	        		    drawText(""+score,graphics, 310, 134, 2, 320, 2);		
	    		        if(startLevel==8)drawText(challengeGoals[16],graphics, 0, 154, 1, 320, 1);		            			
	    		        else
	    		        if(blinkCount>=10)drawText(challengeGoals[17],graphics, 0, 154, 1, 320, 1);		            			
                	    }
            	    }
            	}
            break;
            // pause menu
            case 12:
                drawScene(graphics);
                // After drawScene, overlays are shifted by cameraX, cameraY. States 11, 12, 13, 15
                // and 18 all do this before drawing their panels.
                graphics.translate(cameraX, cameraY);
                // draw options' border and color box			   
				graphics.setColor(0x00000000);	
				graphics.fillRoundRect(95, 57, 130, 130, 10, 10);
			    graphics.setColor(0x002d8787);
			    graphics.fillRoundRect(96, 58, 128, 128, 10, 10);	
                // options	
            	graphics.setColor(0x00004647);	
                // the box of options
            	graphics.fillRect(97, 66 + selectedItem2*20, 126, 13);
            	// Text is drawn 20 pixels up, so the highlight at 66 + selectedItem2*20 matches
            	// the rows in this order: 0 Resume, 1 Main Menu, 2 Sound, 3 Restart, 4 View Goals,
            	// 5 Exit. The translate after the list restores the origin.
            	graphics.translate(0, -20);
            	drawText("Main Menu",graphics, 0, 106, 2, 320, 1);
            	drawText("Resume",graphics, 0, 86, 2, 320, 1);
            	drawText("Restart",graphics, 0, 146, 2, 320, 1);
            	if(activeSound)drawText("Sound  On",graphics, 0, 126, 2, 320, 1);
            	else drawText("Sound  Off",graphics, 0, 126, 2, 320, 1);
            	drawText("View Goals",graphics, 0, 166, 2, 320, 1);
            	drawText("Exit",graphics, 0, 186, 2, 320, 1);
            	graphics.translate(0, 20);
            break;
            case 13:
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
				// challengeGoals must be loaded before state 13 too, since it reads entries 16 and
				// 7.
				drawText(challengeGoals[16],graphics, 0, 40, 1, 320, 1);		
        		// score
	    		drawText(challengeGoals[7],graphics, 10, 60, 2, 320, 0);   
	        	drawText(""+score,graphics, 310, 60, 2, 320, 2);	        
	        	// "Press 5" shows only while infoStop is under 5, the same blink rule as the title
	        	// prompt.
	        	if(infoStop<5){
		        	drawText("Press 5",graphics, 0, 80, 1, 320, 1);	        
	        	}
            	graphics.translate(0, -85);
            break;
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
            case 15:
                drawScene(graphics);
                graphics.translate(cameraX, cameraY);
            	graphics.setColor(0x00000000);
                // Same three level bands as the state 9 dialog; each band has its own panel and
                // prompt position.
                if(startLevel>=3&&startLevel<6){
	    			// draw panel background
	    			graphics.fillRect(0, 91, 320, 82);
	    			graphics.setColor(0x002d8787);
	    			graphics.fillRect(0, 91+1, 320, 80);
			    	drawText(text2.toString(),graphics, 0, 93, 2, 320, 1); 			
        		    if(blinkCount<=5)drawText("Press 5",graphics, 0, 160, 2, 320, 1); 	        
                }else if(startLevel<3){
	    			// draw panel background
	    			graphics.fillRect(0, 88, 320, 66);
	    			graphics.setColor(0x002d8787);
	    			graphics.fillRect(0, 89, 320, 64);
			    	drawText(text2.toString(),graphics, 0, 100, 2, 320, 1);     
        		    if(blinkCount<=5)drawText("Press 5",graphics, 0, 140, 2, 320, 1); 			    	
                }else if(startLevel>=6){
	    			// draw panel background
	    			graphics.fillRect(0, 111, 320, 48);
	    			graphics.setColor(0x002d8787);
	    			graphics.fillRect(0, 112, 320, 46);
			    	drawText(text2.toString(),graphics, 0, 60, 2, 320, 1); 			
        		    if(blinkCount<=5)drawText("Press 5",graphics, 0, 154, 2, 320, 1);         
                }
            break;
            case 18:
            {
                drawScene(graphics);
                graphics.translate(cameraX, cameraY);
            	graphics.setClip(0, 0, 320, 240);
        	    // draw panel background
	    	    graphics.setColor(0x00000000);
	    	    graphics.fillRect(0, 0+(90+58), 320, 24);
	    	    graphics.setColor(0x002d8787);
	    	    graphics.fillRect(0, 1+(90+58), 320, 22);
	    	    // draw alt modes' text
	    	    if(startLevel>2&&startLevel<6)drawText("Race Mode Unlocked",graphics, 0, 114, 1, 320, 1); 	
	    	    if(startLevel>5&&startLevel<8)drawText("New Level Unlocked",graphics, 0, 114, 1, 320, 1); 	
            }
            break;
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
    			graphics.drawImage(frames[0][1][framesSequence[currentFrames[0]<8?currentFrames[0]:15-currentFrames[0]]], 106 + x[1][framesSequence[currentFrames[0]<8?currentFrames[0]:15-currentFrames[0]]], 120, Graphics.TOP|Graphics.LEFT);
    			
			    graphics.setColor(0x00000000);
			    // draw a background for the game text
			    graphics.fillRect(40, 139, 240, 84);
			    graphics.setColor(0x002d8787);
			    graphics.fillRect(41, 140, 238, 82);
		    	graphics.setColor(0x00004647);	
		    	// the box of options
		    	graphics.fillRect(42, 165 + selectedItem2*20, 236, 14);		    	
			    // Both rows are drawn when selectedItem2 is 0 or 1; any other value leaves the
			    // panel without text. The highlight at 165 + selectedItem2*20 matches rows 168 and
			    // 188.
			    switch(selectedItem2){
	            case 0:
	            case 1:
            		// textItems[5] is the sound entry, reused here as the first settings row.
            		drawText(textItems[5],graphics, 83, 168, 0, 155, 1);		    		
	            	drawText("RESET GAME",graphics, 83, 188, 0, 155, 1);
	            	break;
	            default:
	            	break;
			    }
            	graphics.drawImage(resumeImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);	    
                graphics.drawImage(hudImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);        		
            }
            break;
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
			    drawText("Reset Game ?",graphics, 83, 114, 2, 155, 1);
                graphics.drawImage(hudImage, 2, 238, Graphics.BOTTOM|Graphics.LEFT);    	    
                graphics.drawImage(helpKeyImage, 318, 238, Graphics.BOTTOM|Graphics.RIGHT);
            }
            break;   	    
            default:
            	// States with no case here, such as 3, 4 and 16, return after the drawing done
            	// before the switch. State 16 therefore shows only the white fill and the logo.
            	return;
        }
        }
        catch(Exception e){e.printStackTrace();}
    }

}
