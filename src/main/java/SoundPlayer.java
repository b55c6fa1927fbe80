import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays one MIDI resource at a time; a phone with no sound simply stays silent.
 */
public class SoundPlayer {
	private Player player;

	/**
	 * Plays "/" + name + ".mid"; a loopCount of -1 loops for ever.
	 */
	public void play(String name, int loopCount) {
		stop();
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream("/" + name + ".mid"), "audio/midi");
			player.setLoopCount(loopCount);
			player.start();
		} catch (Exception e) {
		}
	}

	public void stop() {
		if (player == null)
			return;
		try {
			player.stop();
			player.close();
		} catch (Exception e) {
		}
		player = null;
	}
}
