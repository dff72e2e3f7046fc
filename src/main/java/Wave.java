import javax.microedition.lcdui.Graphics;

public final class Wave {
    
    public int count;
    public byte type;
    public Actor[] sprites;
    public byte inter;
    public int spriteSlots;
    public int startX;
 
    public byte Max = 5;
    public byte Min = 3;
    
    public byte maxGroup, minGroup;
    public byte maxSingle, minSingle;
    
    public Wave (byte waveType, int stage, Sprite image, int posX) {
        
    	// Stages 4 and 5 also set the static GameScreen odds, which stay in force for later waves.
    	// Stages 0 to 3 keep whatever odds are already set.
    	switch (stage) {
    		case 0 : case 1 :
    			this.maxGroup = 1;	/// số lần xuất hiện của nhóm lớn
    			this.minGroup = 1;	/// số lần xuất hiện của nhóm lớn
    			this.maxSingle = 2;	/// số lần xuất hiện của nhóm nhỏ
    			this.minSingle = 1;		/// số lần xuất hiện của nhóm nhỏ
    			break;
    			
    		case 2 :
    			this.maxGroup = 2;	/// số lần xuất hiện của nhóm lớn
    			this.minGroup = 1;	/// số lần xuất hiện của nhóm lớn
    			this.maxSingle = 2;	/// số lần xuất hiện của nhóm nhỏ
    			this.minSingle = 2;		/// số lần xuất hiện của nhóm nhỏ
    			break;
    		case 3:
    			this.maxGroup = 2;	/// số lần xuất hiện của nhóm lớn
    			this.minGroup = 1;	/// số lần xuất hiện của nhóm lớn
    			this.maxSingle = 3;	/// số lần xuất hiện của nhóm nhỏ
    			this.minSingle = 2;		/// số lần xuất hiện của nhóm nhỏ
    			break;
    			

    			
    		case 4 :
    			this.maxGroup = 3;	/// số lần xuất hiện của nhóm lớn
    			this.minGroup = 1;	/// số lần xuất hiện của nhóm lớn
    			
    			GameScreen.smallWaveOdds = 20;
    			GameScreen.bigWaveOdds = 50;
    			
    			this.maxSingle = 3;	/// số lần xuất hiện của nhóm nhỏ
    			this.minSingle = 2;		/// số lần xuất hiện của nhóm nhỏ
    			break;
    			
    		case 5 :
    			this.maxGroup = 4;	/// số lần xuất hiện của nhóm lớn
    			this.minGroup = 2;	/// số lần xuất hiện của nhóm lớn
    			GameScreen.smallWaveOdds = 15;
    			GameScreen.bigWaveOdds = 60;
    			this.maxSingle = 3;	/// số lần xuất hiện của nhóm nhỏ
    			this.minSingle = 2;		/// số lần xuất hiện của nhóm nhỏ
    			break;
    	}
    	
        type = waveType;
        inter = -1;
        this.startX = posX;
        
        switch (type) {
            
            case SoundWave:
                this.startX = posX; /// update position X
                
                int rand;
                ///@Note: loại sóng nhỏ
                if ((rand = GameUtils.randomInt (100)) < GameScreen.smallWaveOdds) {
                    inter = SmallThunder;
                    count = GameUtils.randomInt (Max - Min + 1)  + Min;
                    spriteSlots = count;
                    sprites = new Actor [count];
                    for (int i=0; i<sprites.length; i++) {
                        sprites [i] = new Actor (image);
                        sprites [i].setFrame (0);
                        sprites [i].setPosition (posX + i*48, 320);
                    }
                }
                ///@Note: loại sóng to
                else if (rand < GameScreen.smallWaveOdds + GameScreen.bigWaveOdds && stage > 0) {
                    inter = BigThunder;
                    count = GameUtils.randomInt (maxGroup - minGroup + 1)  + minGroup;
                    // Big waves leave a gap between actors: a count of 2 gives 5 slots, with
                    // actors at posX+48 and posX+144.
                    spriteSlots = count*2 + 1;
                    sprites = new Actor [count];
                    for (int i=0; i<sprites.length; i++) {
                        sprites [i] = new Actor (image);
                        sprites [i].setFrame (1);
                        sprites [i].setPosition (48 + posX + i*48*2, 320);
                    }
                }
                ///@Note: loại sóng âm
                else {
                    // Sound waves create no actors, and sprites stays null; draw ignores this
                    // inter value.
                    inter = Sound;
                    count = GameUtils.randomInt (maxSingle - minSingle + 1)  + minSingle;
                    spriteSlots = count;
                }
                break;
                
            case MixtureWave: case MixtureGood:
                this.startX = posX; /// update position X
                
                ///@Note: loại sóng to
                
                if ((rand = GameUtils.randomInt (100)) < GameScreen.bigWaveOdds && stage > 3 && type == MixtureGood) {
                    inter = BigThunder;
                    count = GameUtils.randomInt (maxGroup - minGroup + 1)  + minGroup;
                    spriteSlots = count*2 + 1;
                    sprites = new Actor [count];
                    for (int i=0; i<sprites.length; i++) {
                        sprites [i] = new Actor (image);
                        sprites [i].setFrame (1);
                        sprites [i].setPosition (48 + posX + i*48*2, 320);
                    }
                } 
                ///@Note: loại sóng nhỏ
                else {
                    inter = SmallThunder;
                    count = GameUtils.randomInt (Max - Min + 1)  + Min;
                    spriteSlots = count;
                    sprites = new Actor [count];
                    for (int i=0; i<sprites.length; i++) {
                        sprites [i] = new Actor (image);
                        sprites [i].setFrame (0);
                        sprites [i].setPosition (posX + i*48, 320);
                    }
                }
                break;
                
            case InitWave:
                this.startX = posX;
                inter = SmallThunder;
                count = 6;
                spriteSlots = count;
                sprites = new Actor [count];
                for (int i=0; i<sprites.length; i++) {
                    sprites [i] = new Actor (image);
                    sprites [i].setFrame (0);
                    sprites [i].setPosition (posX + i*48, 320);
                }
                break;
                
            // An unknown type leaves inter at -1 and sprites null, so draw paints nothing.
            default :
                System.out.println("Array???"); 
                break;
        }
    }
    
    public final void draw (Graphics g) {
        
        switch (inter) {
            case SmallThunder: case InitWave:
                for (int i=0; i<sprites.length; i++) {
                    sprites [i].paint (g);
                }
                break;
                
            case BigThunder :
                for (int i=0; i<sprites.length; i++) {
                    sprites [i].paint (g);
                }
                break;
        }
    }
    
    /**
     * Wave types and inter kinds are separate value sets: SoundWave and SmallThunder both equal 0.
     */
    public static final byte SoundWave = 0;
    public static final byte MixtureWave = 1;
    public static final byte InitWave = 3;
    public static final byte MixtureGood = 2;
    public static final byte SmallThunder = 0;
    public static final byte BigThunder = 2;
    public static final byte Sound = 1;
}
