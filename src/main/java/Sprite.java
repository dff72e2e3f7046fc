import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * A sheet and the frames and states that its sprite file describes. The file is plain text,
 * integers separated by white space: the number of frames, then for each frame the x, y, width
 * and height of its rectangle on the sheet, its offset x, y from the actor's position, the number
 * of its hit boxes and each box's x, y, width and height from the actor's position; then the
 * number of states, and for each state its length followed by its frame numbers.
 */
public final class Sprite {

	public Image sheet;
	public int [][] frames;
	public int [][] states;

	public Sprite (String resource, Image sheet) {
		this.sheet = sheet;
		int [] data = readInts (resource);
		int p = 0;
		frames = new int [data [p++]][];
		for (int i = 0; i < frames.length; i++) {
			frames [i] = new int [7 + 4 * data [p + 6]];
			System.arraycopy (data, p, frames [i], 0, frames [i].length);
			p += frames [i].length;
		}
		states = new int [data [p++]][];
		for (int i = 0; i < states.length; i++) {
			states [i] = new int [data [p++]];
			System.arraycopy (data, p, states [i], 0, states [i].length);
			p += states [i].length;
		}
	}

	private static int [] readInts (String resource) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
		try {
			InputStream iStream = Sprite.class.getResourceAsStream (resource);
			for (int c = iStream.read (); c >= 0; c = iStream.read ()) {
				bytes.write (c);
			}
			iStream.close ();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		byte [] text = bytes.toByteArray ();
		// Every number takes at least one digit and one separator.
		int [] values = new int [text.length / 2 + 1];
		int count = 0;
		for (int i = 0; i < text.length; i++) {
			if (text [i] == '-' || (text [i] >= '0' && text [i] <= '9')) {
				int start = i;
				while (i + 1 < text.length && text [i + 1] >= '0' && text [i + 1] <= '9') {
					i++;
				}
				values [count++] = Integer.parseInt (new String (text, start, i + 1 - start));
			}
		}
		return values;
	}
}
