/*
 * A pop-up list of strings drawn on a canvas and driven by key codes. open sets the items and
 * computes placement from the font, either centred on screen or anchored at the right edge near
 * the bottom. show makes it visible, paint draws it, and handleKey moves the selection with
 * wraparound. On confirm or cancel, handleKey hides the menu and reports to the CommandListener,
 * copying its state into saved before reporting a choice.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SelectionMenu {
	
	private String[] items;

	private boolean visible = false;

	private int selected;

	private boolean centered = false;

	private int menuX = 0;

	private int itemHeight;

	private int menuY;

	private int menuWidth;

	private int menuHeight;

	private int screenWidth;

	private int screenHeight;

	private Font font;
	
	/**
	 * Shared by all menus; if loading fails it stays null and paint draws no arrow.
	 */
	private static Image arrowImage;
	
	private CommandListener listener;
	
	/**
	 * Snapshot filled by copyFrom on confirm. The three-argument constructor creates it; the
	 * no-argument one leaves it null.
	 */
	private SelectionMenu saved;
	
	public SelectionMenu() {
		if (arrowImage == null)
			arrowImage = loadImage("/flag.png");
	}

	private Image loadImage(String uri) {
		Image image = null;
		// When the path contains "/images", the first seven characters are cut, so "/images/x.png"
		// becomes "/x.png". A failed load returns null.
		if (uri.indexOf("/images") != -1)
			uri = uri.substring(7);

		try {
			image = Image.createImage(uri);
		} catch (Exception e) {
		}

		return image;
	}
	
	public SelectionMenu(Font font, int screenWidth, int screenHeight) {
		this();
		this.font = font;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		saved = new SelectionMenu();
	}

	private void copyFrom(SelectionMenu menu) {
		selected = menu.selected;

		// A new array, so clearing items here after confirm leaves the snapshot's list intact.
		items = new String[menu.items.length];
		for (int i = 0; i < menu.items.length; i++)
			items[i] = String.valueOf(menu.items[i]);

		menuX = menu.menuX;
		itemHeight = menu.itemHeight;
		menuY = menu.menuY;
		menuWidth = menu.menuWidth;
		menuHeight = menu.menuHeight;
		centered = menu.centered;
		// The snapshot takes the source's saved reference rather than a copy of it.
		saved = menu.saved;
	}

	public void setListener(CommandListener listener) {
		this.listener = listener;
	}
	
	public boolean isVisible() {
		return (visible && items != null); 
	}
	
	public void hide() {
		visible = false;
	}

	public String getSelectedItem() {
		if (items == null)
			return "";
		
		return items[selected];
	}

	public void show() {
		visible = true;
	}

	/**
	 * Selection resets to the first item, but visibility is unchanged, so show must still be
	 * called.
	 */
	public void open(String[] items, boolean centered) {
		this.items = items;

		selected = 0;

		// Each row is the font height plus 4 pixels.
		itemHeight = font.getHeight() + 4;

		this.centered = centered;

		menuHeight = (itemHeight * items.length);
		if (centered) {
			// Centred: with screen height 320, rows of 20 and 3 items, menuY is 160 - 20 - 30 =
			// 110, and the width is the widest item plus 20.
			menuY = (screenHeight / 2 - itemHeight - itemHeight
					* items.length / 2);
			menuWidth = maxWidth(items, font) + 20;
			menuX = ((screenWidth - menuWidth) / 2);
		} else {
			// Otherwise the menu sits at the right edge with its bottom one row above the screen
			// bottom: 320 - 20 - 60 = 240, which leaves that row for the soft-key labels.
			menuY = (screenHeight - itemHeight - itemHeight * items.length);
			menuWidth = maxWidth(items, font) + 10;
			menuX = (screenWidth - menuWidth);
		}
	}

	public void paint(Graphics graphics) {
		if (!visible || items == null)
			return;

		drawBackground(graphics, menuX, menuY, menuWidth, menuHeight);
		for (int i = 0; i < items.length; i++) {
			// The highlight is inset one pixel on each side and is 2 pixels shorter than the row.
			if (i == selected)
				drawHighlight(graphics, menuX + 1, menuY + itemHeight * i,
						menuWidth - 2, itemHeight - 2);
			graphics.setColor(0x183B60);
			if (centered) {
				graphics.drawString(items[i],
						(screenWidth - font.stringWidth(items[i])) / 2, menuY
								+ 2 + itemHeight * i, 0);
			} else {
				graphics.drawString(items[i], menuX + 4, menuY + 2 + itemHeight
						* i, 0);
			}
			// The arrow sits left of the menu at the selected row, centred vertically in it, and
			// is drawn at the same spot on every pass.
			if (arrowImage != null) {
				int imgH = arrowImage.getHeight();
				int offsetY = (itemHeight - imgH) / 2;
				graphics.drawImage(arrowImage, menuX - arrowImage.getWidth(),
						menuY + itemHeight * selected + offsetY,
						0);
			}
		}

		// Soft-key labels go at the bottom-left and bottom-right corners.
		graphics.setColor(0xFF0000);
		graphics.drawString("确定", 0,
				(screenHeight - font.getHeight()), 0);
		graphics.drawString("取消", (screenWidth - font.stringWidth("更多")),
				(screenHeight - font.getHeight()), 0);
	}

	public void handleKey(int keyCode) {
		if (!visible || items == null)
			return;

		switch (keyCode) {		
		case Canvas.UP:
			// Up from the first item wraps to the last, and down from the last wraps to the first.
			if (selected == 0)
				selected = (items.length - 1);
			else
				selected -= 1;
			break;
		case Canvas.DOWN:
			if (selected == items.length - 1)
				selected = 0;
			else
				selected += 1;
			break;
		case Canvas.FIRE:
		case Canvas.KEY_NUM5:
		// Codes 1000 and 1001 act as confirm and cancel next to FIRE and key 5.
		case 1000:
			visible = false;
			if(listener != null) {
				// The snapshot is taken before the callback and items is cleared after it, so
				// isVisible is then false and getSelectedItem returns "". Without a listener, the
				// menu is only hidden.
				saved.copyFrom(this);
				listener.onSelected(items[selected], selected);
				items = null;
			}			
			break;
		case 1001:
			visible = false;
			if(listener != null) {
				// Cancel reports a null item and index -1.
				listener.onSelected(null, -1);
				items = null;
			}			
			break;
		default:
			break;
		}
	}

	private void drawBackground(Graphics g, int x, int y,
			int width, int height) {
		// Fill the background
		g.setColor(0xD3F9FF);
		g.fillRect(x, y, width, height);

		// Draw the border
		g.setColor(0x5B9EC9);
		g.drawRect(x, y, width - 1, height - 1);
	}

	private void drawHighlight(Graphics g, int x, int y,
			int width, int height) {
		// Fill the highlight rectangle
		g.setColor(0x81C5FA);
		g.fillRect(x, y, width, height);

		// Draw the border
		g.setColor(0x5B9EC9);
		g.drawRect(x, y, width - 1, height - 1);
	}

	private int maxWidth(String[] menuItems, Font font) {
		int maxWidth = 0;
		// Items containing "T" are left out of the width measure.
		for (int i = 0; i < menuItems.length; i++)
			if (menuItems[i].indexOf("T") == -1
					&& (maxWidth < font.stringWidth(menuItems[i])))
				maxWidth = font.stringWidth(menuItems[i]);
		return maxWidth;
	}
	
	/**
	 * Returns a new array one longer with item at the end, leaving the input unchanged; a null
	 * input gives a one-element array.
	 */
	public static String[] append(String[] array, String item) {
		if (array == null)
			return new String[] { item };

		String[] resizedArray = new String[array.length + 1];
		for (int i = 0; i < array.length; i++) {
			resizedArray[i] = array[i];
		}
		resizedArray[array.length] = item;

		return resizedArray;
	}
}
