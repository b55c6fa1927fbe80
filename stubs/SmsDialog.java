import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the payment prompts of the SMS billing module, which is not part of this project.
 * It sends no SMS and always answers unpaid: a confirmed offer reports 0, like a declined one.
 * The trial still runs out TRIAL_MILLIS after setMidlet.
 */
public class SmsDialog {
	public static SmsDialog instance = new SmsDialog();
	/** Trial time, counted from setMidlet. */
	private static final long TRIAL_MILLIS = 5 * 60 * 1000L;
	/** Stays false in the game; only the tests that buy set it. */
	static boolean paid = false;
	private static MIDlet midlet;
	private static long lastTime;
	private static long elapsed;
	private GameListener listener;
	private String[] texts;
	private byte tag;
	private boolean active;
	private boolean exiting;
	private int width = 240;
	private int height = 320;

	public static void setMidlet(MIDlet m) {
		midlet = m;
		lastTime = System.currentTimeMillis();
	}

	public void setSize(int w, int h) {
		width = w;
		height = h;
	}

	public void setListener(GameListener listener) {
		this.listener = listener;
	}

	public void setPrompt(String[] texts, byte tag) {
		this.texts = texts;
		this.tag = tag;
		active = true;
	}

	public void showFirstPrompt() {
		setPrompt(GameConfig.repeatStartTexts, (byte) 0);
	}

	public void showSecondPrompt() {
		setPrompt(GameConfig.saveGameTexts, (byte) 1);
	}

	public void startSending() {
		setPrompt(GameConfig.oneTimeActivationTexts, (byte) 2);
	}

	public void showExit() {
		exiting = true;
		setPrompt(GameConfig.freeDownloadTexts, (byte) 0);
	}

	public boolean isActive() {
		return active;
	}

	public boolean isSent() {
		return paid;
	}

	public boolean isMaxSent() {
		return paid;
	}

	/**
	 * Only forward steps of the clock count, so setting the date back does not lengthen the trial.
	 */
	public boolean isTimeUp() {
		long now = System.currentTimeMillis();
		if (now > lastTime) {
			elapsed += now - lastTime;
		}
		lastTime = now;
		return elapsed >= TRIAL_MILLIS;
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		GraphicsUtil.drawTextLines(g, texts, 0, texts.length, 40, 0xFFFFFF);
		g.setColor(0xFF0000);
		int y = height - GraphicsUtil.smallFont.getHeight();
		g.drawString("确定", 0, y, 0);
		g.drawString("取消", width - GraphicsUtil.smallFont.stringWidth("取消"), y, 0);
	}

	/**
	 * 1000 confirms and 1001 cancels; both close the prompt.
	 */
	public void onKey(int key) {
		if (key != 1000 && key != 1001) {
			return;
		}
		active = false;
		if (exiting) {
			try {
				if (key == 1000) {
					midlet.platformRequest(GameConfig.moreGamesUrl);
				}
			} catch (Exception e) {
			}
			midlet.notifyDestroyed();
			return;
		}
		listener.onEvent(paid && key == 1000 ? 1 : 0, tag);
	}
}
