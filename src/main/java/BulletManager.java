/*
 * Keeps one Vector of EnemyPlane shots and runs their per-tick life. update() moves each shot,
 * tests live ones against wave targets (types 1 to 6 and 11) or the player (type 8), and drops
 * dead ones in place. deactivateOutside() only marks shots dead, so removal happens on a later
 * update() or removeFinished().
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Holds EnemyPlane objects for player shots, bomb shells and enemy bullets alike.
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
			EnemyPlane bullet = (EnemyPlane) bullets.elementAt(i);
			bullet.draw(g); //绘制子弹和道具
		}
	}
	
	public void update() {
		int i = 0;

		// The index advances only when the element is kept; removing at i shifts the next element
		// into i, so a plain i++ loop would skip it.
		while (i < bullets.size()) {
			EnemyPlane bullet = (EnemyPlane) bullets.elementAt(i);
			bullet.update();//移动子弹和道具，判定是否失活
			if (bullet.alive) {
				switch (bullet.type) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 11:
						if(game.waveManager != null){
							bullet.checkTargetsHit(game.waveManager); //检测是否击中目标
						}
						break;
					// 敌方子弹
					case 8:
						bullet.checkPlayerHit(game.playerPlane);//检测是否击中主角
						break;
				}

				i++;
			} else {
				bullets.removeElementAt(i);
			}
		}
	}
	
	public void reset() {
		game.waveManager.dropEnemiesAsItems();

		bullets.removeAllElements();

		this.removeFinished();
	}
	
	public void clear() {
		bullets.removeAllElements();
	}
	
	public void removeFinished() {
		int i = 0;

		while (i < bullets.size()) {
			EnemyPlane bullet = (EnemyPlane) bullets.elementAt(i);
			// Enemy bullets (type 8) are purged even while alive, leaving only the other shot
			// types.
			if (!bullet.alive || bullet.type == 8) {
				bullets.removeElementAt(i);
			} else {
				i++;
			}
		}
	}
	
	public void deactivateOutside(int x1, int y1, int x2, int y2) {
		for (int i = 0; i < bullets.size(); i++) {
			EnemyPlane bullet = (EnemyPlane) bullets.elementAt(i);
			// The bounds are exclusive: a shot lying exactly on x1, x2, y1 or y2 also counts as
			// outside.
			if (bullet.posX <= x1 || bullet.posX >= x2 || bullet.posY <= y1 || bullet.posY >= y2) {
				bullet.alive = false; //不在屏幕内的失活
			}
		}
	}
}
