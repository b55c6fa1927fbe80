/*
 * Short-lived animated effects: the constructor picks one of three sprite sheets by type and sets
 * the frame size, drawEffect cuts the current frame from that sheet, and updateFrame moves the
 * effect down and clears alive once the last frame for its type is reached. The sheets are static,
 * so all instances of a type share one image, loaded on first construction.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *爆炸特效类
 *
 */
public class ExplosionEffect extends MovingObject {
	
	private static Image explodeImage;
	private static Image bulletImage;
	private static Image baozaImage;
	
	public ExplosionEffect() {

	}
	
	public ExplosionEffect(int x, int y, int type) {
		this.alive = true;
		this.posX = x;
		this.posY = y;
		this.resetFrame();
		this.type = type;
		switch(this.type) {
		case 1:
			this.width = 32;//爆炸效果图
			this.height = 32;
			if(explodeImage == null) {
				explodeImage = GraphicsUtil.loadImage("/images/explode.png");
			}
			break;
		case 2:
			this.width = 32;//子弹特效图
			this.height = 28;
			if(bulletImage == null) {
				bulletImage = GraphicsUtil.loadImage("/images/bulletE.png");
			}
			break;
        case 3:
            this.width = 18;//爆炸点
            this.height = 18;
            if(baozaImage == null) {
                baozaImage = GraphicsUtil.loadImage("/images/baoza.png");
            }
            break;
		}
	}

	/**
	 * 画特效
	 * */
	public void drawEffect(Graphics g) {
		switch(this.type) {
		case 1:
			// Frames sit side by side in one row, so type 1 at frame 3 reads the 32x32 block
			// starting at x 96; subtracting height makes posY the bottom edge.
			GraphicsUtil.drawImageClip(g,explodeImage,posX,posY-this.height,frame*width,0,width,height);
			break;
		case 2:
			GraphicsUtil.drawImageClip(g,bulletImage,posX,posY-this.height,frame*width,0,width,height);
			break;
        case 3:
            GraphicsUtil.drawImageClip(g,baozaImage,posX,posY-this.height,frame*width,0,width,height);
            break;
		}
	}
	
	/**
	 * 更新帧
	 * */
	public void updateFrame() {
		posY++;
		switch(this.type) {
		case 1:
			// The test runs before cycleFrame, so alive turns false during the update in which
			// frame already equals the last index for this type.
			if(this.frame >= 6) {//到第七帧
				this.alive = false;
			}
			this.cycleFrame(7);
			break;
		case 2:
			if(this.frame >= 3) {//到第四帧
				this.alive = false;
			}
			this.cycleFrame(7);
			break;
        case 3:
            if(this.frame >= 2) {//到第三帧
                this.alive = false;
            }
            this.cycleFrame(7);
            break;
		}
	}

}
