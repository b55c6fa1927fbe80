/*
 * Models one falling enemy, boss or scrolling ground strip. init() sets hit points, size, position
 * and velocities per type; draw() picks a sprite-sheet cell from frame or velocity; advance() runs
 * each tick's player collision, movement, firing and death handling. Images and the GameScreen
 * reference are static and shared by every instance, so loadImages() must run before
 * randomLevelType(), bossTypeForLevel(), drawing or firing. Shots are new EnemyPlane objects of
 * type 8 handed to game.bulletManager. Bosses sweep sideways and fire a whole offset pattern per
 * volley, while other enemies charge on a timer and then fire once.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hazard extends MovingObject {
	public static final int TYPE_STONE = 1; 
	public static final int TYPE_PLANE = 2; // 小飞机
	public static final int TYPE_DIAOBAO = 3; // 吊包
	public static final int TYPE_SUN = 4;
	public static final int TYPE_ZHANGYU = 5;
	public static final int TYPE_BIRD = 6;
	public static final int TYPE_QINGTING = 7;
	public static final int TYPE_BOSS1 = 8;
	public static final int TYPE_BOSS2 = 9;
	public static final int TYPE_BOSS3 = 10;
	public static final int TYPE_GND = 11; //背景
	public static final int TYPE_GND2 = 12;
	public static final int TYPE_GND3 = 13;
	
	/**
	 * advance() kills the hazard once its hit points are 0 or less.
	 */
	public int hitPoints = 20;
	/**
	 * Each row is {x offset, y offset from the top-left corner, optional horizontal velocity};
	 * rows with only two values fire straight down because fireAt() leaves velX at 0.
	 */
	private static final int[][] patternTriple = {{12, 39, -1}, {21, 39}, {30, 39, 1}};
	private static final int[][] patternFive = {
			{12, 39, -1}, 	{21, 39}, 	{30, 39, 1},
			{4, 27, -1},   	{41, 27, 1}, 		
	};
	
	private static final int[][] patternSeven = {
			{12, 39, -1}, 		{21, 39}, 		{30, 39, 1},
			{4, 27, -1}, 	{41, 27, 1}, 		
			{8, 17, -2},   	{38, 17, 2}
	};
	
	private static final int[][] patternBossA = {
		{5, 34, -1}, 		{23, 34, 1}, 		{14, 18},
		{84, 34, -1}, 	{102, 34, 1}, 		{93, 18}
	};
	private static final int[][] patternBossB = {
		{5, 34, -1}, 		{23, 34, 1}, 		{14, 18},
		{84, 34, -1}, 	{102, 34, 1}, 		{93, 18},
		{42, 57}, 	{67, 57}
	};
	private static final int[][] patternBossC = {
		{6, 49, -1}, 	{55, 49, 1}, 
		{25, 44},   	{36, 44}		
	};
	private static final int[][] patternBossD = {
		{6, 49, -1}, 	{55, 49, 1}, 
		{25, 44},   	{36, 44},
		{25, 44,-1},   	{36, 44, 1}	
	};
	
	private int[][] pattern;
	private boolean blinking;
	/**
	 * Shared by shootPattern() for bosses and updateCharge() for other types; init() seeds it
	 * randomly so enemies do not fire in lockstep.
	 */
	private int timer;
	private static Image diaobaoImage; // 吊包
	private static Image planeImage; // 红色小飞机
	private static Image sunImage; // 太阳
	private static Image zhangYuImage;
	private static Image stoneImage;
	private static Image birdImage;
	private static Image qingtingImage; // 蜻蜓精
	private static Image bossImage; // BOSS
	private static Image netImage; // 防护网
	private static Image mapToolImage; //地图中搜集的道具
	private static GameScreen game;
	
	/**
	 * Stages other than 1 to 3 keep the initial randomInt(1, 6) draw; the result is used as a
	 * TYPE_ value.
	 */
	public static int randomLevelType() {
		int spriteType = GraphicsUtil.randomInt(1, 6);

		switch (game.stage) {
		case 1:
			spriteType = GraphicsUtil.randomInt(1, 5);
			break;
		case 2:
			spriteType = GraphicsUtil.randomInt(1, 7);
			break;
		case 3:
			spriteType = GraphicsUtil.randomInt(1, 6);
			break;
		}

		return spriteType;
	}
	
	/**
	 * setStyle() must run after type is set, because its second switch overrides velocities for
	 * hanging packs and bosses; the switch below then overrides velY again for some types.
	 * Example: TYPE_BIRD with style 1 gets velX -8 and velY 4 from setStyle(), then velY 2 here.
	 * TYPE_GND2 and TYPE_GND3 keep whatever width, height and frame the object had before.
	 */
	public void init(int type, int x, int y, int style) {
		this.alive = true;
		this.blinking = false;
		this.type = type;
		this.posX = x;
		this.posY = y;

		this.setStyle(style);
		this.timer = GraphicsUtil.randomInt(0, 20);

		switch (this.type) {
		case TYPE_STONE:
			this.hitPoints = 10;
			this.width = 24;
			this.height = 20;
			this.frame = GraphicsUtil.randomInt(0, 1);
			break;
		case TYPE_PLANE:
			this.hitPoints = 15;
			this.width = 13;
			this.height = 14;
			break;
		case TYPE_DIAOBAO:
			this.hitPoints = 40;
			this.width = 20;
			this.height = 27;
			this.frame = GraphicsUtil.randomInt(0, 1);
			// For hanging packs, frame stores the side (0 left, 1 right) rather than an animation
			// cell; draw() uses it to mirror and makeBullet() to aim.
			if (this.frame == 0) { // 在左边掉落
				this.posX = 0;
			} else {
				this.posX = GameScreen.screenWidth - this.width;
				// 从右边掉落
			}
			break;
		case TYPE_SUN:
			this.hitPoints = 20;
			this.timer = GraphicsUtil.randomInt(0, 20);
			this.width = 25;
			this.height = 25;
			break;
		case TYPE_ZHANGYU:
			this.hitPoints = 25;
			this.width = 14;
			this.height = 12;
			this.velY = 2;
			break;
		case TYPE_BIRD:
			this.hitPoints = 20;
			this.width = 29;
			this.height = 22;
			this.velY = 2;
			this.timer = GraphicsUtil.randomInt(0, 20);
			break;
		case TYPE_QINGTING:
			this.hitPoints = 30;
			this.width = 32;
			this.height = 20;
			this.velY = 1;
			break;
		case TYPE_BOSS1:
			this.hitPoints = 2400;
			this.width = 49;
			this.height = 45;
			this.frame = 0;
			// Bosses ignore the x and y passed in: they start centred, one sixth down the screen
			// less 10, moving left (tag 1). The pattern set here is replaced by loadBossImage() on
			// the first draw.
			this.posX = GameScreen.screenWidth / 2 - this.width / 2;
			this.posY = GameScreen.screenHeight / 6 - 10;
			this.tag = 1; //1 向左，2向右
			pattern = patternBossA;
			break;
		case TYPE_BOSS2:
			this.hitPoints = 2000;
			this.width = 112;
			this.height = 68;
			this.frame = 0;
			this.posX = GameScreen.screenWidth / 2 - this.width / 2;
			this.posY = GameScreen.screenHeight / 6 - 10;
			this.tag = 1; //1 向左，2向右
			pattern = patternTriple;
			break;			
		case TYPE_BOSS3:
			this.hitPoints = 2000;
			this.width = 66;
			this.height = 50;
			this.frame = 0;
			this.posX = GameScreen.screenWidth / 2 - this.width / 2;
			this.posY = GameScreen.screenHeight / 6 - 10;
			this.tag = 1; //1 向左，2向右
			pattern = patternBossC;
			break;
		case TYPE_GND:
			this.velY = 1;
			this.velX = 0;
			this.width = GameScreen.screenWidth;
			this.height = 64;
			break;
		case TYPE_GND2:
		case TYPE_GND3:
			this.velY = 1;
			this.velX = 0;
			break;
		}
	}
	
	/**
	 * Style 1 moves left at 8, 2 right at 8, 3 straight down; any other style leaves velX
	 * unchanged. velY defaults to 4.
	 */
	private void setStyle(int style) {
		this.velY = 4;

		switch (style) {
		case 1:
			this.velX = -8;
			break;
		case 2:
			this.velX = 8;
			break;
		case 3:
			this.velX = 0;
			break;
		}

		switch (this.type) {
		case TYPE_DIAOBAO:
			this.velY = 1;
			this.velX = 0;
			break;
		case TYPE_BOSS1:
		case TYPE_BOSS2:
		case TYPE_BOSS3:
			this.velY = 0;
			this.velX = 3;
			break;
		}
	}
	
	/**
	 * Each image loads only while its field is null, so repeat calls are cheap.
	 */
	public static void loadImages(GameScreen game) {
		Hazard.game = game;

		if (diaobaoImage == null) {
			diaobaoImage = GraphicsUtil.loadImage("/images/diaobao.png");
			// 加载吊包
		}

		if (planeImage == null) {
			planeImage = GraphicsUtil.loadImage("/images/planeRed.png");
			// 加载小普通小飞机
		}

		if (sunImage == null) {
			sunImage = GraphicsUtil.loadImage("/images/sun.png");
		}

		if (zhangYuImage == null) {
			zhangYuImage = GraphicsUtil.loadImage("/images/zhangYu.png");
		}

		if (stoneImage == null) {
			stoneImage = GraphicsUtil.loadImage("/images/stone.png");
		}

		if (birdImage == null) {
			birdImage = GraphicsUtil.loadImage("/images/bird.png");
		}

		if (qingtingImage == null) {
			qingtingImage = GraphicsUtil.loadImage("/images/qingting.png");
		}

		if (netImage == null) {
			netImage = GraphicsUtil.loadImage("/images/net.png");
		}
		
		if (mapToolImage == null) {
			mapToolImage = GraphicsUtil.loadImage("/images/mapTool1_down.png");
		}

		
		// Clearing the boss image forces loadBossImage() to reload it for the next boss's type and
		// to pick that stage's pattern again.
		bossImage = null;
	}
	
	/**
	 * Runs its body only while bossImage is null, so the stage-based pattern is chosen once, on
	 * the first boss draw after loadImages(); stages outside 1 to 7 keep the pattern from init().
	 */
	private void loadBossImage() { //按类型加载BOSS图片，按关卡选择弹幕
		if (bossImage == null) {
			switch (this.type) {
			case TYPE_BOSS1:
				bossImage = GraphicsUtil.loadImage("/images/boss1.png");
				break;
			case TYPE_BOSS2:
				bossImage = GraphicsUtil.loadImage("/images/boss2.png");
				break;
			case TYPE_BOSS3:
				bossImage = GraphicsUtil.loadImage("/images/boss3.png");
				break;
			}

			switch (game.stage) {
			case 1:
				this.pattern = patternBossA;
				break;
			case 2:
				this.pattern = patternTriple;
				break;
			case 3:
				this.pattern = patternBossC;
				break;
			case 4:
				this.pattern = patternFive;
				break;
			case 5:
				this.pattern = patternBossB;
				break;
			case 6:
				this.pattern = patternBossD;
				break;
			case 7:
				this.pattern = patternSeven;
				break;
			}
		}
	}
	
	//根据关卡 类型判断BOSS
	public static int bossTypeForLevel() {
		// Stages outside 1 to 7 fall back to TYPE_BOSS1.
		int bossType = TYPE_BOSS1;

		switch (game.stage) {
		case 1:
			bossType = TYPE_BOSS2;
			break;
		case 2:
			bossType = TYPE_BOSS1;
			break;
		case 3:
			bossType = TYPE_BOSS3;
			break;
		case 4:
			bossType = TYPE_BOSS1;
			break;
		case 5:
			bossType = TYPE_BOSS2;
			break;
		case 6:
			bossType = TYPE_BOSS3;
			break;
		case 7:
			bossType = TYPE_BOSS1;
			break;
		}

		return bossType;
	}
	
	public static void drawZhangYu(Graphics g, int x, int y, int frame) {
		int zhangyuSize = 14;
		// frame % 6 / 2 yields 0,0,1,1,2,2, so each of the three 14-pixel cells shows for two
		// frames; frame 9 gives 3 / 2 = 1, source x 14.
		int offset = (frame % 6) / 2;

		GraphicsUtil.drawImageClip(g, zhangYuImage, x, y, 
				offset * zhangyuSize, 0, zhangyuSize, 12);
	}
	
	public void draw(Graphics g) {
		int offset;
		switch (this.type) {
		case TYPE_STONE:
			GraphicsUtil.drawImageClip(g, stoneImage, posX, posY, frame % 2 * width, 0, width, height);
			break;
		case TYPE_PLANE:
			// Cell 1 is used when moving right, cell 2 when moving left, cell 0 when falling
			// straight.
			if (velX > 0) {
				GraphicsUtil.drawImageClip(g, planeImage, posX, posY, width * 1, 0, width, height);
			} else if (velX < 0) {
				GraphicsUtil.drawImageClip(g, planeImage, posX, posY, width * 2, 0, width, height);
			} else {
				GraphicsUtil.drawImageClip(g, planeImage, posX, posY, 0, 0, width, height);
			}
			break;
		case TYPE_DIAOBAO:
			// 左边的吊包直接绘制，右边的用drawImageMirrored绘制
			if (frame == 0) {
				g.drawImage(diaobaoImage, posX, posY, 0);
			} else {
				GraphicsUtil.drawImageMirrored(g, diaobaoImage, posX, posY, 0, 0, width, height);
			}
			break;
		case TYPE_SUN:
			offset = (frame % 4) / 2;
			GraphicsUtil.drawImageClip(g, sunImage, posX, posY, offset * width, 0, width, height);
			break;
		case TYPE_ZHANGYU:
			offset = (frame % 6) / 2;
			GraphicsUtil.drawImageClip(g, zhangYuImage, posX, posY, 
					offset * width, 0, width, height);
			break;
		case TYPE_BIRD:
			offset = frame % 2;
			GraphicsUtil.drawImageClip(g, birdImage, posX, posY, 
					offset * width, 0, width, height);
			break;
		case TYPE_QINGTING:
			GraphicsUtil.drawImageClip(g, qingtingImage, posX, posY, 0, 0, width, height);
			break;
		case TYPE_BOSS1:
		case TYPE_BOSS2:
		case TYPE_BOSS3:
			loadBossImage();
			offset = frame % 4;
			
			GraphicsUtil.drawImageClip(g, bossImage, posX,
					posY, offset * width, 0, width, height);
			break;
		case TYPE_GND:
			// Tiles the net image from x 0 across the screen at posY - height, stopping before a
			// tile would pass the right edge; a 240-wide screen and 64-wide tile draws at 0, 64
			// and 128, since 192 + 64 exceeds 240. posX is not used.
			int gx = 0;
			while (true) {
				if (gx + netImage.getWidth() > GameScreen.screenWidth) {
					break;
				}
				g.drawImage(netImage, gx, posY - height, 0);
				gx += netImage.getWidth();
			}

			break;
		case TYPE_GND2:
			GraphicsUtil.drawImageClip(g, mapToolImage, posX, posY, 0, 0, 70, 70);
			
			break;
		case TYPE_GND3:
			GraphicsUtil.drawImageClip(g, mapToolImage, posX, posY, 86, 18, 32, 32);
			
			break;
		}
	}
	
	/**
	 * The lighter tick used for ground strips: no collision, firing or horizontal motion.
	 */
	public void update() {
		this.deactivateIfOffscreen(); //屏幕外失活
		this.moveY(); //y轴移动
	}
	
	// BOSS按弹幕模式开火
	private void shootPattern() {
		// The timer counts from 0 to 21 before a volley fires, so a boss fires every 22 calls, one
		// bullet per pattern row.
		if (timer > 20) {
			for (int i = 0; i < pattern.length; i++) {
				fireAt(i);
			}

			timer = 0;
		} else {
			timer++;
		}
	}
	
	private void fireAt(int p) {
		// The modulo keeps any p inside the pattern; bullets are 7x7, fall at 4 and start at the
		// row's offset from the boss's top-left.
		int rp = p % pattern.length;

		EnemyPlane h = new EnemyPlane();
		h.type = 8; // 敌方子弹
		h.posX = this.posX + pattern[rp][0];
		h.posY = this.posY + pattern[rp][1];
		h.width = 7;
		h.height = 7;
		h.velY = 4;
		h.velX = 0;

		if (pattern[rp].length >= 3) {
			h.velX = pattern[rp][2];
		}

		game.bulletManager.add(h);
	}
	
	public void advance() {
		// Collision runs before movement, so the test uses the position from the previous tick.
		this.checkHit(game.playerPlane); // 检测主角飞机和enemy的碰撞

		if (this.type == TYPE_BOSS1 || this.type == TYPE_BOSS2 || this.type == TYPE_BOSS3) {
			this.cycleFrame(7);// BOSS的闪频率
			this.moveBoss();
			this.shootPattern();
		} else {
			this.updateCharge(); //判断停留
			
			if (this.velX != 0) { 
				this.moveX();
				if (this.velX > 0) {
					//撞墙转向判断x轴max
					if (this.posX + this.width >= GameScreen.screenWidth) {
						if(GraphicsUtil.randomInt(0, 3) == 0){ //有1/4可能继续
							this.posX = GameScreen.screenWidth - this.width;
							this.velY = 2;
							this.velX = -this.velX;
						}else{
							this.alive = false; //失活
						}
					}
				} else if (this.velX < 0) {
					//x轴小于零了，转向
					if (this.posX < 0) {
						if(GraphicsUtil.randomInt(0, 3) == 0){ //有1/4可能继续
							this.velY = 2;
							this.velX = -this.velX;
							this.posX = 0;
						}else{
							
							this.alive = false; //失活
						}
					}
				}
			}
			if (this.velY != 0) {
				this.moveY();
			}
			
			// Stones and hanging packs keep frame fixed because for them it encodes the stone
			// variant or the hanging side.
			if (this.type != TYPE_STONE && this.type != TYPE_DIAOBAO) {
				this.cycleFrame(100);
			}
			
			this.deactivateIfOffscreen(); // 出屏失活

		}
		
		// SpriteManager.updateSpawns() removes dead sprites before their next advance(), so this
		// block runs once per kill. A kill can spawn up to two items: one from the rolls below and
		// one always at posY + 15.
		if (this.hitPoints <= 0) { //生命值 到0
			game.killCount++;
			this.alive = false;
			
			if (GraphicsUtil.randomInt(0, 5) == 0) { // 子弹
				game.itemManager.spawnRandom(this.posX, this.posY + 20);
			} else if (GraphicsUtil.randomInt(0, 3) == 0) { 
				game.itemManager.spawnBonus(this.posX, this.posY + 20);
			}
			
			// 消灭后，掉落道具
			game.itemManager.spawnRandom(this.posX, this.posY + 15);
			
			if (type == TYPE_BOSS1 || type == TYPE_BOSS2 || type == TYPE_BOSS3) {
				game.showPassScreen(); // 通关
			}
		}
	}
	
	/**
	 * Tag 1 steps left and tag 2 right by velX (3). At an edge the direction flips without moving
	 * that tick; from posX 2, 2 - 3 <= 0 flips to tag 2, so a boss never reaches x 0.
	 */
	private void moveBoss() {
		switch (tag) {
		case 1:
			if (this.posX - this.velX <= 0) {
				this.tag = 2;
			} else {
				this.posX -= this.velX;
			}

			break;
		case 2:
			if (this.posX + this.velX >= (GameScreen.screenWidth - this.width)) {
				this.tag = 1;
			} else {
				this.posX += this.velX;
			}
			break;
		}
	}
	
	/**
	 * t selects the bullet layout; pY is passed separately so callers can shift the spawn height.
	 * TYPE_DIAOBAO + 10 is the upward counterpart of the hanging-pack shot (velY -3).
	 */
	private EnemyPlane makeBullet(int t, int pY) {
		EnemyPlane h = new EnemyPlane();

		switch (t) {
		case TYPE_QINGTING:
			h.type = 8;
			h.posX = this.posX + 9 + 2 + 2 + 1;
			h.posY = pY + 10;
			h.width = 7;
			h.height = 7;
			h.velY = 9;
			h.velX = 0;
			break;
		case TYPE_SUN:
			h.type = 8;
			h.posX = this.posX + 9;
			h.posY = pY + 20;
			h.width = 7;
			h.height = 7;
			h.velY = 6;
			h.velX = 0;
			break;
		case TYPE_DIAOBAO:
			h.type = 8;

			// A left-side pack (frame 0) fires rightward from x + 10, a right-side one fires
			// leftward from its left edge.
			if (this.frame == 0) {
				h.posX = this.posX + 10;
				h.posY = pY + 18;
				h.velY = 3;
				h.velX = 3;
			} else {
				h.posX = this.posX;
				h.posY = pY + 18;
				h.velY = 3;
				h.velX = -3;
			}

			h.width = 7;
			h.height = 7;
			break;
		case TYPE_DIAOBAO + 10:
			h.type = 8;

			if (this.frame == 0) {
				h.posX = this.posX + 10;
				h.posY = pY + 18;
				h.velY = -3;
				h.velX = 3;
			} else {
				h.posX = this.posX;
				h.posY = pY + 18;
				h.velY = -3;
				h.velX = -3;
			}

			h.width = 7;
			h.height = 7;
			break;
		case TYPE_BIRD:
			h.type = 8;
			h.posX = this.posX + 12;
			h.posY = pY + 16;
			h.width = 7;
			h.height = 7;
			h.velY = 9;
			h.velX = 0;
			break;
		}

		return h;
	}
	
	private void updateCharge() {
		// Enemies still above the top edge neither advance the timer nor fire.
		if (this.posY <= 0) {
			return; //未进入屏幕 不发
		}

		// One cycle lasts 21 calls: the blink phase counts 1, 2 (fire) and 3 (end blink), then the
		// idle phase counts up to 21, which resets to 0 and starts blinking again.
		if (blinking) {
			timer++;

			if (timer == 2) {
				this.fireProjectiles();
			}

			if (timer >= 3) {
				this.blinking = false;
			}
		} else {
			timer++;

			if (timer > 20) { //停留闪一下，之后开火
				timer = 0;
				this.blinking = true;
			}
		}
	}
	
	/**
	 * Stones, small planes and octopus types (TYPE_ZHANGYU) fall through both switches and never
	 * shoot; a hanging pack fires two bullets, one downward and one upward.
	 */
	private void fireProjectiles() {
		switch (this.type) {
		case TYPE_SUN:
		case TYPE_DIAOBAO:
		case TYPE_BIRD:
			game.bulletManager.add(this.makeBullet(type, this.posY));
			break;
		case TYPE_QINGTING:
			game.bulletManager.add(this.makeBullet(type, this.posY - 4));
			break;
		}

		switch (this.type) {
		case TYPE_DIAOBAO:
			game.bulletManager.add(this.makeBullet(this.type + 10, this.posY));
			break;
		}
	}
	
	private void checkHit(PlayerRole plane) {
		// The player's box is treated as a fixed 29 by 26, with the bottom 5 pixels left out, so
		// the effective height is 21.
		if (plane.alive && plane.health > 0 && this.alive
				&& (this.posX + this.width) > plane.posX 
				&& this.posX < plane.posX + 29
				&& this.posY < (plane.posY + 26 - 5)
				&& (this.posY + this.height) > plane.posY) {

			// Bosses survive contact, so takeDamage(1) is called again on every tick their box
			// overlaps the player's.
			if (this.type != TYPE_BOSS1 && this.type != TYPE_BOSS2&& this.type != TYPE_BOSS3) {
				this.alive = false; // 敌人失活
			}
			
			plane.takeDamage(1);
			if (this.type != TYPE_BOSS1&& this.type != TYPE_BOSS2&& this.type != TYPE_BOSS3) {
				game.itemManager.spawnRandom(this.posX, this.posY + 15); //不是BOSS随机掉落道具
			}
		}
	}
}
