/*
 * Exiting from the main menu must store the unlocks before it shows the more-games prompt.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest extends Emulator {

	@Test
	public void exitStoresTheUnlocksAndEndsAtTheMoreGamesPrompt() throws Exception {
		start();
		PlayerRole.unlockState[0][1] = 1;
		// Index -1 presses UP once, which wraps to the last item.
		choose(-1);
		waitFor(() -> SmsDialog.instance.isActive());
		assertSame(GameConfig.freeDownloadTexts, prompt());
		PlayerRole.unlockState[0][1] = 0;
		game.playerPlane.loadUnlocks();
		assertEquals(1, PlayerRole.unlockState[0][1]);
	}
}
