/*
 * Owns the collectibles in play. spawnRandom adds a random tool and spawnBonus a score bonus,
 * update advances each item and removes those no longer alive, and render draws the rest in
 * insertion order.
 */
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
			Collectible item = (Collectible) items.elementAt(i);
			item.render(graphics);
		}
	}
	public void update() {
		// Advances only past survivors, since removal shifts the next item into slot i.
		for (int i = 0; i < items.size();) {
			Collectible item = (Collectible) items.elementAt(i);
			item.update();
			if(item.alive)
				i++;
			else
				items.removeElementAt(i);
		}
	}
	private void add(Collectible item) {
		items.addElement(item);
	}
	public void spawnRandom(int x, int y) {
		Collectible item = Collectible.createRandomTool(x, y);
		if(item != null)
			add(item);
	}
	public void spawnBonus(int x, int y) {
		Collectible item = Collectible.createRandomBonus(x, y);
		if(item != null) 
			add(item);
	}
}
