import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ItemManager {
	private Vector items;
	public static boolean paused = false;
	public ItemManager() {
		items = new Vector();
	}
	public void clear() {
		items.removeAllElements();
	}
	public void render(Graphics graphics) {
		for (int i = 0; i < items.size(); i++) {
			Collectible toll = (Collectible) items.elementAt(i);
			toll.render(graphics);
		}
	}
	public void update() {
		// The index advances only for live items, because a removal shifts the next item into slot
		// i.
		for (int i = 0; i < items.size();) {
			Collectible toll = (Collectible) items.elementAt(i);
			toll.update();
			if(toll.alive)
				i++;
			else
				items.removeElementAt(i);
		}
	}
	private void add(Collectible toll) {
		items.addElement(toll);
	}
	/**
	 * Null results are skipped, so nothing is added when a factory returns none.
	 */
	public void spawnRandom(int x, int y) {
		Collectible toll = Collectible.createRandomTool(x, y);
		if(toll != null)
			add(toll);
	}
	public void spawnOther(int x, int y) {
		Collectible toll = Collectible.createRandomBonus(x, y);
		if(toll != null) 
			add(toll);
	}
}
