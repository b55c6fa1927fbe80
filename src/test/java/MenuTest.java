/*
 * Drives the menus of state 0 in the running game, entered by soft key, by pointer or by hiding
 * the canvas. Each test checks the state that a choice leads to and what it stores.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class MenuTest extends Emulator {

	@Before
	public void menu() throws Exception {
		start();
		toMenu();
	}

	@Test
	public void gameMenuResumesTheBattleAndMainMenuStoresTheScore() throws Exception {
		quietBattle();
		resume();
		// In battle, -6 opens the game menu: item 0 resumes, and item 1 returns to the main menu
		// and stores the score.
		press(-6);
		assertEquals(0, game.state);
		choose(0);
		assertEquals(3, game.state);
		game.score = 1234;
		press(-6);
		choose(1);
		assertEquals(0, game.state);
		assertEquals(1234, new ScoreStore().loadScores()[0]);
	}

	@Test
	public void hiddenWithThePopupOpenShowsTheGameMenuAndMainMenuLeadsToANewGame() throws Exception {
		quietBattle();
		// Hiding the canvas with the popup open closes the popup and shows the game menu.
		game.hideNotify();
		game.showNotify();
		assertFalse(game.popupMenu.isVisible());
		choose(1);
		assertEquals(0, game.state);
		choose(0);
		waitFor(() -> game.state == 3);
	}

	@Test
	public void continueBringsBackTheSavedStageLivesAndScore() throws Exception {
		quietBattle();
		game.stage = 3;
		game.lives = 2;
		game.score = 500;
		game.saveAndNotify();
		toMenu();
		game.stage = 1;
		game.lives = 3;
		game.score = 0;
		// With a save present the main menu reads 新游戏, 读取进度, so item 1 loads the save.
		choose(1);
		waitFor(() -> game.state == 3);
		assertEquals(3, game.stage);
		assertEquals(2, game.lives);
		assertEquals(500, game.score);
	}

	@Test
	public void helpTurnsPagesAndTheTableShowsScoresHighestFirst() throws Exception {
		// UP twice from the top wraps to the second-to-last item, 帮助; three times reaches 排行榜.
		choose(-2);
		Object pager = get(get(game, "mainMenu"), "pager");
		press(action(Canvas.DOWN));
		assertEquals(1, get(pager, "pageIndex"));
		press(action(Canvas.UP));
		assertEquals(0, get(pager, "pageIndex"));
		press(-7);

		new ScoreStore().saveScores(new int[] {900, 700, 500, 300, 100});
		choose(-3);
		String[] lines = (String[]) get(get(game, "mainMenu"), "scoreLines");
		assertTrue(lines[1].endsWith(" 900"));
		assertTrue(lines[5].endsWith(" 100"));
		press(-7);
		choose(0);
		assertEquals(1, game.state);
	}

	@Test
	public void hashSwitchesSoundOffAndOn() throws Exception {
		press('#');
		assertFalse(game.soundOn);
		assertEquals("声音-关闭", get(game, "toastText"));
		// The toast must run out before the second press.
		waitFor(() -> (Integer) get(game, "toastTimer") == 0);
		press('#');
		assertTrue(game.soundOn);
		assertEquals("声音-打开", get(game, "toastText"));
	}

	@Test
	public void tapInTheBottomLeftCornerOpensTheGameMenu() throws Exception {
		quietBattle();
		resume();
		// A tap at (2, 318), in the bottom-left, opens the game menu.
		game.pointerReleased(2, 318);
		assertEquals(0, game.state);
		choose(0);
		assertEquals(3, game.state);
	}
}
