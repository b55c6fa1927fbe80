/*
 * Plays through stages in the running game. It checks the start values of a new game and that
 * beating each boss advances the stage, up to the win screen.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class StageTest extends Emulator {

	@Before
	public void game() throws Exception {
		start();
	}

	@Test
	public void startsOnTheMainMenuAndNewGameLoadsStageOne() throws Exception {
		waitFor(() -> ((SelectionMenu) get(get(game, "mainMenu"), "menu")).isVisible());
		assertEquals(0, game.state);
		choose(0);
		assertEquals(1, game.state);
		waitFor(() -> game.state == 3);
		assertEquals(1, game.stage);
		assertEquals(3, game.lives);
		assertEquals(9, game.playerPlane.health);
		assertEquals(3, game.playerPlane.bombs);
		assertEquals(0, PlayerRole.roleType);
	}

	/** Past the scroll target the boss comes; the test weakens it so the fighter's shots kill it. */
	private void beatBoss() throws Exception {
		// A scroll of 20000 passes the stage's target, so the boss comes alone. At 1 hit point a
		// single shot kills it, and state 5 follows.
		game.boardRenderer.scroll = 20000;
		waitFor(() -> game.waveManager.sprites.size() == 1
				&& ((Hazard) game.waveManager.sprites.elementAt(0)).type == Hazard.bossTypeForLevel());
		((Hazard) game.waveManager.sprites.elementAt(0)).hitPoints = 1;
		waitFor(() -> game.state == 5);
		assertEquals(1, game.killCount);
	}

	@Test
	public void bossesLeadStageByStageToTheWinScreen() throws Exception {
		toMenu();
		choose(0);
		waitFor(() -> game.state == 3);
		beatBoss();
		// FIRE leaves state 5 for stage 2, and the kill count starts again at 0.
		press(action(Canvas.FIRE));
		assertEquals(2, game.stage);
		waitFor(() -> game.state == 3);
		assertEquals(0, game.killCount);

		pause();
		// Beating stage 7's boss leads to state 8 and then back to the menu.
		game.stage = 7;
		resume();
		beatBoss();
		press(action(Canvas.FIRE));
		assertEquals(8, game.state);
		waitFor(() -> game.state == 0);
	}
}
