/*
 * Shows an array of lines one page at a time with a "(page/total)" footer. linesPerPage is fixed
 * at construction from the screen height and the small font. setLines returns to the first page
 * and rounds the page count up, and handleKey moves one page on UP or DOWN, returning 1 when the
 * page changed and 0 otherwise.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextPager {
    private int pageIndex = 0;
	/**
	 * Room left after one font line and 20 pixels: with screen height 320 and font height 16, (320
	 * - 16 - 20) / 16 = 17 lines.
	 */
	private int linesPerPage = (GameScreen.screenHeight - GraphicsUtil.smallFont.getHeight() - 20) / GraphicsUtil.smallFont.getHeight();
	private int pageCount;
	private String[] lines;
	
	public void draw(Graphics g) {
		GraphicsUtil.drawTextLines(g,
				lines,
				pageIndex * linesPerPage,
				pageIndex * linesPerPage + linesPerPage,
				20,
				0x39D7FF);
		// Page number is shown 1-based.
		String pageText = "(" + (pageIndex + 1) + "/" + pageCount + ")" ;
		Font bot = g.getFont();
		g.drawString(pageText,
				(GameScreen.screenWidth - bot.stringWidth(pageText)) / 2, GameScreen.screenHeight - bot.getHeight() - 1,
				0);
	}
	public void setLines(String[] lines) {
		this.lines = lines;
		pageIndex = 0;
		// 40 lines at 17 per page gives 2 full pages plus a remainder of 6, so 3 pages; an empty
		// array gives 0.
		pageCount = this.lines.length / linesPerPage;
		if(this.lines.length % linesPerPage != 0) 
			pageCount++;
	}
	public int handleKey(int keyCode) {
		switch (keyCode) {		
		case Canvas.UP:
			if(pageIndex > 0) {
				pageIndex--;
				return 1;
			}
			break;
		case Canvas.DOWN:
			// Stops at the last page, so DOWN there returns 0.
			if(pageIndex < pageCount - 1) {
				pageIndex++;
				return 1;
			}
			break;
		default:
			break;
		}
		return 0;
	}
}
