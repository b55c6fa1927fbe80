/*
 * Owns the enemy list (sprites) and the backdrop list (grounds) and drives both each tick. init()
 * must come first: it hands the GameScreen to Hazard and seeds four ground strips stacked above
 * the screen. updateSpawns() advances live enemies, drops dead ones and tops up the list with
 * waves until the boss target is reached or a boss warning is running. The boss sequence is
 * startBossWarning(), whose image paintSprites() flickers for 15 ticks, then spawnBoss(), which
 * clears the sky and adds a single boss.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteManager {
	public Vector sprites; // 敌机vFallSprite
	private Vector grounds; // 地面背景
	private GameScreen game;
	private Image bossInfoImage; // BOSS来袭前的提示光效
	private boolean bossActive = false;
	private int bossTimer = 0;
	
	public SpriteManager(GameScreen game) {
		this.game = game;
		sprites = new Vector();
		grounds = new Vector();
	}
	
	public void init() {
		Hazard.loadImages(game);

		sprites.removeAllElements();
		grounds.removeAllElements();

		// Each strip is placed by nextGroundY() above the topmost one already added.
		for (int i = 0; i < 4; i++) {
			addGround();
		}
	}
	
	private void addGround() {
		Hazard ground = new Hazard();
		ground.init(Hazard.TYPE_GND, 0, nextGroundY(), 1);
		grounds.addElement(ground);
	}

	// 道具随机掉落
	public void dropEnemiesAsItems() {
		// Turns every live, on-screen enemy that is neither ground nor boss into an item drop,
		// spawned 7 pixels right and 20 down from the enemy's corner.
		for (int i = 0; i < sprites.size(); i++) {
			Hazard enemy = (Hazard) sprites.elementAt(i);
			if (enemy.alive 
					&& enemy.type != Hazard.TYPE_GND
					&& enemy.isOnScreen() 
					&& enemy.type != Hazard.TYPE_BOSS1
					&& enemy.type != Hazard.TYPE_BOSS2
					&& enemy.type != Hazard.TYPE_BOSS3) {
				enemy.alive = false;
				game.itemManager.spawnRandom(enemy.posX + 7, enemy.posY + 20); // 道具
			}
		}
	}

	// 绘制所有地面敌人
	public void paintSprites(Graphics g) {
		for (int i = 0; i < sprites.size(); i++) {
			Hazard enemy = (Hazard) sprites.elementAt(i);
			if (enemy.alive) {
				enemy.draw(g); // 绘制敌人
			}
		}

		// The warning is hidden on ticks where bossTimer % 4 == 0, which makes it flicker; the
		// image is released whenever it is hidden and reloaded when it next shows. bossTimer % 2
		// picks the top or bottom half of the image.
		if (this.bossActive && bossTimer % 4 != 0) {
			// 初始化Boss提示动画
			if (this.bossInfoImage == null) {
				this.bossInfoImage = GraphicsUtil.loadImage("/images/bossInfo.png");
			}

			// 分 0 1 两帧 循环播放
			int index = (bossTimer) % 2;
			
			GraphicsUtil.drawImageClip(g, bossInfoImage, (GameScreen.screenWidth / 2) - (this.bossInfoImage.getWidth() / 2), GameScreen.screenHeight / 2 - 10, 0, index * this.bossInfoImage.getHeight()/2,
					this.bossInfoImage.getWidth(), this.bossInfoImage.getHeight()/2);
		} else {
			this.bossInfoImage = null;
		}
	}
	
	// 绘制地面
	public void paintGrounds(Graphics g) {
		for (int i = 0; i < grounds.size(); i++) {
			Hazard ground = (Hazard) grounds.elementAt(i);
			if (ground.alive) {
				ground.draw(g);
			}
		}
	}
	
	// 移动地面
	public void updateGrounds() {
		for (int i = 0; i < grounds.size(); i++) {
			Hazard ground = (Hazard) grounds.elementAt(i);
			if (ground.alive) {
				ground.update();
			} else {
				// Dead strips are reused in place rather than replaced; stages 2 to 5 use only the
				// net strip. TYPE_GND draws from x 0 whatever randomX() returns.
				int groundType = GraphicsUtil.randomInt(Hazard.TYPE_GND, Hazard.TYPE_GND3);
				if(game.stage == 2 || game.stage == 3 || game.stage==4 || game.stage==5){
					groundType = Hazard.TYPE_GND;
				}
				ground.init(groundType, randomX(), nextGroundY(), 1);
			}
		}
	}
	
	private int nextGroundY() {
		// minY starts at 0, so strips below the top edge are ignored and the result is never
		// positive. Example: topmost live strip at -100 and a roll of 20 gives -100 - 270 = -370.
		int minY = 0;
		for (int i = 0; i < grounds.size(); i++) {
			Hazard ground = (Hazard) grounds.elementAt(i);
			if (minY > ground.posY && ground.alive) {
				minY = ground.posY;
			}
		}
		minY -= 250 + GraphicsUtil.randomInt(0, 50); // 相邻2块地板之间的间距

		if(minY > 0){
			minY = 0;
		}
		
		return minY;
	}

	// 生成敌人 移动敌人
	public void updateSpawns() {
		int spriteIndex = 0;
		// Same remove-in-place loop as the bullet list: the index moves only past kept sprites.
		while (spriteIndex < sprites.size()) {
			Hazard sprite = (Hazard) sprites.elementAt(spriteIndex);
			if (sprite.alive) {
				// 移动模块中包含了碰撞判断
				sprite.advance();
				spriteIndex++;
			} else {
				sprites.removeElementAt(spriteIndex);
			}
		}

		// No new enemies spawn once the boss stage is reached or while the boss warning runs. The
		// warning ends after 15 ticks.
		if(game.boardRenderer.targetReached || bossActive){
			// BOSS出现，屏蔽普通敌人
			if (bossActive) {
				this.bossTimer++;
				if (bossTimer >= 15) {
					bossActive = false;
				}
			} 
		}else{
			// 敌人不超过8个时，随机生成单个或成组的敌人
			if (sprites.size() <= 8) {
				int spriteType = Hazard.randomLevelType();

				if (spriteType == Hazard.TYPE_DIAOBAO) {
					Hazard hazard = new Hazard();
					hazard.init(spriteType, randomX(), spawnHeight(), 1);
					sprites.addElement(hazard);
				} else {
					spawnWave(spriteType);

				}
			}
		}

	}
	
	public void spawnBoss() {
		// Ending the warning here and clearing the list leaves the boss alone on screen; its
		// init() ignores the random position and centres it.
		this.bossActive = false;
		// 清空地方上空的敌机
		sprites.removeAllElements();
		// 重开一架大BOSS
		Hazard boss = new Hazard();
		boss.init(Hazard.bossTypeForLevel(), randomX(), spawnHeight(), 1);
		sprites.addElement(boss);
	}
	
	// 出场BOSS吧
	public void startBossWarning() {
		// Repeated calls while a warning runs do not restart the 15-tick timer.
		if (!bossActive) {
			this.bossActive = true;
			this.bossTimer = 0;
		}
	}
	
	private int randomX() {
		return GraphicsUtil.randomInt(20, GameScreen.screenWidth - 90);
	}

	//生成敌人高度
	private int spawnHeight() {
		// Otherwise new sprites go 40 to 50 above the topmost one, capped at 0. Example: topmost
		// at -80 and a roll of 4 gives -80 - 50 + 4 = -126.
		if (sprites.size() == 0) {
			return -50; //如果没有生成怪物，就出现在上屏
		}
		
		int minY = 0;
		
		for (int i = 0; i < sprites.size(); i++) {
			Hazard sprite = (Hazard) sprites.elementAt(i);
			if (minY > sprite.posY) {
				minY = sprite.posY;
			}
		}

		if(minY>0){
			minY = 0;
		}
		return minY - 50 + GraphicsUtil.randomInt(0, 10); //比minY高40到50
	}
	
	private void spawnWave(int spriteType) {
		Hazard a = new Hazard();
		Hazard b = new Hazard();
		Hazard c = new Hazard();
		int wavePattern = GraphicsUtil.randomInt(1, 3); //某种敌机的三种排列组合

		int waveX = 0; //开始生成怪物的坐标
		int waveY = 0;
		if (wavePattern == 1) {
			waveX = GameScreen.screenWidth;
			waveY = GraphicsUtil.randomInt(10, GameScreen.screenHeight / 3);
		} else if (wavePattern == 2) {
			waveX = 0;
			waveY = GraphicsUtil.randomInt(10, GameScreen.screenHeight / 3);
		} else {
			waveX = randomX();
			waveY = spawnHeight();
		}

		// This first init() only fills in a's width and height so the spacing below can use them.
		a.init(spriteType, waveX, waveY, wavePattern);

		if (wavePattern == 2) { //在左边生成三架，依次排开
			// Spacing is the width plus a third of it. A small plane (width 13) gets step 4 and
			// spacing 17, so the row starts at -34, -17 and 0; style 2 then flies it rightward.
			int step = a.width / 3;
			int spacing = a.width + step;
			waveX = 0 - spacing * 2;
			a.init(spriteType, waveX, waveY, wavePattern);
			b.init(spriteType, waveX + spacing, waveY, wavePattern);
			c.init(spriteType, waveX + (spacing * 2), waveY, wavePattern);
		} else if (wavePattern == 1) { //在右边生成三架，依次排开
			waveX = GameScreen.screenWidth;
			int step = a.width / 3;
			int spacing = a.width + step;
			a.init(spriteType, waveX, waveY, wavePattern);
			b.init(spriteType, waveX + spacing, waveY, wavePattern);
			c.init(spriteType, waveX + (spacing * 2), waveY, wavePattern);
		} else { //在上边生成三架，依次排开
			// Two sprites sit side by side one height plus 5 above waveY, and the third goes
			// below, between them.
			int spacing = a.width + 5;
			a.init(spriteType, waveX, waveY - a.height - 5, wavePattern); //第一架一倍高度
			b.init(spriteType, waveX + spacing, waveY - a.height - 5, wavePattern); //第二架一倍高度
			c.init(spriteType, waveX + spacing / 2, waveY, wavePattern);
		}

		sprites.addElement(a);
		sprites.addElement(b);
		sprites.addElement(c);
	}
}
