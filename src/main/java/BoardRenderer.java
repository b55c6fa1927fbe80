/*
 * Draws the scrolling stage background and the heads-up display, and counts the scroll distance
 * that brings on the boss. reset prepares the per-stage state and drops the background, so the
 * next render loads the image for the current game.stage. render loads any missing images, tiles
 * the background, then asks waveManager to paint ground objects. update advances scroll by one per
 * call while the player's health is positive. It starts the boss warning in the 100 steps before
 * targetScore and spawns the boss once after it. drawNumber is static and uses the shared
 * numberImage, which reset loads.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BoardRenderer {
	/**
	 * Background for the current stage; reset clears it and the next render reloads it, so a stage
	 * change shows only after reset.
	 */
	private Image bgImage;
	
	private Image elementImage;
	
	private Image bigImage;
	
	/**
	 * Static digit strip shared with the static drawNumber; it stays null until the first reset
	 * loads it.
	 */
	private static Image numberImage;
	
	private Image redNumberImage;
	
	private GameScreen game;
	
	/**
	 * Number of update calls that advanced the scroll since reset; it drives both the background
	 * offset and the boss timing.
	 */
	public int scroll;
	
	private int targetScore;
	
	/**
	 * Set once scroll passes targetScore, so spawnBoss runs only once per reset.
	 */
	public boolean targetReached = false;
	
	public BoardRenderer(GameScreen game) {
		this.game = game;
	}
	
	public void onShow() {
		
	}
	
	private void loadImages() {
		if(bgImage == null) {
			// A stage outside 1 to 7 leaves bgImage null, and drawBackground reads its height.
			switch(game.stage) {
			case 1: bgImage = GraphicsUtil.loadImage("/images/bg1.png");break;
			case 2: bgImage = GraphicsUtil.loadImage("/images/bg2.png");break;
			case 3: bgImage = GraphicsUtil.loadImage("/images/bg3.png");break;
			case 4: bgImage = GraphicsUtil.loadImage("/images/bg4.png");break;
			case 5: bgImage = GraphicsUtil.loadImage("/images/bg5.png");break;
			case 6: bgImage = GraphicsUtil.loadImage("/images/bg6.png");break;
			case 7: bgImage = GraphicsUtil.loadImage("/images/bg7.png");break;
			}
		}
		if(elementImage == null)
			elementImage = GraphicsUtil.loadImage("/images/element.png");
		if(bigImage == null) {
			bigImage = GraphicsUtil.loadImage("/images/bigFE.png");
		}
	}
	public void reset() {
		scroll = 0;
		targetReached = false;
		setTargetScore();
		
		// Clearing it makes loadImages pick the background of whatever stage is current at the
		// next render.
		bgImage = null;
		if(elementImage == null)
			elementImage = GraphicsUtil.loadImage("/images/element.png");
		if(numberImage == null)
		  numberImage = GraphicsUtil.loadImage("/images/number.png");
		if(redNumberImage == null) 
			redNumberImage = GraphicsUtil.loadImage("/images/redNumber.png");
	}
	/**
	 * Stages 1 and 2 need 10000 scroll steps, stage 3 needs 11000, and any other stage needs
	 * 15000.
	 */
	private void setTargetScore() {
		switch(game.stage) {
		case 1:targetScore = 10000;break;
		case 2:targetScore = 10000;break;
		case 3:targetScore = 11000;break;
		default:targetScore = 15000;
		}
	}
	public void render(Graphics g) {
		loadImages();
		drawBackground(g);
		game.waveManager.paintGrounds(g);
	}
	private void drawBackground(Graphics g) {
		// Wraps scroll into one image height; with an image height of 320 and a scroll of 700, the
		// offset is 60.
		int offset = scroll % bgImage.getHeight();	
		int i = 0;
		// Tiling starts one tile above the screen at offset minus height, so the gap above the
		// first full tile is covered. With height 320, offset 60 and screen height 320, tiles land
		// at -260 and 60, and the next at 380 ends the loop.
		while (i * bgImage.getHeight() + offset - bgImage.getHeight() < GameScreen.screenHeight) {
			g.drawImage(bgImage, 
					(GameScreen.screenWidth - bgImage.getWidth()) / 2,
					i * bgImage.getHeight() + offset - bgImage.getHeight(),
					0);			
			++i;
		}
	}
	
	public void update() {
		if(game.playerPlane.health > 0) {
			// The target event fires once per reset; in the 100 ticks before it, startBossWarning
			// runs every tick.
			if(scroll > targetScore) {
				if(!targetReached) {
					targetReached = true;
					game.waveManager.spawnBoss();
				}
				
			} else if(scroll > targetScore - 100) {
				game.waveManager.startBossWarning();
			}
			// Scrolling halts while health is zero or less, which freezes both the background and
			// the boss timer.
			scroll++;
			game.waveManager.updateGrounds();
		}
	}
	public void drawHud(Graphics g) {
		g.drawImage(elementImage, 32, 0, 0);
		
		drawNumber(g, game.lives, 1, 53, 2);
		
		int s = game.score;
		
		// Clamped because only four digits are drawn; drawNumber would otherwise keep just the
		// lowest four.
		if(s > 9999)
			s = 9999;
		drawNumber(g, s, 4, 114, 3);
		// Draws one red pip per health point, each 2 pixels wide and 5 tall, spaced 3 pixels apart
		// from x 175.
		drawPips(g, 175,
				4,
				game.playerPlane.health
				);
		// Bomb icon at the left edge under the element strip, with the bomb count 21 pixels to its
		// right.
		int n = 0;
		g.drawImage(bigImage, n, elementImage.getHeight(), 0);
		drawNumber(g, game.playerPlane.bombs, 1, n+21, 2 + elementImage.getHeight());
	}
	private void drawPips(Graphics g, int x, int y, int count) {
		g.setColor(0xFF0000);
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				fillPip(g, x + i * 3, y, 2, 5);
			}
		}
	}
	private void fillPip(Graphics g, int x, int y, int width, int height) {
		g.fillRect(x, y, width, height);
	}
	
	private static void drawDigit(Graphics g, int x, int y, int value) {
		// The strip holds 7 by 9 glyphs side by side, and value picks the column at value times 7.
		GraphicsUtil.drawImageClip(g, numberImage,			
				x, y, value * 7, 0, 7, 9);
	}
	
	/**
	 * Draws exactly n digits, zero-padded and 7 pixels apart from x. Higher digits are dropped, so
	 * 12345 with n 4 shows 2345, and 0 shows n zeros.
	 */
	public static void drawNumber(Graphics g, int score, int n, int x, int y) {
		int[] dbuf = new int[n];
		for (int i = (dbuf.length - 1); i >= 0; --i) {
			dbuf[i] = 0;
		}

		int num = score;
		int index = 0;

		// Fills dbuf least significant digit first, stopping when nothing is left or n digits are
		// stored.
		while ((num != 0) && (index < dbuf.length)) {
			dbuf[index++] = num % 10;
			num /= 10;
		}

		// Walks dbuf backwards so the most significant digit, at index n-1, lands at x.
		int j = dbuf.length - 1;
		while(j >= 0) {
			drawDigit(g, x + 7 * (dbuf.length - 1 - j), y, dbuf[j]);
			j--;
		}
	}
}
