import java.io.InputStream;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameScreen extends GameCanvas implements Runnable {
	private snowMidlet midlet;//入口
	public Image[][][] frames;

	public Image[] digitImages;
	public Image logoImage;
	public Image[] buttonImages;
	public Image[] images;
	public Image emblemImage;
	public Image backImage;
	public Image[] buttonImages2;
	public Image[] charImages;
	public Image[] effectImages;
	public Image backgroundImage;
	public Image titleImage;
	public Image barImage;
	public Image backImage2;
	public Image arrowImage;
	public Image heartImage;
	public Image[] edgeImages;
	public Image ballImage;
	public Image gameOverImage;
	Sprite playerSprite;
	Sprite enemySprite;
	private static int canvasWidth;
	private static int canvasHeight;
	private static int offsetX;
	private static int offsetY;
	private long elapsedSeconds;
	private long bestTime2;
	private byte[] actions = {0, 1};
	private static byte[] states = {0, 1};
	private static int[] posY;
	private static int[] animFrames;
	public static byte gameState = 0;
	private static byte enemyCount;
	public static byte stage = 0;
	private static byte[] attackTimers = {0, 0};
	private static int counters2[];
	private static int score;
	private static byte dirX;
	private static byte animPhase;
	private static byte bonusFlag;

	private static byte[] balance;

	private String[] hintMessages = null;
	private byte bestHits;
	private byte activeKey;
	private byte[] buttonStates = {0, 0, 0, 0, 0};

	private InputStream bgMusicStream;
	private Player bgPlayer;
	private Player burstPlayer;
	private Player hitPlayer;

	boolean soundOn = true;

	private byte confirmPressed;
	private int count;

	private byte cursor = 0;

	private void updateGameState() {//更新游戏状态
		byte prevGameState = gameState;
		enemyCount = 5;
		counters2[0] = 0;
		dirX = 0;
		bonusFlag = 0;
		cursor = 0;
		animPhase = 0;
		animFrames[0] = 0;
		// Every reload starts from state 14 with posY at -280.
		gameState = 14;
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
			// Every image reference is dropped and the collector gets a short pause, so the loader
			// thread does not hold old and new images at once.
			System.gc();
			Thread.sleep(40);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		startLoadingThread();
	}


	private void recordScore() {//最高纪录更改
		// count and bestTime2 start as the stored record, so they keep the previous values even
		// when no record is beaten.
		midlet.getHighScores();
		count = midlet.scores[stage];
		bestTime2 = midlet.bestTimes[stage];
		if (stage < 3) {
			if ((elapsedSeconds < midlet.bestTimes[stage]) || (score > midlet.scores[stage])) {//更改成功时间或者得分
				// The flag is raised only when time and score both improve together.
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
				// Each of stages 3 to 5 sets the flag only when its own button, score, key and hit
				// conditions all hold.
				if ((((buttonStates[3]) > 0) && ((buttonStates[4]) > 0) && (score >= 1000) && (activeKey > 0) && bestHits > 1) && stage == 3)
					confirmPressed = 1;
				if ((((buttonStates[1]) > 0) && ((buttonStates[2]) > 0) && (score >= 2000) && (activeKey > 1) && bestHits > 2) && stage == 4)
					confirmPressed = 1;
				if ((((buttonStates[1]) > 0) && ((buttonStates[2]) > 0) && ((buttonStates[3]) > 0) && ((buttonStates[4]) > 0) && (score >= 500) && bestHits > 3) && stage == 5)
					confirmPressed = 1;

				// A stored time of 0 counts as no record yet, so the first finish always reaches
				// setHighScore.
				if ((elapsedSeconds < midlet.bestTimes[stage]) || (midlet.bestTimes[stage] == 0L) || score > midlet.scores[stage]) {
					if (score > midlet.scores[stage]) {
						count = midlet.scores[stage];
						midlet.scores[stage] = score;
					}
					if (elapsedSeconds < midlet.bestTimes[stage]) {
						bestTime2 = midlet.bestTimes[stage];
						midlet.bestTimes[stage] = elapsedSeconds;
					}
					midlet.setHighScore();
					return;
				}
			} else {
				if ((stage >= 6) && (stage < 9))
					for (int i = 0; i < 9; i++)
						if ((elapsedSeconds < midlet.bestTimes[stage]) || (midlet.bestTimes[stage] == 0L) || score > midlet.scores[stage]) {
							if (score > midlet.scores[stage]) {
								count = midlet.scores[stage];
								midlet.scores[stage] = score;
							}
							if (elapsedSeconds < midlet.bestTimes[stage]) {
								bestTime2 = midlet.bestTimes[stage];
								midlet.bestTimes[stage] = elapsedSeconds;
							}
							midlet.setHighScore();
						}
			}
		}
	}


	private void playSound(int state) {
		if (!soundOn) {
			return;
		} else {
			try {
				switch (state) {
					case 0:
						// The stream and player are created lazily and reused for as long as the
						// fields stay non-null.
						if (bgMusicStream == null)
							bgMusicStream = getClass().getResourceAsStream("/res/background1.mid");
						if (bgPlayer == null)
							bgPlayer = Manager.createPlayer(bgMusicStream, "audio/midi");
						// 400 is Player.STARTED, so start is called only when the music is not
						// already playing.
						if (bgPlayer.getState() != 400) {
							bgPlayer.start();
							return;
						}
						break;
					case 1:
						// 0 is Player.CLOSED. The background music is released before an effect
						// plays, and both fields are cleared so the next state 0 call builds a
						// fresh stream and player.
						if (bgPlayer != null && bgPlayer.getState() != 0) {
							bgPlayer.deallocate();
							bgPlayer.close();
							if (bgMusicStream != null)
								bgMusicStream = null;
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
							if (bgMusicStream != null)
								bgMusicStream = null;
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


	protected final void hideNotify()
	{
		// Leaving the screen in state 10 is handled like a press of key code -7.
		if (gameState == 10)
			keyPressed(-7);
		if (bgPlayer != null) {
			// Each player is stopped in its own try, so one failure does not leave the others
			// running.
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

	protected final void keyRepeated(int keyCode) {
		// Held keys act as repeated presses only in state 10. In other states a press counts once.
		if (gameState == 10) {
			this.keyPressed(keyCode);
		}
	}

	protected final void sizeChanged(int width, int height) {
		canvasWidth = width;
		canvasHeight = height;
		// Subtraction binds before the shift, so this centres a 320x240 layout: a 360-wide canvas
		// gives (360-320)>>1 = 20. A narrower canvas gives a negative offset, e.g. a width of 240
		// gives -40.
		offsetX = canvasWidth - 320 >> 1;
		offsetY = canvasHeight - 240 >> 1;
	}

	protected final void keyReleased(int state) {
		// Releasing a key in state 7 drops back to state 6 and restarts the animation and counter.
		if (states[0] == 7) {
			animFrames[0] = 0;
			states[0] = 6;
			counters2[0] = 0;
		}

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

		// Balance values are kept while in state 5 and cleared on every other release.
		if(states[0] != 5) {
			balance[0] = (byte) 0;
			balance[1] = (byte) 0;
		}
		actions[0] = (byte) 0;
	}
}
