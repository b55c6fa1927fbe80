/*
 * Keeps the list of live ExplosionEffect objects. The spawn methods append one of three effect
 * kinds, update advances every effect and drops those no longer alive, and render draws what is
 * left in insertion order. clear empties the list.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class EffectManager {
	private Vector effects;

	public void render(Graphics graphics) {
		for (int i = 0; i < effects.size(); i++) {
			ExplosionEffect effect = (ExplosionEffect) effects.elementAt(i);
			effect.drawEffect(graphics);
		}
	}
	public EffectManager() {
		effects = new Vector();
	}
	public void update() {
		// i moves on only when the effect survives, because removeElementAt shifts the next
		// element into slot i.
		for (int i = 0; i < effects.size();) {
			ExplosionEffect effect = 
				(ExplosionEffect) effects.elementAt(i);
			effect.updateFrame();
			if(effect.alive)
				i++;
			else
				effects.removeElementAt(i);
		}
	}
	public void clear() {
		effects.removeAllElements();
	}
	private void add(ExplosionEffect effect) {
		effects.addElement(effect);
	}
	public void spawnExplosion(int x, int y) {
		// The third argument picks the effect kind: 1 here, 2 for bullet hits and 3 for bursts.
		add(new ExplosionEffect(x, y, 1));
	}
	public void spawnBulletHit(int x, int y) {
		add(new ExplosionEffect(x, y, 2));
	}
	public void spawnBurst(int x, int y) {
		add(new ExplosionEffect(x, y, 3));
	}
}
