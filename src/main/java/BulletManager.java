import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Holds EnemyPlane objects for player shots, items and enemy bullets alike.
 */
public class BulletManager {
	private Vector bullets;
	private GameScreen game;
	
	public BulletManager(GameScreen game) {
		this.game = game;

		bullets = new Vector();
	}
	
	//添加子弹
	public void add(EnemyPlane e) {
		bullets.addElement(e);
	}
	
	public void draw(Graphics g) {
		for (int i = 0; i < bullets.size(); i++) {
			EnemyPlane h = (EnemyPlane) bullets.elementAt(i);
			h.draw(g); //绘制子弹和道具
		}
	}
	
	public void update() {
		int i = 0;

		while (i < bullets.size()) {
			EnemyPlane h = (EnemyPlane) bullets.elementAt(i);
			// Moving first means anything that died this tick is removed without a hit test.
			h.update();//移动子弹和道具，判定是否失活
			if (h.alive) {
				// Types 1-6 and 11 are tested against waveManager and type 8 against the player.
				// Other types only move.
				switch (h.type) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 11:
						if(game.waveManager != null){
							h.checkTargetsHit(game.waveManager); //检测是否击中目标
						}
						break;
					// 敌方子弹
					case 8:
						h.checkPlayerHit(game.playerPlane);//检测是否击中主角
						break;
				}

				i++;
			} else {
				bullets.removeElementAt(i);
			}
		}
	}
	
	public void reset() {
		// On-screen enemies are turned into drops before the list is emptied.
		game.waveManager.dropEnemiesAsItems();

		bullets.removeAllElements();

		this.removeFinished();
	}
	
	public void clear() {
		bullets.removeAllElements();
	}
	
	/**
	 * Keeps only live entries that are not enemy bullets.
	 */
	public void removeFinished() {
		int i = 0;

		while (i < bullets.size()) {
			EnemyPlane h = (EnemyPlane) bullets.elementAt(i);
			if (!h.alive || h.type == 8) {
				bullets.removeElementAt(i);
			} else {
				i++;
			}
		}
	}
	
	public void deactivateOutside(int x1, int y1, int x2, int y2) {
		for (int i = 0; i < bullets.size(); i++) {
			EnemyPlane h = (EnemyPlane) bullets.elementAt(i);
			// Bounds are exclusive, so a position exactly on one counts as outside. This only
			// marks entries; update or removeFinished removes them.
			if (h.posX <= x1 || h.posX >= x2 || h.posY <= y1 || h.posY >= y2) {
				h.alive = false; //不在屏幕内的失活
			}
		}
	}
}
