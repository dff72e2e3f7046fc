import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers for GameScreen. Colours are 0xRRGGBB; anchors are Graphics anchors, where 0
 * stands for TOP | LEFT.
 */
public final class DrawUtils {

	/**
	 * The Sprite.TRANS_ value for each of the project's transform codes 0 to 7 (see
	 * GameUtils.rotateRect): NONE, ROT90, ROT180, ROT270, MIRROR, MIRROR_ROT90, MIRROR_ROT180
	 * and MIRROR_ROT270.
	 */
	private static final int [] TRANS = {0, 5, 3, 6, 2, 7, 1, 4};

	public static final void fillRect (Graphics g, int x, int y, int w, int h, int rgb) {
		g.setColor (rgb);
		g.fillRect (x, y, w, h);
	}

	public static final void drawImage (Graphics g, Image img, int x, int y, int anchor) {
		g.drawImage (img, x, y, anchor);
	}

	public static final void drawImageTransformed (Graphics g, Image img, int x, int y, byte code, int anchor) {
		g.drawRegion (img, 0, 0, img.getWidth (), img.getHeight (), TRANS [code], x, y, anchor);
	}

	/** Text in rgb with a one-pixel outline in outlineRgb. */
	public static final void drawText (Graphics g, String s, int x, int y, int rgb, int outlineRgb, int anchor) {
		g.setColor (outlineRgb);
		g.drawString (s, x - 1, y, anchor);
		g.drawString (s, x + 1, y, anchor);
		g.drawString (s, x, y - 1, anchor);
		g.drawString (s, x, y + 1, anchor);
		drawTextPlain (g, s, x, y, rgb, anchor);
	}

	public static final void drawTextPlain (Graphics g, String s, int x, int y, int rgb, int anchor) {
		g.setColor (rgb);
		g.drawString (s, x, y, anchor);
	}

	/** drawText moved by dx, dy. */
	public static final void drawTextOffset (Graphics g, String s, int x, int y, int dx, int dy,
			int rgb, int outlineRgb, int anchor) {
		drawText (g, s, x + dx, y + dy, rgb, outlineRgb, anchor);
	}

	/**
	 * Draws value digit by digit from strip, ten cells of cellW by cellH for 0 to 9, gap pixels
	 * apart; the anchor places the whole number. The flag is false at every call and unused.
	 */
	public static final void drawDigits (Graphics g, Image strip, int value, int x, int y,
			int cellW, int cellH, int gap, boolean flag, int anchor) {
		String digits = String.valueOf (value);
		int width = digits.length () * (cellW + gap) - gap;
		x = left (x, width, anchor);
		y = top (y, cellH, anchor);
		for (int i = 0; i < digits.length (); i++) {
			g.drawRegion (strip, (digits.charAt (i) - '0') * cellW, 0, cellW, cellH, 0,
					x + i * (cellW + gap), y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** A line from (x1, y1) to (x2, y2): the hook's rope. */
	public static final void drawLine (Graphics g, int x1, int y1, int x2, int y2, int rgb) {
		g.setColor (rgb);
		g.drawLine (x1, y1, x2, y2);
	}

	/** Fills with argb, whose top byte is the alpha. */
	public static final void drawFadeRect (Graphics g, int x, int y, int w, int h, int argb, int anchor) {
		int [] row = new int [w];
		for (int i = 0; i < w; i++) {
			row [i] = argb;
		}
		x = left (x, w, anchor);
		y = top (y, h, anchor);
		for (int j = 0; j < h; j++) {
			g.drawRGB (row, 0, w, x, y + j, w, 1, true);
		}
	}

	private static int left (int x, int w, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0)
			return x - w / 2;
		return (anchor & Graphics.RIGHT) != 0 ? x - w : x;
	}

	private static int top (int y, int h, int anchor) {
		if ((anchor & Graphics.VCENTER) != 0)
			return y - h / 2;
		return (anchor & Graphics.BOTTOM) != 0 ? y - h : y;
	}
}
