import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas: it owns the game loop, hands key and pointer input to GameScreen and
 * lets GameScreen paint.
 */
public final class GameCanvas extends Canvas implements Runnable {

	public static Font font = Font.getFont (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static int lineHeight = font.getHeight ();
	/// thời gian một nhịp (ms)
	private static final int TICK = 80;
	public GameScreen currentScreen;
	private GameManager manager;

	/**
	 * GameManager.init runs first, because it sets parent, which GameManager.setScreen reads;
	 * then setGame opens screen 0.
	 */
	public final void init () {
		manager = new GameManager ();
		GameScreen screen = new GameScreen ();
		manager.init (screen);
		screen.setGame (manager);
		currentScreen = screen;
	}

	public final void show (Display display) {
		setFullScreenMode (true);
		display.setCurrent (this);
		new Thread (this).start ();
	}

	/** Each tick: input, then logic, then a repaint, until the MIDlet stops running. */
	public final void run () {
		while (_Project.running) {
			long start = System.currentTimeMillis ();
			currentScreen.update ();
			currentScreen.tick ();
			repaint ();
			serviceRepaints ();
			long wait = TICK - (System.currentTimeMillis () - start);
			try {
				Thread.sleep (wait > 0 ? wait : 1);
			} catch (InterruptedException ex) {
				return;
			}
		}
	}

	protected final void paint (Graphics g) {
		currentScreen.paint (g);
	}

	protected final void keyPressed (int keyCode) {
		currentScreen.lastKey = keyCode;
	}

	protected final void keyReleased (int keyCode) {
		currentScreen.keyState = keyCode;
	}

	protected final void pointerPressed (int x, int y) {
		currentScreen.setTouchPoint (x, y);
	}

	protected final void pointerReleased (int x, int y) {
		currentScreen.clearTouchPoint (x, y);
	}

	/** Pauses play behind the continue prompt and stops the music. */
	public final void hideNotify () {
		currentScreen.paused = true;
		manager.stopSound ();
	}
}
