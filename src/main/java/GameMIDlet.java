/*
 * MIDlet entry point: it sets up GameConfig, shows a GameScreen and starts the canvas loop on a
 * new thread from the constructor. When runLoop returns true, the exit dialog is shown and the
 * screen repainted; the lifecycle callbacks do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {
	private GameScreen canvas;
	
	public GameMIDlet() {
		GameConfig.initConfig(this);
		canvas = new GameScreen();
		Display.getDisplay(this).setCurrent(canvas);
		new Thread(this).start();
		
	}
	
	public void run() {
		if(canvas.runLoop()) {
			SmsDialog.instance.showExit();
			canvas.repaint();
		}
	}

	public void destroyApp(boolean unconditional) {

	}

	public void pauseApp() {
		
	}

	public void startApp() {

	}

}
