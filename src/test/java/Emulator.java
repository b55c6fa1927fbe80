import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game once per test JVM in MicroEmulator's Headless, as GameMIDlet starts it, and drives
 * it with keys while the game's own thread runs the loop.
 */
public class Emulator {
	static GameScreen game;

	interface Check {
		boolean holds() throws Exception;
	}

	static GameScreen start() throws Exception {
		if (game == null) {
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
			waitFor(() -> current() != null);
			game = current();
		}
		SmsDialog.paid = false;
		return game;
	}

	private static GameScreen current() {
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		Object screen = midlet == null ? null : Display.getDisplay(midlet).getCurrent();
		return screen instanceof GameScreen ? (GameScreen) screen : null;
	}

	static void waitFor(Check check) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!check.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the game did not get there in time");
			Thread.sleep(20);
		}
	}

	/** The key code of a MIDP game action such as Canvas.FIRE. */
	static int action(int gameAction) {
		return game.getKeyCode(gameAction);
	}

	static void press(int keyCode) {
		game.keyPressed(keyCode);
		game.keyReleased(keyCode);
	}

	/** Picks an item of the list on the main or game menu; a negative index counts from the end. */
	static void choose(int index) throws Exception {
		waitFor(() -> ((SelectionMenu) get(get(game, "mainMenu"), "menu")).isVisible());
		for (int i = 0; i < Math.abs(index); i++)
			press(action(index > 0 ? Canvas.DOWN : Canvas.UP));
		press(action(Canvas.FIRE));
	}

	static void toMenu() throws Exception {
		if (SmsDialog.instance.isActive() || game.popupMenu.isVisible())
			press(-7);
		game.onCommand("主菜单");
	}

	/**
	 * Starts a new game and leaves it paused behind the battle popup with a clear sky: no enemies,
	 * no bullets and no spawns.
	 */
	static void quietBattle() throws Exception {
		toMenu();
		choose(0);
		waitFor(() -> game.state == 3);
		pause();
		game.waveManager.sprites.removeAllElements();
		game.bulletManager.clear();
		game.boardRenderer.targetReached = true;
		game.playerPlane.blinking = false;
	}

	/** The battle popup freezes the loop; fields may then be set safely. */
	static void pause() throws Exception {
		press(-7);
		waitFor(() -> game.popupMenu.isVisible());
		Thread.sleep(200);
	}

	static void resume() {
		press(-7);
	}

	/** The texts of the open payment prompt. */
	static String[] prompt() throws Exception {
		return SmsDialog.instance.isActive() ? (String[]) get(SmsDialog.instance, "texts") : null;
	}

	static Hazard enemy(int type, int x, int y) {
		Hazard enemy = new Hazard();
		enemy.init(type, x, y, 3);
		game.waveManager.sprites.addElement(enemy);
		return enemy;
	}

	static Vector items() throws Exception {
		return (Vector) get(game.itemManager, "items");
	}

	/** Reads a private field; target is the object, or the class for a static field. */
	static Object get(Object target, String name) throws Exception {
		Class type = target instanceof Class ? (Class) target : target.getClass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target instanceof Class ? null : target);
	}
}
