import javax.microedition.lcdui.Graphics;

/** A figure drawn from a Sprite: its place, the state it plays and the frame it shows. */
public final class Actor {

	public int x;
	public int y;
	public boolean visible = true;
	public int state;
	/** Set once the state's sequence has run to its end. */
	public boolean finished;
	/** While set, draw does not step the sequence. */
	public boolean scrolling;
	private Sprite sprite;
	private int frame;
	private int step;

	public Actor (Sprite sprite) {
		this.sprite = sprite;
		setState (0);
	}

	public final void setPosition (int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void moveBy (int dx, int dy) {
		x += dx;
		y += dy;
	}

	/** Starts sequence n from its first frame. */
	public final void setState (int n) {
		state = n;
		step = 0;
		frame = sprite.states [n][0];
		finished = false;
	}

	public final void setFrame (int n) {
		frame = n;
	}

	public final void paint (Graphics g) {
		if (!visible)
			return;
		int [] f = sprite.frames [frame];
		g.drawRegion (sprite.sheet, f [0], f [1], f [2], f [3], 0, x + f [4], y + f [5],
				Graphics.TOP | Graphics.LEFT);
	}

	/** Paints, then steps the sequence; at its end it starts over and finished is set. */
	public final void draw (Graphics g) {
		paint (g);
		if (scrolling)
			return;
		int [] sequence = sprite.states [state];
		if (++step == sequence.length) {
			step = 0;
			finished = true;
		}
		frame = sequence [step];
	}

	public final int width () {
		return sprite.frames [frame][2];
	}

	public final int hitCount () {
		return sprite.frames [frame][6];
	}

	/**
	 * True when a hit box of this actor, moved by dx and dy, overlaps one of other's, and both
	 * actors are visible. Hit boxes are always used, whatever pixelLevel says.
	 */
	public final boolean collidesWith (Actor other, int dx, int dy, boolean pixelLevel) {
		if (!visible || !other.visible)
			return false;
		int [] a = sprite.frames [frame];
		int [] b = other.sprite.frames [other.frame];
		for (int i = 7; i < a.length; i += 4) {
			for (int j = 7; j < b.length; j += 4) {
				if (GameUtils.intersectRect (x + dx + a [i], y + dy + a [i + 1], a [i + 2], a [i + 3],
						other.x + b [j], other.y + b [j + 1], b [j + 2], b [j + 3]))
					return true;
			}
		}
		return false;
	}
}
