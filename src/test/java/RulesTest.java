/*
 * Checks rules that need no running battle: score ordering, the save record, the weapon-level cap
 * and menu wrapping.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class RulesTest extends Emulator {

	@Before
	public void game() throws Exception {
		start();
	}

	@Test
	public void scoreStoreKeepsFiveScoresSortedAfterANewOne() {
		ScoreStore store = new ScoreStore();
		// The new score comes last, and loading returns the five sorted highest first.
		store.saveScores(new int[] {500, 400, 300, 200, 1000});
		assertArrayEquals(new int[] {1000, 500, 400, 300, 200}, store.loadScores());
	}

	@Test
	public void gameRecordReadsBackWhatItWrote() {
		PlayerRole plane = game.playerPlane;
		game.stage = 4;
		game.lives = 2;
		game.score = 777;
		plane.health = 5;
		plane.levels[0] = 3;
		plane.levels[1] = 6;
		plane.bombs = 7;
		game.saveGame();
		game.stage = game.lives = game.score = plane.health = plane.levels[0] = plane.levels[1] = plane.bombs = 0;
		RecordStorage.load(game);
		assertArrayEquals(new int[] {4, 2, 777, 5, 3, 6, 7},
				new int[] {game.stage, game.lives, game.score, plane.health, plane.levels[0], plane.levels[1], plane.bombs});
	}

	@Test
	public void levelPastTheTopAddsFiveToTheScoreInstead() {
		game.score = 0;
		// Level 7 is past the top of 6, so the level stops at 6 and 5 is scored. Setting 6 when
		// already there scores nothing.
		game.playerPlane.setLevel(7);
		assertEquals(6, game.playerPlane.levels[PlayerRole.roleType]);
		assertEquals(5, game.score);
		game.playerPlane.setLevel(6);
		assertEquals(5, game.score);
	}

	@Test
	public void selectionMenuCursorWrapsBothWays() {
		SelectionMenu menu = new SelectionMenu(GraphicsUtil.smallFont, 240, 320);
		menu.open(new String[] {"a", "b", "c"}, false);
		menu.show();
		// Codes 1 (UP) and 6 (DOWN) are the translated keys: UP from a wraps to c, and DOWN from c
		// wraps back to a.
		menu.handleKey(1);
		assertEquals("c", menu.getSelectedItem());
		menu.handleKey(6);
		assertEquals("a", menu.getSelectedItem());
	}
}
