/*
 * MIDlet entry point: the constructor publishes the static instance, sets running, then builds,
 * initialises and shows the GameCanvas. shutdown clears the flags and tells the platform the
 * MIDlet is finished.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class _Project extends MIDlet {
	
	public static boolean running;	///true khi ứng dụng đang chạy
	public GameCanvas game;
	public static _Project instance;
	
	public _Project () {
		instance = this;
		running = true;
		game = new GameCanvas ();
		game.init ();
		game.show (Display.getDisplay (this));		
	}

	public final void startApp() throws MIDletStateChangeException {
	}

	/**
	 * Pausing notifies the canvas only while a screen is active.
	 */
	public final void pauseApp() {
		if (game.currentScreen != null) 
			game.hideNotify();
	}

	public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		
		shutdown();
		
	}
	
	public final void shutdown () {
		
		instance = null;
		running = false;
		notifyDestroyed();
	}
	
}
