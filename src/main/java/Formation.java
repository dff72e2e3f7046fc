/*
 * Places one Actor per table column on a 16-pixel grid, with type[0][0] choosing sprite and kind,
 * then records the group's left edge and width, and paints and scrolls all the Actors together.
 */
import javax.microedition.lcdui.Graphics;

public final class Formation {
    
    public Actor[] items;
    public int x;
    public int[][] type;
    public int slots;
    public byte kind;
    
    public Formation (int posX, Sprite sOne, Sprite sTwo, int[][] type) {
        this.type = type;
        this.x = posX;
        
        slots = this.type [0].length;
        items = new Actor[slots];
        
        int max = 0;
        
        /// @Note: khởi tạo giá trị item     
        if (this.type [0][0] == 1) {
            kind = 1;
            for (int i=0; i<slots; i++) {
            	items [i] = new Actor (sTwo);
            	items [i].setPosition (this.x + this.type [1] [i]*16, 
            	282 - this.type [2] [i]*16);
            	if (items[i].x > max) {
                    max = items [i].x;
                }
            }
        } else {
            kind = 5;
            for (int i=0; i<slots; i++) {
                items [i] = new Actor (sOne);
                items[i].setPosition(this.x + this.type[1][i]*16, 282 - this.type[2][i]*16);
                if (items[i].x > max) {
                    max = items[i].x;
                }
            }
        }
        
        // Width runs from the left edge to the right side of the rightmost cell: posX 100 with
        // columns {0,2} puts Actors at 100 and 132, so extent is 48.
        extent = max + 16 - this.x;
    }
    
    public final void draw (Graphics g) {
    	
        for (int i = 0; i < slots; i++) {
        	items [i].paint (g);
        }
    }
    
    public int extent;
    
    public final void moveBy (byte stepX) {
        
        for (int i=0; i<slots; i++) {
        	items [i].moveBy (-stepX, 0);
        }
        // x moves with the Actors so that x plus extent keeps marking the group's right edge.
        this.x -= stepX;
    }
}
