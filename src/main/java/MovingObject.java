/**
 * Shared state for moving objects: position, per-step velocity, box size, type, frame counter and
 * alive flag. Helpers apply velocity, count frames with wraparound (cycleFrame(n) runs 0 to n and
 * then back to 0), and clear alive once posY is more than one height below the screen. isOnScreen
 * tests whether the box overlaps the screen bounds.
 */
public class MovingObject {
	/** 标识 */
	public int tag;
	
	/** X位置 */
	public int posX;
	
	/** Y位置 */
	public int posY;
	
	/** X方向位移 */
	public int velX;
	
	/** Y方向位移 */
	public int velY;

	public int width;
	
	public int height;
	/** 类型 */
	public int type;
	
	/** 是否还继续产生影响 */
	public boolean alive;
	
	/** 帧index */
	public int frame;	
	
	/**
	 * 如果移动到屏幕外面，则死亡
	 */
	public void deactivateIfOffscreen() {
		if(posY > GameScreen.screenHeight + height) {
			alive = false;
		}
	}
	
	/**
	 * 帧index自增循环
	 * @param nFrames 帧数
	 */
	public void cycleFrame(int nFrames) {
		if (frame >= nFrames)
			resetFrame();
		else
			incrementFrame();
	}
	
	/**
	 * 帧index自增
	 */
	
	public void incrementFrame() {
		frame++;
	}
	/**
	 * 帧index清零
	 */
	public void resetFrame() {
		frame = 0;
	}
	/**
	 * X坐标按位移调整一次
	 */
	public void moveX() {
		posX += velX;		
	}
	/**
	 * Y坐标按位移调整一次
	 */
	public void moveY() {
		posY += velY;		
	}
	/**
	 * X, Y坐标按位移调整一次
	 */
	public void move() {
		posX += velX;
		posY += velY;
	}
	public boolean isOnScreen() {
		return posX > -width
				&& posX < GameScreen.screenWidth
				&& posY > -height
				&& posY < GameScreen.screenHeight;
	}
}
