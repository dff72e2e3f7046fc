import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import java.util.concurrent.Semaphore;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.sound.midi.Sequence;

import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.cldc.sms.Connection;

/**
 * Starts _Project in MicroEmulator headless, loaded through its MIDlet class loader as the host
 * loads it, stops its loop and then runs it a tick at a time: input, logic, paint.
 */
public class Host {

	public final Object midlet, canvas, screen, game;
	private final Image image = Image.createImage(240, 320);
	private final Graphics graphics = image.getGraphics();

	public static Host start() {
		Connection.accept = false;
		Connection.hold = new Semaphore(0);
		Connection.sent.clear();
		Headless.main(new String[] {"--appclasspath", "target/classes", "_Project"});
		return new Host();
	}

	/** The same emulator, and so the same record stores, starts the MIDlet again. */
	public Host restart() {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return new Host();
	}

	private Host() {
		midlet = MIDletBridge.getCurrentMIDlet();
		set(midlet.getClass(), "running", false);
		while (Thread.getAllStackTraces().values().stream().anyMatch(
				stack -> Arrays.stream(stack).anyMatch(frame -> frame.getClassName().equals("GameCanvas")))) {
			Thread.yield();
		}
		canvas = get(midlet, "game");
		screen = get(canvas, "currentScreen");
		game = get(canvas, "manager");
	}

	public void tick(int n) {
		for (int i = 0; i < n; i++) {
			call(screen, "update");
			call(screen, "tick");
			call(canvas, "paint", graphics);
		}
	}

	public void press(int key) {
		call(canvas, "keyPressed", key);
		tick(1);
	}

	public void release(int key) {
		call(canvas, "keyReleased", key);
		tick(1);
	}

	public void tap(int x, int y) {
		call(canvas, "pointerPressed", x, y);
		tick(1);
		call(canvas, "pointerReleased", x, y);
	}

	public int screenNo() {
		return num(game.getClass(), "screen");
	}

	/** Ticks until screen n shows with no transition running. */
	public void until(int n) {
		for (int i = 0; i < 300 && (screenNo() != n || (Boolean) get(screen, "starting")); i++) {
			tick(1);
		}
		Assert.assertEquals(n, screenNo());
	}

	/** From the launch to the sound prompt. */
	public Host prompt() {
		until(0);
		for (int i = 0; i < 300 && num(game, "stage") < 1; i++) {
			tick(1);
		}
		return this;
	}

	/** From the launch through the sound prompt to the main menu. */
	public Host menu(boolean sound) {
		prompt();
		press(sound ? -6 : -7);
		until(2);
		return this;
	}

	/** Start in the main menu, then an activation that the test gateway accepts: the loading screen. */
	public Host activate() {
		Connection.accept = true;
		set(game, "stage", 0);
		press(-5);
		until(14);
		press(-6);
		sent(1);
		until(15);
		press(-6);
		sent(1);
		press(-5);
		Assert.assertEquals(12, screenNo());
		return this;
	}

	/** From the main menu into play, through the activation unless it is paid already. */
	public Host play() {
		if ((Boolean) get(game, "paid")) {
			set(game, "stage", 0);
			press(-5);
		} else {
			activate();
		}
		until(3);
		return this;
	}

	/** The length in ticks of the MIDI track that plays: 1920 cover.mid, 2880 game.mid; 0 for none. */
	public long music() {
		Player player = (Player) get(game, "player");
		if (player == null || player.getState() != Player.STARTED) {
			return 0;
		}
		return ((Sequence) get(player, "sequence")).getTickLength();
	}

	public Object create(String className, Object... args) throws Exception {
		Class<?> c = Class.forName(className, true, midlet.getClass().getClassLoader());
		return c.getConstructors()[0].newInstance(args);
	}

	/** Lets the gateway send one SMS, waits for the task to end and ticks once so the game reads it. */
	public void sent(int expected) {
		Object task = get(game, "task");
		Connection.hold.release();
		int status = 0;
		for (int i = 0; i < 3000 && ((status = num(task, "status")) == 0 || status == 4); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		Assert.assertEquals(expected, status);
		tick(1);
	}

	public int rgb(int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}

	/** How many pixels of the rectangle x, y, w, h are of colour rgb. */
	public int count(int x, int y, int w, int h, int rgb) {
		int n = 0;
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				n += rgb(i, j) == rgb ? 1 : 0;
			}
		}
		return n;
	}

	private static Field field(Object o, String name) {
		for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException(name);
	}

	public static Object get(Object o, String name) {
		try {
			return field(o, name).get(o instanceof Class ? null : o);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static int num(Object o, String name) {
		return ((Number) get(o, name)).intValue();
	}

	public static void set(Object o, String name, Object value) {
		Field f = field(o, name);
		try {
			f.set(o instanceof Class ? null : o, f.getType() == byte.class ? (Object) ((Number) value).byteValue() : value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static Object call(Object o, String name, Object... args) {
		for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					Class<?>[] types = m.getParameterTypes();
					for (int i = 0; i < args.length; i++) {
						if (types[i] == byte.class) {
							args[i] = ((Number) args[i]).byteValue();
						}
					}
					m.setAccessible(true);
					try {
						return m.invoke(o instanceof Class ? null : o, args);
					} catch (InvocationTargetException e) {
						throw new RuntimeException(e.getCause());
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		throw new IllegalArgumentException(name);
	}
}
