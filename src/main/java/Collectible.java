/*
 * A falling pickup that zigzags sideways; ItemManager creates it through the factory methods,
 * updates and renders it each tick, and removes it once alive is false. Types 0 to 6 are tools
 * that set the player's level, and types 8 and 9 give score. setGame must run before update,
 * because update reads the static game for the player and for effects, and setGame also loads the
 * bonus images that render uses. Each update moves it down 2 pixels and sideways 5, tests contact
 * with the player, and ends it at frame 70.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Collectible extends MovingObject {	
	/**
	 * Loaded lazily by render or drawTool and shared by all instances.
	 */
	private static Image toolImage;
	private static Image scoreImage, goodImage;
	/**
	 * Static, so every collectible works with the game last passed to setGame.
	 */
	private static GameScreen game;
	
	public Collectible() {
		width = 16;
		height = 16;
		alive = true;
	}
	
	public Collectible(int type, int targetX, int targetY) {
		this();
		this.type = type;
		this.posX = targetX;
		this.posY = targetY;
		// Type 8 uses a 10 by 10 box, both for its animation frames and for collision.
		if(this.type == 8 ) {
			this.width = 10;
			this.height = 10;
		}		
	}
	
	public static Collectible createRandomTool(int startX, int startY) {
		int type = GraphicsUtil.randomInt(0, 6);
		return new Collectible(type, startX, startY);
	}
	
	public static Collectible createRandomBonus(int startX, int startY) {
		int type = 9;
		// A 0 from randomInt(0, 1) picks type 8; anything else keeps type 9.
		if(GraphicsUtil.randomInt(0, 1) == 0) 
			type = 8;
		return new Collectible(type, startX, startY);
	}
	
	public static void setGame(GameScreen game) {
		Collectible.game = game;
		if(scoreImage == null)
			scoreImage = GraphicsUtil.loadImage("/images/score.png");
		if(goodImage == null) 
			goodImage = GraphicsUtil.loadImage("/images/good1.png");
	}
	
	public void render(Graphics g) {
		if(toolImage == null)
			toolImage = GraphicsUtil.loadImage("/images/tool.png");
		int x = posX;
		int y = posY;
		// posY is the bottom edge, so the image is drawn one height above it. Type 9 cycles 4
		// frames and type 8 cycles 3, while tools use their type as a fixed column.
		if(9 == type) {
			GraphicsUtil.drawImageClip(g, scoreImage, x, y - height, (frame % 4) * width, 0, width,  height);
		} else if( 8 == type) {
			GraphicsUtil.drawImageClip(g, goodImage, x, y - height, (frame % 3) *width, 0, width, height);
		} else {		
			GraphicsUtil.drawImageClip(g, toolImage, x, y - height, type * width, 0, width,  height);
		}
	}
	
	public static void drawScore(Graphics g, int x, int y, int score) {
		if(scoreImage == null)
			scoreImage = GraphicsUtil.loadImage("/images/score.png");
		int width = 16;
		GraphicsUtil.drawImageClip(g, scoreImage, x, y, (score % 4) * width, 0, width,  16);
	}
	
	public static void drawTool(Graphics g, int x, int y, int tool) {
		if(toolImage == null)
			toolImage = GraphicsUtil.loadImage("/images/tool.png");
		int width = 16;
		// tool % 2 selects only one of the first two columns.
		GraphicsUtil.drawImageClip(g, toolImage, x, y, (tool % 2) * width, 0, width,  16);
	}
	public void update() {		
		// Below the screen it stops falling and is marked dead, but the rest of update still runs
		// this tick.
		if(posY > GameScreen.screenHeight) {
			alive = false;
		} else {
			posY += 2;
		}
		checkCollision(game.playerPlane);
		cycleFrame(100);
		// cycleFrame counts up to 100, but the item dies at frame 70, about 70 updates after it
		// was created.
		if(frame >= 70)
			alive = false;
		moveSideways();
		deactivateIfOffscreen();
	}
	
	private void moveSideways() {
		// Bounces back from 10-pixel margins. In between, frame % 20 moves it right for 10 frames
		// and then left for 10, a 50-pixel zigzag.
		if(posX > GameScreen.screenWidth - 10 - width) {
			posX -= 5;
		} else if(posX < 10) {
			posX += 5;
		} else {
			if(frame % 20 < 10) {
				posX += 5;
			} else {
				posX -= 5;
			}
		}
	}
	
	private void checkCollision(PlayerRole player) {
		if(!player.alive || player.health <= 0) 
			return;
		// Box overlap against a player box 29 wide and 26 tall at the player's position; the
		// item's bottom 12 pixels don't count for the upper edge.
		if (posX < player.posX + 29
				&& posX + width > player.posX
				&& posY + height - 12 > player.posY
				&& posY < player.posY + 26) {
			this.alive = false;
			switch (this.type) {
			// Both bonus types add one point and a burst.
			case 9:			
			case 8:
				game.addScore(1);	
				game.effectManager.spawnBurst(posX, posY);
				break;
			default:
				// The tool type becomes the player's level and is counted in itemCount.
				game.playerPlane.setLevel(this.type);
				game.itemCount++;
				game.effectManager.spawnBurst(posX, posY);
				break;
			}
		}
	}
}
