/*
 * Drives battles in the running game. Each test starts from quietBattle's paused, empty sky, sets
 * fields while the popup freezes the loop, then resumes and waits on what the game's thread
 * changes. Key presses run on the test thread, so their effects are asserted at once, and
 * SmsDialog.paid picks whether a confirmed offer pays.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class BattleTest extends Emulator {

	@Before
	public void battle() throws Exception {
		start();
		quietBattle();
	}

	@Test
	public void leftMovesTheFighterUntilTheEdgeAndReleaseStopsIt() throws Exception {
		PlayerRole plane = game.playerPlane;
		int x = plane.posX;
		resume();
		game.keyPressed(action(Canvas.LEFT));
		waitFor(() -> plane.posX < x);
		// The fighter must stop at x 1 and stay there while the key is held.
		waitFor(() -> plane.posX == 1);
		Thread.sleep(300);
		assertEquals(1, plane.posX);
		game.keyReleased(action(Canvas.LEFT));
		Thread.sleep(300);
		assertEquals(0, plane.velX);
		assertEquals(1, plane.posX);
	}

	@Test
	public void shotsKillAnEnemyInFrontAndItDrops() throws Exception {
		// At the fighter's x the stone lies in the path of its shots; the kill and the dropped
		// item come later in the loop.
		Hazard stone = enemy(Hazard.TYPE_STONE, game.playerPlane.posX, 100);
		resume();
		waitFor(() -> !stone.alive);
		assertTrue(stone.hitPoints <= 0);
		assertEquals(1, game.killCount);
		assertFalse(items().isEmpty());
	}

	@Test
	public void weaponItemSetsTheLevelAndScoreItemAddsScoreAndCoins() throws Exception {
		PlayerRole plane = game.playerPlane;
		// Both items lie on the fighter, so they are picked up at once: type 3 sets the weapon
		// level to 3, and type 9 adds 1 to score and coins.
		items().addElement(new Collectible(3, plane.posX + 5, plane.posY));
		items().addElement(new Collectible(9, plane.posX + 5, plane.posY));
		int score = game.score;
		int coins = game.coinCount;
		resume();
		waitFor(() -> items().isEmpty());
		assertEquals(3, plane.levels[PlayerRole.roleType]);
		assertEquals(1, game.itemCount);
		assertEquals(score + 1, game.score);
		assertEquals(coins + 1, game.coinCount);
	}

	/**
	 * This 7 by 7 bullet sits 10 pixels inside the fighter, so it overlaps the 29 by 26 box of
	 * checkPlayerHit: x from posX+10 to posX+17 lies within posX to posX+29.
	 */
	private void shootPlayer() {
		EnemyPlane bullet = new EnemyPlane();
		bullet.type = 8;
		bullet.width = 7;
		bullet.height = 7;
		bullet.posX = game.playerPlane.posX + 10;
		bullet.posY = game.playerPlane.posY + 10;
		game.bulletManager.add(bullet);
	}

	@Test
	public void hitsTakeHealthThenLivesThenOfferRevival() throws Exception {
		PlayerRole plane = game.playerPlane;
		shootPlayer();
		resume();
		waitFor(() -> plane.health == 8);

		pause();
		plane.health = 1;
		plane.blinking = false;
		shootPlayer();
		resume();
		// At 1 health the hit costs a life: state 10 comes with lives going from 3 to 2, then the
		// battle returns with health 9.
		waitFor(() -> game.state == 10);
		assertEquals(2, game.lives);
		waitFor(() -> game.state == 3);
		assertTrue(plane.alive);
		assertEquals(9, plane.health);

		// The paid round goes first because its revival keeps the battle going for the unpaid
		// round, which ends at the menu.
		for (int paid = 1; paid >= 0; paid--) {
			pause();
			SmsDialog.paid = paid == 1;
			game.lives = 1;
			plane.health = 1;
			plane.blinking = false;
			shootPlayer();
			resume();
			waitFor(() -> SmsDialog.instance.isActive());
			assertSame(GameConfig.repeatStartTexts, prompt());
			press(action(Canvas.FIRE));
			assertFalse(SmsDialog.instance.isActive());
			assertEquals(paid == 1 ? 3 : 0, game.state);
			assertEquals(paid == 1 ? 9 : 0, plane.health);
		}
	}

	@Test
	public void bombClearsEnemiesAndWhenSpentIsOffered() throws Exception {
		PlayerRole plane = game.playerPlane;
		plane.bombs = 3;
		Hazard enemy = enemy(Hazard.TYPE_PLANE, 100, 100);
		resume();
		// With bombs left, '5' spends one and kills the enemy at once; with none it offers more,
		// and only a paid confirmation gives 9.
		press('5');
		assertEquals(2, plane.bombs);
		assertFalse(enemy.alive);
		Hazard next = enemy(Hazard.TYPE_STONE, 50, 150);
		waitFor(() -> !next.alive);
		assertEquals(1, game.killCount);

		plane.bombs = 0;
		for (int paid = 0; paid < 2; paid++) {
			SmsDialog.paid = paid == 1;
			press('5');
			assertSame(GameConfig.bigDrawTexts, prompt());
			press(action(Canvas.FIRE));
			assertFalse(SmsDialog.instance.isActive());
			assertEquals(paid == 1 ? 9 : 0, plane.bombs);
		}
	}

	@Test
	public void sideFireIsOfferedWhileLockedAndTogglesOnceBought() throws Exception {
		String[][] texts = {GameConfig.assistFireTexts, GameConfig.machineGunFireTexts};
		int[] keys = {'7', '9'};
		resume();
		for (int option = 0; option < 2; option++) {
			// While locked, keys '7' and '9' offer options 0 and 1; once bought, each press flips
			// the private enabled flag with no prompt.
			byte[] unlocked = PlayerRole.unlockState[PlayerRole.roleType];
			byte[] enabled = ((byte[][]) get(PlayerRole.class, "shotEnabled"))[PlayerRole.roleType];
			unlocked[option] = 0;
			for (int paid = 0; paid < 2; paid++) {
				SmsDialog.paid = paid == 1;
				press(keys[option]);
				assertSame(texts[option], prompt());
				press(action(Canvas.FIRE));
				assertEquals(paid, unlocked[option]);
			}
			assertEquals(1, enabled[option]);
			press(keys[option]);
			assertEquals(0, enabled[option]);
			press(keys[option]);
			assertEquals(1, enabled[option]);
			assertFalse(SmsDialog.instance.isActive());
		}
	}

	@Test
	public void popupOffersTheLockedFighterAndTheSave() throws Exception {
		PlayerRole.roleType = 0;
		PlayerRole.unlockFlags[1] = false;
		resume();
		for (int paid = 0; paid < 2; paid++) {
			SmsDialog.paid = paid == 1;
			// The popup's first item offers fighter 1 while it is locked. After paying, choosing
			// it again switches to that fighter, and loadUnlocks shows the unlock was stored.
			press(-7);
			press(action(Canvas.FIRE));
			assertSame(GameConfig.vipWarMachineTexts, prompt());
			press(action(Canvas.FIRE));
			assertEquals(0, PlayerRole.roleType);
		}
		press(-7);
		press(action(Canvas.FIRE));
		assertEquals(1, PlayerRole.roleType);
		PlayerRole.unlockFlags[1] = false;
		game.playerPlane.loadUnlocks();
		assertTrue(PlayerRole.unlockFlags[1]);

		SmsDialog.paid = false;
		press(-7);
		press(action(Canvas.DOWN));
		press(action(Canvas.FIRE));
		assertSame(GameConfig.saveGameTexts, prompt());
		press(action(Canvas.FIRE));
		assertFalse(RecordStorage.hasRecord(game));
		// Once paid, the save item writes the record with no prompt.
		SmsDialog.paid = true;
		press(-7);
		press(action(Canvas.DOWN));
		press(action(Canvas.FIRE));
		assertFalse(SmsDialog.instance.isActive());
		assertTrue(game.hasSave);
		assertTrue(RecordStorage.hasRecord(game));
	}

	@Test
	public void activationDeclinedEndsTheBattleWithThePopupClosed() throws Exception {
		// Result 0 with tag 2 is a declined activation prompt; it must end the battle at the menu
		// with the popup closed.
		game.onEvent(0, (byte) 2);
		assertEquals(0, game.state);
		assertFalse(game.popupMenu.isVisible());
	}
}
