/*
 * Static helpers for the game: loading PNG images, nonnegative random ints, reading text stored as
 * two-byte characters, wrapping text to a pixel width, inclusive rectangle hit tests, and
 * remapping a rectangle for one of eight transform codes.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameUtils {
	
	private static Random random = new Random ();
	
	public static final Image loadImage (String filename) {
		
		Image image = null;
		try {
			image = Image.createImage ("/" + filename + ".png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return image;
	}
	
	/** tạo một số integer ngẫu nhiên nằm trong khoảng [0, range) */
	public static final int randomInt (int range) { 
		// Masking clears the sign bit so the remainder is never negative; randomInt(100) yields 0
		// to 99, and a range of 0 throws.
		return (random.nextInt () & 0x7FFFFFFF) % range;
	}
	
	/** đọc một tập tin text */
	public static final String readTextResource (String path) {
		
		InputStream iStream = path.getClass ().getResourceAsStream ("/" + path);
		StringBuffer sb = new StringBuffer ();
		try {
		    // The first two bytes are skipped. A missing resource leaves iStream null, and the
		    // caught exception then gives an empty result.
		    iStream.read ();
		    iStream.read ();
			int a, b;
		    while (true) {
		        a = iStream.read ();
		        b = iStream.read ();
		        if (((a | b) < 0))
		            break;
		        // Each character is two bytes, low byte first, so 0x41 then 0x00 gives 'A'; the
		        // loop stops once either read hits end of stream.
		        sb.append ((char) ((char) ((a | (b << 8))) & 0xFFFF));
		    }
		    iStream.close ();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return sb.toString();
	}

	/** tách các câu của doạn văn ra riêng từng dòng một */
	public static final String[] wrapText (String str, Font font, int width)  {
		Vector v = new Vector();
		int	index = 1,end = 0;

		while (!str.equals (""))   {
			
			// A line that ends in a newline is taken whole when it fits, minus the character just
			// before the newline, so "ab\r\ncd" yields "ab".
			if ((end = str.indexOf("\n")) > 0 && font.stringWidth (str.substring(0,end)) < width)   {
				v.addElement (str.substring(0,end-1));
				str = str.substring (end +1);
				index = end +1;
				continue;
			}
				
			// Otherwise index, carried over from the previous line as a first guess, shrinks until
			// the prefix fits or grows while one more character still fits.
			if (index >= str.length ()) 
				index = str.length (); 
			else   {
				if (font.stringWidth(str.substring(0, index)) > width) {
					for(; index<str.length() && font.stringWidth(str.substring(0, index)) > width ;
					index --);
					
				} else {
					for(; index<str.length() && font.stringWidth(str.substring(0, index + 1)) <= width;
					index ++);
				}
			}
		
			v.addElement (str.substring(0, index));
			str = str.substring(index);
		}

		String [] textLines = new String [v.size ()];

		for (index =0 ; index < textLines.length ; index ++)   
			textLines [index] = v.elementAt(index).toString().trim();

		return textLines;
	}
	
	public static final boolean containsPoint (int regX, int regY, int x, int y, int width, int height) {
		
		if (regX >= x && regX <= x + width)
			if (regY >= y && regY <= y + height)
				return true;
			else 
				return false;
		else 
			return false;
	}
	
	/**
	 * Edges are inclusive, so rectangles that only touch count as intersecting.
	 */
	public static final boolean intersectRect (int regX, int regY, int w, int h,
										int x2, int y2, int w2, int h2) {
		
		if (regY + h >= y2 && regY <= y2 + h2)
			if (regX + w >= x2 && regX <= x2 + w2)
				return true;
			else
				return false;
		else
			return false;
													
	}
	
	/**
	 * reg holds x, y, width and height. Codes 1, 3, 5 and 7 swap width and height, and code 2
	 * turns {2,3,4,5} into {-6,-8,4,5}. Any other code returns all zeros.
	 */
	public static final int [] rotateRect (int [] reg, int trans) {
		
		int [] result = new int [4];
		int tempX = 0, tempY = 0;
		int nReg = 0, nRex = 0;

		switch (trans) {
			case 0 :
				tempX = reg [0]; tempY = reg [1];
				nReg = reg [2]; nRex = reg [3];
				break;
			case 1 :
				tempX = - (reg [1] + reg [3]); tempY = reg [0];
				nReg = reg [3]; nRex = reg [2];
				break;
			case 2 :
				tempX = - (reg [0] + reg [2]); tempY = - (reg [1] + reg [3]);
				nReg = reg [2]; nRex = reg [3];
				break;
			case 3 :
				tempX = reg [1]; tempY = - (reg [0] + reg [2]);
				nReg = reg [3]; nRex = reg [2];
				break;
			case 4 :
				tempX = - (reg [0] + reg [2]); tempY = reg [1];
				nReg = reg [2]; nRex = reg [3];
				break;
			case 5 : 
				tempX = - (reg [1] + reg [3]); tempY = - (reg [0] + reg [2]);
				nReg = reg [3]; nRex = reg [2];
				break;
			case 6:
				tempX = reg [0]; tempY = - (reg [1] + reg [3]);
				nReg = reg [2]; nRex = reg [3];
				break;
			case 7 :
				tempX = reg [1]; tempY = reg [0];
				nReg = reg [3]; nRex = reg [2];
				break;
		}

		result [0] = tempX; result [1] = tempY;
		result [2] = nReg; result [3] = nRex;
		
		return result;
	}
}
