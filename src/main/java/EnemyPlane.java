import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A projectile of either side: the player's shots (types 1 to 6), the bomb's shells (11) and the
 * enemies' bullets (8).
 */
public class EnemyPlane extends MovingObject {
	public int damage;
	private static GameScreen game;
	private static Image shotImage; // 主角子弹
	private static Image shellImage; // 大招炮弹，5帧
	private static Image bulletImage; // 敌方子弹

	public EnemyPlane() {
		alive = true;
	}

	public static void loadImages(GameScreen game) {
		EnemyPlane.game = game;
		if (shotImage == null)
			shotImage = GraphicsUtil.loadImage("/images/shot.png");
		if (shellImage == null)
			shellImage = GraphicsUtil.loadImage("/images/shell.png");
		if (bulletImage == null)
			bulletImage = GraphicsUtil.loadImage("/images/bullet.png");
	}

	public void draw(Graphics g) {
		switch (type) {
		case 1:
		case 4:
		case 5:
		case 6:
			g.drawImage(shotImage, posX, posY, 0);
			break;
		case 2:
		case 3:
			// Wing shots are single pixels.
			g.setColor(0xFFFF00);
			g.fillRect(posX, posY, width, height);
			break;
		case 8:
			g.drawImage(bulletImage, posX, posY, 0);
			break;
		case 11:
			GraphicsUtil.drawImageClip(g, shellImage, posX, posY, frame * width, 0, width, height);
			break;
		}
	}

	/**
	 * Moves by the velocity; a projectile that has left the screen dies.
	 */
	public void update() {
		move();
		if (!isOnScreen())
			alive = false;
	}

	/**
	 * The first live enemy under the shot takes its damage. The kill itself is left to
	 * Hazard.advance, which sees the hit points at 0 or below.
	 */
	public void checkTargetsHit(SpriteManager waves) {
		for (int i = 0; i < waves.sprites.size(); i++) {
			Hazard enemy = (Hazard) waves.sprites.elementAt(i);
			if (enemy.alive && overlaps(enemy.posX, enemy.posY, enemy.width, enemy.height)) {
				int before = enemy.hitPoints;
				enemy.hitPoints -= damage;
				alive = false;
				game.effectManager.spawnBulletHit(posX, posY);
				if (before > 0 && enemy.hitPoints <= 0)
					game.effectManager.spawnExplosion(enemy.posX, enemy.posY + enemy.height);
				return;
			}
		}
	}

	public void checkPlayerHit(PlayerRole player) {
		if (player.alive && overlaps(player.posX, player.posY, 29, 26)) {
			player.takeDamage(1);
			alive = false;
		}
	}

	private boolean overlaps(int x, int y, int w, int h) {
		return posX < x + w && posX + width > x && posY < y + h && posY + height > y;
	}
}
