/*
 * Runs the screens of a 240 by 320 game through three entry points. paint draws whatever
 * GameManager.screen names, update turns stored key and touch input into per-screen actions, and
 * tick advances timers, the scrolling play state and screen transitions. changeScreen swaps
 * screens at once, releasing the old screen's images and loading the new one's. enterScreen
 * instead stores the target in GameManager.pendingScreen and starts a transition whose covering
 * half ends in that changeScreen call. In play, Waves in sollideManager and coin Formations in
 * goldShine are chained and scrolled left, while game.level holds the player's movement state.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen {
	/**
	 * Set at the start of every paint call and read by the private draw methods, so those methods
	 * must run only from paint.
	 */
	private Graphics graphics;
	private GameManager game;
	private Image logoImage;
	private Image butArrQueding;
	private Image butArrFanhui;
	private Image butArrCaidan;
	private Image butArrJiantou;
	private Image butArrJiantou01;
	private Image gameBg;
	private Image[] butArrayImage;
	private Image imgMPaiming;
	private Image imgMFenshu;
	private Image imgNfenshubfenshu;
	private Image imgMShengyinshezhi;
	private Image imgMKai;
	private Image imgMGuan;
	private Image imgLoading;
	private Image imgLoadingtiao;
	private Image[] butArrayImage2;
	/**
	 * True while screen 8 shows the return-to-menu confirmation instead of its rows; cleared each
	 * time screen 8's images load.
	 */
	private boolean confirmingReturn;
	private Image imgMQuerenhuizhucaidan;
	/**
	 * Copy of game.scores[0] taken when screen 3 loads. drawGameScreen shows it with at least five
	 * digits, and it does not change during a run.
	 */
	private int bestScore;
	private Image imgBackground;
	private Image imgHead;
	private Image imgScoreUi;
	private Image imgJinbi;
	private Image imgJindutiao;
	private Image imgXiongmaotubiao;
	private Image imgJinqianshuzi;
	private Image imgG;
	private Actor actHead;
	private Image imgWu;
	/**
	 * X of the first of two imgWu copies drawn side by side; it stays between 0 and just past
	 * minus one image width.
	 */
	private int stripOffset;
	/**
	 * Y of m_stand when the hook was fired. hookHitsBlock turns it into the column x hookY - 135 +
	 * 70 that it tests, so firing from the rest height (m_stand.y 192) tests x 127, less half of
	 * m_stand's width.
	 */
	private int hookY;
	/**
	 * m_stand.y before this tick's hook move. hookHitsBlock needs it under 175, so a hook fired
	 * from the ground at 192 can only snap on its second flight tick (previous 152, current 112).
	 */
	private int prevHookY;
	private Image imgCongratulations;
	private Image imgPressAnyKey;
	private Image imgGameOver;
	private Image imgRestart;
	private Image imgYes;
	private Image imgNo;
	private Image imgSkip;
	private Image imgTutorial;
	private Image imgYi;
	/**
	 * Once set, updateGame only counts game.timer for the blinking prompt, and any key or
	 * full-screen touch returns to the main menu.
	 */
	private boolean cleared;
	/**
	 * Set when the level 6 head animation ends. handleGameKeys then offers two rows through
	 * game.stage: 0 for loading screen 12 and 1 for main menu 2.
	 */
	private boolean failed;
	/**
	 * Sum of Formation.kind for every item the player touches; game.addScore banks it when the run
	 * ends, whether cleared or failed.
	 */
	private int coins;
	/**
	 * Set by a fire press in level 1 or 4, and cleared by keyState, by standing on the ground and
	 * by the level 4 cut. While it is set, further fire presses are ignored and a hook hit enters
	 * level 3.
	 */
	private boolean fireHeld;
	/**
	 * Pixels per tick that waves and formations move left outside levels 3 and 6, taken from
	 * moveInfo[moveSelect].
	 */
	private byte scrollSpeed;
	/**
	 * Six speeds indexed by moveSelect 0 to 5: a run starts at 12 and reaches 19 at the fifth
	 * step, at play tick 1750.
	 */
	private byte[] moveInfo = { 12, 14, 16, 17, 18, 19 };
	/**
	 * Scroll speed used in place of scrollSpeed while level 3 pulls the player; set to 12 when
	 * screen 3 loads.
	 */
	private byte fastSpeed;
	private Image imgRenzhemao;
	private Image imgRenzhemao01;
	private Image imgHouse;
	private Image TSjinbi;
	private Image TSyinbi;
	private Image imgStar;
	private Image imgStar01;
	private Sprite houseSprite;
	private Sprite TSjinqiangzi;
	private Sprite TSyinqiangzi;
	private Actor Jbt_tui;
	private Actor Jrenzhemao01;
	private Actor m_stand;
	private Actor m_star;
	private Actor m_star01;
	/**
	 * Vertical speed added to Jbt_tui.y each airborne tick; negative values move up, since a jump
	 * starts at -15.
	 */
	private byte m_gravity;
	/**
	 * Acceleration added to m_gravity this tick: 3 in levels 1 and 2, 2 in level 4, and 0 once a
	 * landing check passes.
	 */
	private byte m_lastgravity;
	/**
	 * Countdown through the level 3 pull: 3 moves the player down 20, 2 up 5, 1 up 10, and 0
	 * launches into level 4.
	 */
	private byte m_jump_stime;
	/**
	 * Ticks at the start of level 4 during which a held fire does not yet cut the rise.
	 */
	private byte m_jump_lastime;
	/**
	 * Waves ordered left to right and touching end to end. New ones are appended after the last,
	 * the first is removed once off screen, and checkLanding and hookHitsBlock scan all of them.
	 */
	private Vector<Wave> sollideManager;
	/**
	 * Coin Formations in left-to-right order, chained with 16 px gaps and removed from the front
	 * once off screen.
	 */
	private Vector<Formation> goldShine;
	/**
	 * Index into moveInfo. updateGame raises it every 350 play ticks, and reaching 6 clears the
	 * run.
	 */
	private int moveSelect;
	/**
	 * Set to 50, and bigWaveOdds to 20, each time screen 3 loads.
	 */
	public static byte smallWaveOdds;
	public static byte bigWaveOdds;
	/**
	 * Pixels a wave may reach past the left edge before it is removed. The opening wave also
	 * starts this far left.
	 */
	public byte waveMargin = 16;
	/**
	 * Play ticks counted outside level 6. They drive the speed steps and place the progress icon
	 * at x 8 + playTicks / 10.
	 */
	private int playTicks;
	// Coin formation layouts, the first one fixed and the rest picked at random.
	private int[][][] formationLayouts;
	/**
	 * Selects the drawing routine in drawTransition, 1 to 6; startTransition reuses it for the
	 * uncovering half.
	 */
	public byte transitionKind;
	/**
	 * True while a transition runs. update then discards all input, and tick skips the screen
	 * logic but still calls updateTransition.
	 */
	private boolean starting;
	/**
	 * False for the half that covers the screen and true for the half that uncovers it; the change
	 * of screen happens between the two.
	 */
	private boolean transitionReturn;
	/**
	 * Frame count of one half. Each half lasts until transitionTimer passes this value, so it
	 * takes transitionFrames + 2 ticks.
	 */
	private int transitionFrames;
	/**
	 * Column spacing for kinds 2, 4 and 5 (16, 30 and 24), with Cankaoer as the growth per frame
	 * (2, 6 and 3).
	 */
	private int Cankaoyi;
	/**
	 * Band spacing for kinds 1, 3 and 5 (16, 32 and 32), with transitionWidth2 as the growth per
	 * frame (2, 8 and 4).
	 */
	private int transitionWidth;
	private int Cankaoer;
	private int transitionWidth2;
	/**
	 * Passed to the transition routines as the fill colour; only 0 is ever stored, so transitions
	 * fill black.
	 */
	private int transitionOffset;
	/**
	 * Frames elapsed in the current half, from 0 up to transitionFrames + 1.
	 */
	private int transitionTimer;
	/**
	 * Key code waiting for update. Each handler treats a negative code and a digit code alike, for
	 * example -4 with 54. update clears it after one dispatch.
	 */
	public int lastKey;
	/**
	 * Second key slot, dispatched after lastKey and only on screen 3, where it handles a fire
	 * release. update clears it as well.
	 */
	public int keyState;
	/**
	 * Touch point, where 0 in either coordinate means no touch, so update ignores a tap on the top
	 * row or the left column.
	 */
	private int touchX;
	private int touchYRaw;
	/**
	 * While set, paint shows only the continue prompt, tick does nothing, and update listens only
	 * for resume keys or a touch.
	 */
	public boolean paused;
	/**
	 * Pixel scroll into the current text page on screens 10, 11, 14 and 15. It moves in steps of
	 * textHeight - lineHeight and returns to 0 on a page change.
	 */
	public int scrollOffset;

	public GameScreen() {
		// The 21 layouts each hold three parallel rows of equal length, from 1 to 26 entries. Only
		// index 0 is chosen directly, for the opening Formation.
		this.formationLayouts = new int[][][] {
				{ { 1, 1, 1, 1, 1, 1, 1, 1 },
						{ 0, 1, 2, 3, 4, 5, 6, 7 },
						{ 4, 4, 4, 4, 4, 4, 4, 4 } },
				{ { 1 }, { 0 }, { 4 } },
				{ { 1, 1, 1, 1, 1, 1, 1, 1 },
						{ 0, 1, 2, 3, 4, 5, 6, 7 },
						{ 4, 4, 4, 4, 4, 4, 4, 4 } },
				{ { 1, 1, 1, 1, 1, 1, 1, 1 },
						{ 0, 1, 2, 3, 4, 5, 6, 7 },
						{ 4, 5, 6, 7, 7, 6, 5, 4 } },
				{ { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
						{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 },
						{ 4, 5, 6, 7, 8, 8, 7, 6, 5, 4 } },
				{ { 1, 1, 1, 1, 1, 1, 1, 1 },
						{ 0, 1, 2, 3, 4, 5, 6, 7 },
						{ 4, 5, 6, 7, 7, 6, 5, 4 } },
				{ { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
						{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 },
						{ 4, 5, 6, 7, 8, 8, 7, 6, 5, 4 } },
				{ { 2, 2, 2, 2, 2, 2, 2, 2 },
						{ 0, 1, 2, 3, 4, 5, 6, 7 },
						{ 4, 5, 6, 7, 7, 6, 5, 4 } },
				{ { 1, 1, 1, 1, 1, 1, 1, 1 },
						{ 0, 1, 2, 3, 4, 5, 6, 7 },
						{ 4, 4, 4, 4, 4, 4, 4, 4 } },
				{ { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 },
						{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 },
						{ 4, 5, 6, 7, 8, 8, 7, 6, 5, 4 } },
				{ { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 },
						{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 },
						{ 6, 7, 6, 7, 6, 7, 6, 7, 6, 7 } },
				{ { 1, 1, 1, 1, 1, 1, 1, 1 },
						{ 0, 1, 2, 3, 4, 5, 6, 7 },
						{ 4, 4, 4, 4, 4, 4, 4, 4 } },
				{ { 1, 1, 1, 1, 1, 1, 1, 1 },
						{ 0, 1, 2, 3, 4, 5, 6, 7 },
						{ 4, 4, 4, 4, 4, 4, 4, 4 } },
				{ { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 },
						{ 0, 0, 1, 1, 2, 2, 3, 3, 4, 4 },
						{ 4, 5, 6, 7, 8, 8, 7, 6, 5, 4 } },
				{ { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 },
						{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19 },
						{ 4, 5, 6, 7, 7, 6, 5, 5, 6, 7, 7, 6, 5, 5, 6, 7, 7, 6, 5, 4 } },
				{ { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
						{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19 },
						{ 4, 5, 6, 7, 7, 6, 5, 5, 6, 7, 7, 6, 5, 5, 6, 7, 7, 6, 5, 4 } },
				{ { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
						{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 },
						{ 4, 5, 6, 7, 6, 6, 7, 6, 5, 4 } },
				{ { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 },
						{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 },
						{ 4, 5, 6, 7, 6, 5, 4, 4, 5, 6, 7, 6, 5, 4 } },
				{ { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 },
						{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 },
						{ 4, 5, 6, 7, 8, 8, 8, 8, 8, 8, 7, 6, 5, 4 } },
				{ { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
						2, 2, 2, 2, 2, 2 },
						{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25 },
						{ 4, 5, 6, 7, 7, 7, 7, 6, 5, 5, 5, 5, 5, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 5, 4 } },
				{ { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 },
						{ 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8 },
						{ 6, 5, 5, 4, 5, 4, 5, 4, 5, 4, 6, 5 } } };
	}

	/**
	 * Must run before anything else, since every other method reads game. It opens screen 0
	 * straight away through changeScreen, with no transition.
	 */
	public final void setGame(GameManager manager) {
		this.game = manager;
		this.changeScreen((byte) 0);
	}

	/**
	 * Requests a screen change through a transition of kind randomInt(5) + 1. The covering half
	 * runs first; then updateTransition calls changeScreen(pendingScreen) and replays the same
	 * kind in reverse.
	 */
	public final void enterScreen(final byte screen) {
		GameManager.pendingScreen = screen;
		this.startTransition(GameUtils.randomInt(5) + 1, false);
	}

	/**
	 * Releases the images of the current screen and loads those of b. Two groups share images and
	 * skip both steps: the main menu (2) with screens 7, 9, 10 and 11, and the game (3) with its
	 * pause menu (8), which paints the game underneath; leaving 8 for the main menu releases the
	 * game's images too. Text screens 10, 11, 14 and 15 drop their texts on leave and load page
	 * set 1 to 4 on entry.
	 */
	public final void changeScreen(byte b) {
		// b2 decides whether the current screen's images are released and b3 whether the new
		// screen's are loaded; each shared group clears one of them.
		boolean b2 = true;
		boolean b3 = true;
		switch (GameManager.screen) {
		case 2: {
			if (b == 9 || b == 10 || b == 11 || b == 7) {
				b2 = false;
				break;
			}
			break;
		}
		case 3: {
			if (b == 8) {
				b2 = false;
				break;
			}
			break;
		}
		// Leaving the pause menu for the main menu must also free the game images, because the
		// step from 3 to 8 kept them.
		case 8: {
			if (b == 2) {
				this.releaseScreenImages((byte) 3);
				break;
			}
			break;
		}
		case 10: {
			this.game.releaseTexts();
			break;
		}
		case 11: {
			this.game.releaseTexts();
			break;
		}
		case 14: {
			this.game.releaseTexts();
			this.game.busy = false;
			break;
		}
		case 15: {
			this.game.releaseTexts();
			this.game.busy = false;
			break;
		}
		}
		// For 3 to 8, b2 is false, so the play images stay while screen 8's rows load. Going from
		// 8 back to 3 releases 8's images and skips reloading 3's.
		if (b2) {
			this.releaseScreenImages(GameManager.screen);
		}
		// The load side mirrors the release side: returning to 2 from its sub-screens, or to 3
		// from 8, reuses images that were never released.
		switch (b) {
		case 2: {
			if (GameManager.screen == 9 || GameManager.screen == 10 || GameManager.screen == 11
					|| GameManager.screen == 7) {
				b3 = false;
				break;
			}
			break;
		}
		case 3: {
			if (GameManager.screen == 8) {
				b3 = false;
				break;
			}
			break;
		}
		case 10: {
			this.game.loadPages((byte) 1);
			break;
		}
		case 11: {
			this.game.loadPages((byte) 2);
			break;
		}
		case 14: {
			this.game.busy = false;
			this.game.loadPages((byte) 3);
			break;
		}
		case 15: {
			this.game.busy = false;
			this.game.loadPages((byte) 4);
			break;
		}
		}
		if (b3) {
			this.loadScreenImages(b);
		}
		// The switch happens last, so both switches and the image methods above still see the old
		// GameManager.screen.
		this.game.setScreen(b);
	}

	/**
	 * Loads the images and builds the state for screen b. It runs inside changeScreen before
	 * setScreen, and screens 1, 14 and 15 load nothing here.
	 */
	public final void loadScreenImages(final byte b) {
		// Asks the VM to reclaim the images just released before new ones are loaded.
		System.gc();
		switch (b) {
		case 0: {
			this.logoImage = GameUtils.loadImage("logo/logo_m");
			GameUtils.loadImage("logo/logo_s");
			GameUtils.loadImage("logo/logo_c");
			// The soft-key and arrow images load once here, with the logo, and releaseScreenImages
			// never drops them, so every later screen can draw them.
			this.butArrQueding = GameUtils.loadImage("image/queding");
			this.butArrFanhui = GameUtils.loadImage("image/fanhui");
			this.butArrCaidan = GameUtils.loadImage("image/caidan");
			this.butArrJiantou = GameUtils.loadImage("image/jiantou");
			this.butArrJiantou01 = GameUtils.loadImage("image/jiantou01");
			break;
		}
		case 1: {
			break;
		}
		case 2: {
			// Menu music 1 restarts only when sound is on; closePlayer first drops any track still
			// loaded.
			if (this.game.soundEnabled) {
				this.game.closePlayer();
				this.game.loadMusic((byte) 1);
				this.game.playMusic();
			}
			// Six menu entries follow, indexed by game.stage in drawMainMenu.
			this.gameBg = GameUtils.loadImage("image/cover");
			(this.butArrayImage = new Image[6])[0] = GameUtils.loadImage("image/kaishiyouxi");
			this.butArrayImage[1] = GameUtils.loadImage("image/youxishezhi");
			this.butArrayImage[2] = GameUtils.loadImage("image/jifenpaihang");
			this.butArrayImage[3] = GameUtils.loadImage("image/youxibangzhu");
			this.butArrayImage[4] = GameUtils.loadImage("image/guanyuxinxi");
			this.butArrayImage[5] = GameUtils.loadImage("image/tuichuyouxi");
			break;
		}
		case 3: {
			// The game uses music 2, replacing whatever was playing before.
			if (this.game.soundEnabled) {
				this.game.closePlayer();
				this.game.loadMusic((byte) 2);
				this.game.playMusic();
			}
			// bestScore is read from scores[0] after game.load(1).
			this.game.load((byte) 1);
			this.bestScore = this.game.scores[0];
			GameScreen.smallWaveOdds = 50;
			GameScreen.bigWaveOdds = 20;
			// Tutorial images exist only while game.showTutorial is set. drawGameScreen and
			// drawSoftKeys use them under the same condition, and the release checks them for
			// null.
			if (this.game.showTutorial) {
				this.imgSkip = GameUtils.loadImage("image/tiaoguo");
				this.imgTutorial = GameUtils.loadImage("image/jiaocheng");
			}
			this.imgPressAnyKey = GameUtils.loadImage("image/anrenyijianjixu");
			this.imgCongratulations = GameUtils.loadImage("image/gongxitongguan");
			this.imgGameOver = GameUtils.loadImage("image/youxishibai");
			this.imgRestart = GameUtils.loadImage("image/chongxinkaishi");
			this.imgYes = GameUtils.loadImage("image/shi");
			this.imgNo = GameUtils.loadImage("image/fou");
			this.imgYi = GameUtils.loadImage("image/jifenshuzi");
			this.imgG = GameUtils.loadImage("image/g");
			// Run state restarts here, so going from the failed screen through screen 12 back to 3
			// starts a fresh run at speed 12 with no coins.
			this.cleared = false;
			this.failed = false;
			this.fireHeld = false;
			this.fastSpeed = 12;
			this.moveSelect = 0;
			this.scrollSpeed = this.moveInfo[this.moveSelect];
			this.coins = 0;
			this.playTicks = 0;
			this.stripOffset = 0;
			this.imgWu = GameUtils.loadImage("image/wu");
			// imgBackground is shared by screens 3, 7, 9, 10 and 11 and loaded only when absent;
			// only releasing screen 3 sets it back to null.
			if (imgBackground == null) {
				imgBackground = GameUtils.loadImage("image/back");
			}
			this.imgRenzhemao = GameUtils.loadImage("image/renzhemao");
			this.imgRenzhemao01 = GameUtils.loadImage("image/renzhemao01");
			this.imgHouse = GameUtils.loadImage("image/1level");
			// This one house Sprite is handed to every Wave built during the run.
			this.houseSprite = new Sprite("/sprite/house.sprite", this.imgHouse);
			// Jbt_tui and m_stand load the same sprite file and image but get separate Sprite
			// objects, so their states and positions stay independent.
			this.Jbt_tui = new Actor(new Sprite("/sprite/renzhemao.sprite", this.imgRenzhemao));
			this.Jrenzhemao01 = new Actor(new Sprite(
					"/sprite/renzhemao01.sprite", this.imgRenzhemao01));
			this.m_stand = new Actor(new Sprite("/sprite/renzhemao.sprite",
					this.imgRenzhemao));
			this.TSjinbi = GameUtils.loadImage("image/jinbi");
			this.TSyinbi = GameUtils.loadImage("image/yinbi");
			this.TSjinqiangzi = new Sprite("/sprite/jinbi.sprite", this.TSjinbi);
			this.TSyinqiangzi = new Sprite("/sprite/yinbi.sprite", this.TSyinbi);
			this.imgStar = GameUtils.loadImage("image/xingguang");
			this.imgStar01 = GameUtils.loadImage("image/xingguang01");
			this.m_star = new Actor(new Sprite("/sprite/xingguang.sprite",
					this.imgStar));
			this.m_star01 = new Actor(new Sprite(
					"/sprite/xingguang01.sprite", this.imgStar01));
			this.m_star.visible = false;
			this.m_star01.visible = false;
			this.imgJinqianshuzi = GameUtils.loadImage("image/jinqianshuzi");
			this.imgG = GameUtils.loadImage("image/g");
			this.imgXiongmaotubiao = GameUtils.loadImage("image/xiongmaotubiao");
			this.imgJindutiao = GameUtils.loadImage("image/jindutiao");
			this.imgJinbi = GameUtils.loadImage("image/jinbitubiao");
			this.imgScoreUi = GameUtils.loadImage("image/scoreui");
			this.imgHead = GameUtils.loadImage("image/jupaimao");
			this.actHead = new Actor(new Sprite("/sprite/jupaimao.sprite",
					this.imgHead));
			// actHead sits at 120, 320. It plays state 1 at each speed step and state 2 before the
			// run fails.
			this.actHead.setState(0);
			this.actHead.setPosition(120, 320);
			this.m_stand.setState(6);
			this.Jrenzhemao01.setState(0);
			this.Jbt_tui.setState(0);
			// 70, 222 is the player's rest position. checkLanding tests the column at x 70, and
			// every landing resets the player to this point.
			this.Jbt_tui.setPosition(70, 222);
			// m_stand rests 20 px right of and 30 px above the player, at 90, 192.
			this.m_stand.setPosition(this.Jbt_tui.x + 20, this.Jbt_tui.y - 30);
			// Both scrolling flags start set. The first play tick clears them, and enableScrolling
			// sets them again while screen 8 is shown.
			this.Jbt_tui.scrolling = true;
			this.Jrenzhemao01.scrolling = true;
			this.m_lastgravity = 0;
			this.m_gravity = 0;
			// Level 0 is running on the ground. The opening formation then starts at x 240 with
			// layout 0, and the opening Wave of kind Wave.InitWave starts waveMargin px left of
			// the screen.
			this.game.level = 0;
			(this.goldShine = new Vector<Formation>()).addElement(new Formation(
					240, this.TSjinqiangzi, this.TSyinqiangzi,
					this.formationLayouts[0]));
			(this.sollideManager = new Vector<Wave>()).addElement(new Wave(
					Wave.InitWave, this.moveSelect, this.houseSprite,
					-this.waveMargin));
			break;
		}
		case 7: {
			if (imgBackground == null) {
				imgBackground = GameUtils.loadImage("image/back");
			}
			this.imgMPaiming = GameUtils.loadImage("image/paiming");
			this.imgMFenshu = GameUtils.loadImage("image/fenshu");
			this.imgNfenshubfenshu = GameUtils.loadImage("image/paimingfenshu");
			break;
		}
		case 8: {
			// Each visit to the pause menu starts on the row list, not on the confirmation.
			this.confirmingReturn = false;
			this.butArrayImage2 = new Image[4];
			this.butArrayImage2[0] = GameUtils.loadImage("image/jixuyouxi");
			this.butArrayImage2[1] = GameUtils.loadImage("image/youxishezhi");
			this.butArrayImage2[2] = GameUtils.loadImage("image/youxibangzhu");
			this.butArrayImage2[3] = GameUtils.loadImage("image/huizhucaidan");
			this.imgMQuerenhuizhucaidan = GameUtils.loadImage("image/querenhuizhucaidan");
			break;
		}
		case 9: {
			if (imgBackground == null) {
				imgBackground = GameUtils.loadImage("image/back");
			}
			this.imgMShengyinshezhi = GameUtils.loadImage("image/shengyinshezhi");
			this.imgMKai = GameUtils.loadImage("image/kai");
			this.imgMGuan = GameUtils.loadImage("image/guan");
			break;
		}
		case 10: {
			if (imgBackground == null) {
				imgBackground = GameUtils.loadImage("image/back");
				break;
			}
			break;
		}
		case 11: {
			if (imgBackground == null) {
				imgBackground = GameUtils.loadImage("image/back");
				break;
			}
			break;
		}
		case 12: {
			// Music stops while the loading screen runs.
			this.game.closePlayer();
			this.imgLoading = GameUtils.loadImage("image/loading");
			this.imgLoadingtiao = GameUtils.loadImage("image/loadingtiao");
			this.imgXiongmaotubiao = GameUtils.loadImage("image/xiongmaotubiao");
			break;
		}
		}
	}

	/**
	 * Drops the references that loadScreenImages set for screen b, then collects garbage. For
	 * screen 3 it also zeroes the run counters and empties both lists; screens 1, 10, 11, 14 and
	 * 15 have nothing to drop.
	 */
	public final void releaseScreenImages(final byte b) {
		switch (b) {
		case 0: {
			this.logoImage = null;
			break;
		}
		case 2: {
			this.gameBg = null;
			// Clears game.menuCount entries of the six-slot array.
			for (int i = 0; i < this.game.menuCount; ++i) {
				this.butArrayImage[i] = null;
			}
			this.butArrayImage = null;
			break;
		}
		case 3: {
			// Stops the game music before the play images are dropped.
			this.game.closePlayer();
			if (this.imgTutorial != null) {
				this.imgTutorial = null;
			}
			if (this.imgSkip != null) {
				this.imgSkip = null;
			}
			this.imgPressAnyKey = null;
			this.imgCongratulations = null;
			this.imgGameOver = null;
			this.imgRestart = null;
			this.imgYes = null;
			this.imgNo = null;
			this.imgYi = null;
			// transitionReturn is reset here too; when this runs from updateTransition,
			// startTransition sets it again right afterwards.
			this.transitionReturn = false;
			this.scrollSpeed = 0;
			this.fastSpeed = 0;
			this.coins = 0;
			this.playTicks = 0;
			this.stripOffset = 0;
			this.actHead = null;
			this.imgHead = null;
			this.TSjinqiangzi = null;
			this.TSyinqiangzi = null;
			this.m_star = null;
			this.m_star01 = null;
			this.imgStar = null;
			this.imgStar01 = null;
			this.TSjinbi = null;
			this.TSyinbi = null;
			this.imgXiongmaotubiao = null;
			this.imgJindutiao = null;
			this.imgJinbi = null;
			this.imgScoreUi = null;
			this.imgJinqianshuzi = null;
			this.imgG = null;
			this.Jrenzhemao01 = null;
			this.Jbt_tui = null;
			this.m_stand = null;
			this.imgRenzhemao01 = null;
			this.imgRenzhemao = null;
			this.imgHouse = null;
			imgBackground = null;
			this.imgWu = null;
			this.houseSprite = null;
			this.imgHouse = null;
			// Both vectors are emptied before being dropped. The change from 8 to 2 also reaches
			// this point.
			this.goldShine.removeAllElements();
			this.sollideManager.removeAllElements();
			this.goldShine = null;
			this.sollideManager = null;
			break;
		}
		case 7: {
			this.imgMPaiming = null;
			this.imgNfenshubfenshu = null;
			this.imgMFenshu = null;
			break;
		}
		case 8: {
			for (int j = 0; j < this.butArrayImage2.length; ++j) {
				this.butArrayImage2[j] = null;
			}
			this.butArrayImage2 = null;
			this.imgMQuerenhuizhucaidan = null;
			break;
		}
		case 9: {
			this.imgMKai = null;
			this.imgMGuan = null;
			this.imgMShengyinshezhi = null;
			break;
		}
		case 12: {
			this.imgXiongmaotubiao = null;
			this.imgLoading = null;
			this.imgLoadingtiao = null;
			break;
		}
		}
		System.gc();
	}

	/**
	 * Clears the whole 240 by 320 screen to colour 0 before each frame.
	 */
	private void drawBackground() {
		DrawUtils.fillRect(this.graphics, 0, 0, 240, 320, 0);
	}

	/**
	 * Draws the soft-key labels for the current screen: left at 2, 318 and right at 238, 318. The
	 * anchors 36 and 40 equal the MIDP Graphics values BOTTOM|LEFT and BOTTOM|RIGHT. The touch
	 * handlers map the matching 40 by 35 corner boxes to -6 and -7.
	 */
	private void drawSoftKeys() {
		switch (GameManager.screen) {
		case 0: {
			DrawUtils.drawText(this.graphics, "\u5f00\u542f", 2,
					320 - GameCanvas.lineHeight - 2, 15856442, 8599592, 0);
			DrawUtils.drawText(this.graphics, "\u5173\u95ed", 238,
					320 - GameCanvas.lineHeight - 2, 15856442, 8599592, 24);
			break;
		}
		case 3: {
			// On the failed screen only the left key shows, since the left corner is what confirms
			// the chosen row.
			if (this.failed) {
				DrawUtils.drawImage(this.graphics, this.butArrQueding, 2, 318, 36);
				break;
			}
			if (!this.cleared) {
				// During the tutorial the right key blinks, showing on two of every five timer
				// values.
				if (this.game.showTutorial) {
					if (this.game.timer % 5 == 0 || this.game.timer % 5 == 1) {
						DrawUtils.drawImage(this.graphics, this.imgSkip,
								238, 318, 40);
					}
					break;
				}
				DrawUtils.drawImage(this.graphics, this.butArrCaidan, 2, 318, 36);
				break;
			}
			break;
		}
		case 7: {
			DrawUtils.drawImage(this.graphics, this.butArrFanhui, 238, 318, 40);
			break;
		}
		case 8: {
			// In the confirmation both keys show; otherwise only the left one does.
			if (this.confirmingReturn) {
				DrawUtils.drawImage(this.graphics, this.butArrFanhui, 238, 318, 40);
			}
			DrawUtils.drawImage(this.graphics, this.butArrQueding, 2, 318, 36);
			break;
		}
		case 9: {
			DrawUtils.drawImage(this.graphics, this.butArrFanhui, 238, 318, 40);
			break;
		}
		case 10:
		case 11: {
			DrawUtils.drawImage(this.graphics, this.butArrFanhui, 238, 318, 40);
			break;
		}
		case 12: {
			DrawUtils.drawText(this.graphics, "\u786e\u5b9a", 2,
					320 - GameCanvas.lineHeight - 2, 15856442, 8599592, 0);
			DrawUtils.drawText(this.graphics, "\u8fd4\u56de", 238,
					320 - GameCanvas.lineHeight - 2, 15856442, 8599592, 24);
			break;
		}
		case 14: {
			DrawUtils.drawText(this.graphics, "\u786e\u5b9a", 2,
					320 - GameCanvas.lineHeight - 2, 15856442, 8599592, 0);
			DrawUtils.drawText(this.graphics, "\u8fd4\u56de", 238,
					320 - GameCanvas.lineHeight - 2, 15856442, 8599592, 24);
			break;
		}
		case 15: {
			DrawUtils.drawText(this.graphics, "\u786e\u5b9a", 2,
					320 - GameCanvas.lineHeight - 2, 15856442, 8599592, 0);
			DrawUtils.drawText(this.graphics, "\u8fd4\u56de", 238,
					320 - GameCanvas.lineHeight - 2, 15856442, 8599592, 24);
			break;
		}
		}
	}

	/**
	 * Draws page game.currentPage of game.pageLines inside the text box, shifted up by
	 * scrollOffset, then draws arrows for the scroll directions still open.
	 */
	private void drawTextPage(final int n) {
		// The clip keeps partly scrolled lines inside the box. It is reset to the full screen
		// before the arrows are drawn.
		this.graphics.setClip(this.game.marginX, this.game.marginY,
				this.game.textWidth, this.game.textHeight);
		for (int i = 0; i < this.game.pageLines[this.game.currentPage].length; ++i) {
			final int n3 = this.game.gapX + i * GameCanvas.lineHeight
					- this.scrollOffset;
			// Only lines wholly inside the box are drawn. With marginY 40, textHeight 200 and
			// lineHeight 20, y from 40 to 220 passes, so at most ten lines show.
			if (n3 >= this.game.marginY
					&& n3 <= this.game.marginY + this.game.textHeight
							- GameCanvas.lineHeight) {
				DrawUtils.drawTextPlain(
						this.graphics,
						this.game.pageLines[this.game.currentPage][i],
						this.game.gapY, n3, 16777215, 0);
			}
		}
		this.graphics.setClip(0, 0, 240, 320);
		int n4 = 0;
		// Every fifth timer value both arrows move 2 px apart vertically, giving a small bounce.
		if (this.game.timer % 5 == 0) {
			n4 = 2;
		}
		if (this.scrollOffset != 0) {
			DrawUtils.drawImageTransformed(this.graphics, this.butArrJiantou01,
					90, 275 - n4, (byte) 5, 24);
		}
		// The lower arrow shows while scrollOffset is under the page height minus the box height.
		// handleScrollKeys uses the same test before scrolling down.
		if (this.scrollOffset < this.game.pageLines[this.game.currentPage].length
				* GameCanvas.lineHeight - this.game.textHeight) {
			DrawUtils.drawImageTransformed(this.graphics, this.butArrJiantou01,
					160, 275 + n4, (byte) 7, 24);
		}
	}

	/**
	 * Paints the active transition over the finished frame; nothing is drawn while starting is
	 * false.
	 */
	private void drawTransition() {
		if (this.starting) {
			switch (this.transitionKind) {
			case 1: {
				this.fillStripesVertical(this.graphics, this.transitionWidth,
						this.transitionWidth2, this.transitionOffset,
						this.transitionTimer, this.transitionReturn);
				break;
			}
			case 2: {
				this.fillStripesHorizontal(this.graphics, this.Cankaoyi,
						this.Cankaoer, this.transitionOffset,
						this.transitionTimer, this.transitionReturn);
				break;
			}
			case 3: {
				this.drawWipeLeft(this.graphics, this.transitionWidth,
						this.transitionWidth2, this.transitionOffset,
						this.transitionTimer, this.transitionReturn);
				break;
			}
			case 4: {
				this.drawWipeRight(this.graphics, this.Cankaoyi, this.Cankaoer,
						this.transitionOffset, this.transitionTimer,
						this.transitionReturn);
				break;
			}
			case 5: {
				this.drawGridPattern(this.graphics, this.Cankaoyi,
						this.Cankaoer, this.transitionWidth,
						this.transitionWidth2, this.transitionOffset,
						this.transitionTimer, this.transitionReturn);
				break;
			}
			case 6: {
				this.drawFadeOverlay(this.graphics, this.transitionOffset,
						this.transitionTimer, this.transitionReturn);
				break;
			}
			}
		}
	}

	/**
	 * Drawn while paused: a black fill and one centred line. The shift binds looser than the
	 * minus, so y is (320 - lineHeight) >> 1, and lineHeight 20 gives 150.
	 */
	private void drawContinuePrompt() {
		DrawUtils.fillRect(this.graphics, 0, 0, 240, 320, 0);
		DrawUtils.drawTextOffset(this.graphics, "5\u952e\u7ee7\u7eed\u6e38\u620f", 120,
				320 - GameCanvas.lineHeight >> 1, 0, 0, 15856442, 8599592, 17);
	}

	/**
	 * Stage 0 shows the logo centred on white for the 20 ticks that tickTitle counts. Stage 1 asks
	 * the sound question with both soft keys.
	 */
	private void drawSoundPrompt() {
		switch (this.game.stage) {
		case 0: {
			DrawUtils.fillRect(this.graphics, 0, 0, 240, 320, 16777215);
			DrawUtils.drawImage(this.graphics, this.logoImage,
					240 - this.logoImage.getWidth() >> 1,
					320 - this.logoImage.getHeight() >> 1, 0);
			break;
		}
		case 1: {
			DrawUtils.drawText(this.graphics, "\u5f00\u542f\u58f0\u97f3\uff1f", 120,
					320 - GameCanvas.lineHeight >> 1, 15856442, 8599592, 17);
			this.drawSoftKeys();
			break;
		}
		}
	}

	/**
	 * Shows the cover and the entry under the cursor game.stage at y 304. The arrows on either
	 * side move 2 px outward every fifth timer value, to 88 and 152.
	 */
	private void drawMainMenu() {
		int n = 0;
		if (this.game.timer % 5 == 0) {
			n = 2;
		}
		DrawUtils.drawImage(this.graphics, this.gameBg, 120, 160, 3);
		DrawUtils.drawImage(this.graphics, this.butArrayImage[this.game.stage],
				120, 304, 3);
		DrawUtils.drawImage(this.graphics, this.butArrJiantou, 90 - n, 304, 3);
		DrawUtils.drawImageTransformed(this.graphics, this.butArrJiantou, 150 + n, 304,
				(byte) 4, 3);
	}

	/**
	 * Paints the play screen back to front, so later draws cover earlier ones. While
	 * game.showTutorial is set, the tutorial image replaces all of it.
	 */
	private void drawGameScreen() {
		if (this.game.showTutorial) {
			DrawUtils.drawImage(this.graphics, this.imgTutorial, 120, 160, 3);
		} else {
			DrawUtils.drawImage(this.graphics, imgBackground, 120, 160, 3);
			this.actHead.draw(this.graphics);
			// The coin total uses a digit strip of ten glyphs, each a tenth of the image width.
			DrawUtils.drawImage(this.graphics, this.imgJinbi, 5, 5, 20);
			DrawUtils.drawDigits(this.graphics, this.imgJinqianshuzi,
					this.coins, 20, 5,
					this.imgJinqianshuzi.getWidth() / 10,
					this.imgJinqianshuzi.getHeight(), 0, false, 20);
			DrawUtils.drawImage(this.graphics, this.imgScoreUi, 65, 107, 3);
			int b = 0;
			int b2 = 0;
			// bestScore shows as five digits ending at x 80, with zeros filling the unused places.
			// For 42, zeros go at 80 - 4w, 80 - 3w and 80 - 2w, and "42" starts at 80 - w, where w
			// is one glyph width. Scores from 10000 up start at 80 - 4w with no padding.
			if (this.bestScore < 10) {
				for (int i = 0; i < 4; ++i) {
					DrawUtils.drawDigits(this.graphics, this.imgYi, 0, 80 - (i + 1) * this.imgYi.getWidth() / 10, 112, this.imgYi.getWidth() / 10, this.imgYi.getHeight(), 0, false, 36);
				}
				DrawUtils.drawDigits(this.graphics, this.imgYi,
						this.bestScore, 80, 112,
						this.imgYi.getWidth() / 10, this.imgYi.getHeight(), 0,
						false, 36);
			} else if (this.bestScore < 100) {
				for (int j = 0; j < 3; ++j) {
					DrawUtils.drawDigits(this.graphics, this.imgYi, 0, 80 - (j + 2) * this.imgYi.getWidth() / 10, 112, this.imgYi.getWidth() / 10, this.imgYi.getHeight(), 0, false, 36);
				}
				DrawUtils.drawDigits(this.graphics, this.imgYi,
						this.bestScore, 80 - this.imgYi.getWidth() / 10,
						112, this.imgYi.getWidth() / 10, this.imgYi.getHeight(),
						0, false, 36);
			} else if (this.bestScore < 1000) {
				for (int k = 0; k < 2; ++k) {
					DrawUtils.drawDigits(this.graphics, this.imgYi, 0, 80 - (k + 3) * this.imgYi.getWidth() / 10, 112, this.imgYi.getWidth() / 10, this.imgYi.getHeight(), 0, false, 36);
				}
				DrawUtils.drawDigits(this.graphics, this.imgYi,
						this.bestScore, 80 - 2 * this.imgYi.getWidth()
								/ 10, 112, this.imgYi.getWidth() / 10,
						this.imgYi.getHeight(), 0, false, 36);
			} else if (this.bestScore < 10000) {
				for (int l = 0; l < 1; ++l) {
					DrawUtils.drawDigits(this.graphics, this.imgYi, 0, 80 - (l + 4) * this.imgYi.getWidth() / 10, 112, this.imgYi.getWidth() / 10, this.imgYi.getHeight(), 0, false, 36);
				}
				DrawUtils.drawDigits(this.graphics, this.imgYi,
						this.bestScore, 80 - 3 * this.imgYi.getWidth()
								/ 10, 112, this.imgYi.getWidth() / 10,
						this.imgYi.getHeight(), 0, false, 36);
			} else {
				DrawUtils.drawDigits(this.graphics, this.imgYi,
						this.bestScore, 80 - 4 * this.imgYi.getWidth()
								/ 10, 112, this.imgYi.getWidth() / 10,
						this.imgYi.getHeight(), 0, false, 36);
			}
			// The two copies make the scrolling strip. Anchor 36 puts their bottom-left corners on
			// y 320.
			DrawUtils.drawImage(this.graphics, this.imgWu,
					this.stripOffset, 320, 36);
			DrawUtils.drawImage(this.graphics, this.imgWu,
					this.stripOffset + this.imgWu.getWidth(), 320, 36);
			if (!this.sollideManager.isEmpty()) {
				for (int n = 0; n < this.sollideManager.size(); ++n) {
					this.sollideManager.elementAt(n).draw(this.graphics);
				}
			}
			// game.level decides what is drawn with the player. Levels 0 and 6 only keep m_stand
			// at its rest offset. Levels 1, 4 and 5 add Jrenzhemao01. Levels 2 and 3 also draw
			// m_stand, joined to Jbt_tui by a white DrawUtils.drawLine.
			switch (this.game.level) {
			case 0:
			case 6: {
				this.m_stand.setPosition(this.Jbt_tui.x + 20,
						this.Jbt_tui.y - 30);
				break;
			}
			case 1:
			case 4:
			case 5: {
				this.Jrenzhemao01.draw(this.graphics);
				this.m_stand.setPosition(this.Jbt_tui.x + 20,
						this.Jbt_tui.y - 30);
				break;
			}
			case 2:
			case 3: {
				DrawUtils.drawLine(this.graphics, this.Jbt_tui.x,
						this.Jbt_tui.y - 16, this.m_stand.x, this.m_stand.y,
						16777215);
				this.Jrenzhemao01.draw(this.graphics);
				this.m_stand.draw(this.graphics);
				break;
			}
			}
			// Formations are drawn after the waves and the hook but before the player, so the
			// player covers the coins.
			if (!this.goldShine.isEmpty()) {
				for (int n2 = 0; n2 < this.goldShine.size(); ++n2) {
					this.goldShine.elementAt(n2).draw(this.graphics);
				}
			}
			// m_star01 has no visibility check of its own and is drawn only while m_star is
			// visible.
			if (this.m_star.visible) {
				this.m_star.draw(this.graphics);
				this.m_star01.draw(this.graphics);
			}
			this.Jbt_tui.draw(this.graphics);
			// The progress bar runs from x 8 to the imgG mark at 230, and the icon moves 1 px for
			// every ten play ticks.
			DrawUtils.drawImage(this.graphics, this.imgJindutiao, 8, 302, 6);
			DrawUtils.drawImage(this.graphics, this.imgG, 230, 302, 3);
			DrawUtils.drawImage(this.graphics, this.imgXiongmaotubiao, 8 + this.playTicks / 10, 302, 3);
			// Either the cleared banner with its blinking prompt, or the failed menu with its
			// cursor 30 px per row from y 170, lies over the frozen scene.
			if (this.cleared) {
				DrawUtils.drawImage(this.graphics, this.imgCongratulations, 120, 160, 33);
				if (this.game.timer % 5 == 0 || this.game.timer % 5 == 1) {
					DrawUtils.drawImage(this.graphics, this.imgPressAnyKey, 120, 270, 17);
				}
			} else if (this.failed) {
				DrawUtils.drawImage(this.graphics, this.imgGameOver, 120, 110, 3);
				DrawUtils.drawImage(this.graphics, this.imgRestart, 120, 140, 3);
				DrawUtils.drawImage(this.graphics, this.imgYes, 120, 170, 3);
				DrawUtils.drawImage(this.graphics, this.imgNo, 120, 200, 3);
				DrawUtils.drawImage(this.graphics, this.butArrJiantou01, 105, 170 + this.game.stage * 30, 3);
			}
		}
		this.drawSoftKeys();
	}

	/**
	 * Draws the play screen under the pause rows. The rows sit 30 px apart from y 110, with the
	 * cursor at x 85 on row game.stage.
	 */
	private void drawOptionsMenu() {
		this.drawGameScreen();
		if (!this.confirmingReturn) {
			final int n = 30;
			int n2;
			for (int i = 0; i < this.butArrayImage2.length; ++i) {
				n2 = 110 + i * n;
				DrawUtils.drawImage(this.graphics, this.butArrayImage2[i], 120,
						n2, 3);
			}
			DrawUtils.drawImage(this.graphics, this.butArrJiantou01, 85, 110 + this.game.stage * n, 3);
		} else {
			DrawUtils.drawImage(this.graphics, this.imgMQuerenhuizhucaidan, 120, 140, 3);
		}
		this.drawSoftKeys();
	}

	/**
	 * The label is at x 90 and the on or off image at 150, between two arrows. Both arrows toggle
	 * the same flag.
	 */
	private void drawSoundSettings() {
		DrawUtils.drawImage(this.graphics, imgBackground, 120, 160, 3);
		DrawUtils.drawImage(this.graphics, this.imgMShengyinshezhi, 90, 160, 3);
		if (this.game.soundEnabled) {
			DrawUtils.drawImage(this.graphics, this.imgMKai, 150, 160, 3);
		} else {
			DrawUtils.drawImage(this.graphics, this.imgMGuan, 150, 160, 3);
		}
		DrawUtils.drawImage(this.graphics, this.butArrJiantou01, 135, 160, 3);
		DrawUtils.drawImageTransformed(this.graphics, this.butArrJiantou01, 165, 160,
				(byte) 4, 3);
		this.drawSoftKeys();
	}

	/**
	 * Screen 10 draws the shared background and the scrolled text of the pages loaded for it.
	 */
	private void drawHelpScreen() {
		DrawUtils.drawImage(this.graphics, imgBackground, 120, 160, 3);
		this.drawTextPage(1);
		this.drawSoftKeys();
	}

	/**
	 * Ranks 1 to 5 go at x 55 and game.scores[0] to [4] at x 185, in rows 30 px apart from y 125.
	 */
	private void drawRankingScreen() {
		DrawUtils.drawImage(this.graphics, imgBackground, 120, 160, 3);
		DrawUtils.drawImage(this.graphics, this.imgMPaiming, 55, 95, 17);
		for (int i = 0; i < 5; ++i) {
			DrawUtils.drawDigits(this.graphics, this.imgNfenshubfenshu, i + 1,
					55, 125 + 30 * i,
					this.imgNfenshubfenshu.getWidth() / 10,
					this.imgNfenshubfenshu.getHeight(), 0, false, 17);
		}
		DrawUtils.drawImage(this.graphics, this.imgMFenshu, 185, 95, 17);
		for (int j = 0; j < 5; ++j) {
			DrawUtils.drawDigits(this.graphics, this.imgNfenshubfenshu,
					this.game.scores[j], 185, 125 + 30 * j,
					this.imgNfenshubfenshu.getWidth() / 10,
					this.imgNfenshubfenshu.getHeight(), 0, false, 17);
		}
		this.drawSoftKeys();
	}

	private void drawAboutScreen() {
		DrawUtils.drawImage(this.graphics, imgBackground, 120, 160, 3);
		this.drawTextPage(2);
		this.drawSoftKeys();
	}

	/**
	 * The icon's x is 30 + 4 * timer, so it runs from 30 at timer 0 to 210 at timer 45, where
	 * tickIntroTimer stops counting.
	 */
	private void drawLoadingScreen() {
		DrawUtils.drawImage(this.graphics, this.imgLoading, 190, 260, 3);
		DrawUtils.drawImage(this.graphics, this.imgLoadingtiao, 120, 290, 3);
		DrawUtils.drawImage(this.graphics, this.imgXiongmaotubiao, 30 + 4 * this.game.timer, 278, 3);
	}

	/**
	 * Screen 14 depends on game.task.status: 4 shows a wrapped notice, 2 or 3 one fixed line, 1
	 * another, and any other status the text page game.selected. The heading text is set only for
	 * selected 0.
	 */
	private void drawPurchaseResult() {
		DrawUtils.fillRect(this.graphics, 0, 0, 240, 320, 0);
		String[] wrapText = null;
		if (this.game.task.status == 4) {
			// The notice is wrapped at 220 px, and its lines stack from y 60.
			wrapText = GameUtils
					.wrapText(
							"\u6b63\u5728\u53d1\u9001\u77ed\u4fe1\uff0c\u8bf7\u7a0d\u540e\u3002\u8bf7\u4e0d\u8981\u9000\u51fa\u6e38\u620f\uff0c\u4e5f\u4e0d\u9700\u8981\u56de\u590d\u77ed\u4fe1\u6536\u4ef6\u7bb1\u4e2d\u7684\u77ed\u4fe1\uff0c\u5426\u5219\u65e0\u6cd5\u6b63\u5e38\u5f00\u542f\u6e38\u620f",
							GameCanvas.font, 220);
			for (int i = 0; i < wrapText.length; ++i) {
				DrawUtils.drawTextPlain(this.graphics, wrapText[i], 120, 60 + i
						* GameCanvas.lineHeight, 16777215, 33);
			}
		} else if (this.game.task.status == 2
				|| this.game.task.status == 3) {
			DrawUtils.drawTextPlain(this.graphics,
					"\u8d2d\u4e70\u5931\u8d25!", 120, 160, 16777215, 33);
		} else if (this.game.task.status == 1) {
			DrawUtils.drawTextPlain(this.graphics,
					"\u8d2d\u4e70\u6210\u529f!", 120, 160, 16777215, 33);
		} else {
			// currentPage follows game.selected before drawing, so scrolling applies to that page.
			this.game.currentPage = this.game.selected;
			this.drawTextPage(3);
		}
		String text = null;
		switch (this.game.selected) {
		case 0: {
			text = "\u6e38\u620f\u6fc0\u6d3b";
			break;
		}
		}
		DrawUtils.drawText(this.graphics, text, 120, 12, 16777215, 0, 17);
		if (this.game.task.status != 4) {
			this.drawSoftKeys();
		}
	}

	/**
	 * Same as drawPurchaseResult, for screen 15; only the argument passed to drawTextPage differs.
	 */
	private void drawPurchaseResultAlt() {
		DrawUtils.fillRect(this.graphics, 0, 0, 240, 320, 0);
		String[] wrapText = null;
		if (this.game.task.status == 4) {
			wrapText = GameUtils
					.wrapText(
							"\u6b63\u5728\u53d1\u9001\u77ed\u4fe1\uff0c\u8bf7\u7a0d\u540e\u3002\u8bf7\u4e0d\u8981\u9000\u51fa\u6e38\u620f\uff0c\u4e5f\u4e0d\u9700\u8981\u56de\u590d\u77ed\u4fe1\u6536\u4ef6\u7bb1\u4e2d\u7684\u77ed\u4fe1\uff0c\u5426\u5219\u65e0\u6cd5\u6b63\u5e38\u5f00\u542f\u6e38\u620f",
							GameCanvas.font, 220);
			for (int i = 0; i < wrapText.length; ++i) {
				DrawUtils.drawTextPlain(this.graphics, wrapText[i], 120, 60 + i
						* GameCanvas.lineHeight, 16777215, 33);
			}
		} else if (this.game.task.status == 2
				|| this.game.task.status == 3) {
			DrawUtils.drawTextPlain(this.graphics,
					"\u8d2d\u4e70\u5931\u8d25!", 120, 160, 16777215, 33);
		} else if (this.game.task.status == 1) {
			DrawUtils.drawTextPlain(this.graphics,
					"\u8d2d\u4e70\u6210\u529f!", 120, 160, 16777215, 33);
		} else {
			this.game.currentPage = this.game.selected;
			this.drawTextPage(4);
		}
		String text = null;
		switch (this.game.selected) {
		case 0: {
			text = "\u6e38\u620f\u6fc0\u6d3b";
			break;
		}
		}
		DrawUtils.drawText(this.graphics, text, 120, 12, 16777215, 0, 17);
		if (this.game.task.status != 4) {
			this.drawSoftKeys();
		}
	}

	/**
	 * Starts the covering half (b false) or the uncovering half (b true) of kind n. It sets the
	 * frame count and the band or column sizes that kind reads. A kind outside 1 to 6 leaves the
	 * frames and sizes as they were.
	 */
	private void startTransition(final int n, final boolean b) {
		this.transitionKind = (byte) n;
		this.transitionReturn = b;
		this.starting = true;
		this.transitionTimer = 0;
		switch (n) {
		case 1: {
			// Kind 1 has 8 frames at 2 px per frame, so 16 px bands are full by frame 8.
			this.transitionFrames = 8;
			this.transitionWidth = 16;
			this.transitionWidth2 = 2;
			this.transitionOffset = 0;
			break;
		}
		case 2: {
			this.transitionFrames = 8;
			this.Cankaoyi = 16;
			this.Cankaoer = 2;
			this.transitionOffset = 0;
			break;
		}
		case 3: {
			// In kind 3, band j grows 8 px per frame from frame j, so the tenth band (j 9) reaches
			// 32 at frame 13, the frame count.
			this.transitionFrames = 13;
			this.transitionWidth = 32;
			this.transitionWidth2 = 8;
			this.transitionOffset = 0;
			break;
		}
		case 4: {
			// In kind 4, column j reaches 30 at frame j + 5, so the eighth column reaches it at
			// frame 12.
			this.transitionFrames = 12;
			this.Cankaoyi = 30;
			this.Cankaoer = 6;
			this.transitionOffset = 0;
			break;
		}
		case 5: {
			// In kind 5, columns 24 apart widen 3 px per frame and rows 32 apart grow 4 px per
			// frame; both are full at frame 8 of 10.
			this.transitionFrames = 10;
			this.Cankaoyi = 24;
			this.Cankaoer = 3;
			this.transitionWidth = 32;
			this.transitionWidth2 = 4;
			this.transitionOffset = 0;
			break;
		}
		case 6: {
			// In kind 6, alpha changes by 255 / 15 = 17 per frame.
			this.transitionFrames = 15;
			this.transitionOffset = 0;
			break;
		}
		}
	}

	/**
	 * Ends the transition and zeroes its counters. The kind and direction stay, but nothing is
	 * drawn while starting is false.
	 */
	private void resetTransition() {
		this.starting = false;
		this.transitionTimer = 0;
		this.transitionFrames = 0;
		this.Cankaoyi = 0;
		this.transitionWidth = 0;
		this.Cankaoer = 0;
		this.transitionWidth2 = 0;
		this.transitionOffset = 0;
	}

	/**
	 * Fills full-width bands every n px down the screen, all n7 tall. Covering grows them by n2
	 * per frame; uncovering shrinks them from n. Kind 1 gives 320 / 16 = 20 bands, 2 px tall at
	 * frame 1.
	 */
	private void fillStripesVertical(final Graphics graphics, final int n,
			final int n2, final int n3, final int n4, final boolean b) {
		final int n5 = 320 / n;
		int n7;
		if (b) {
			n7 = n - n4 * n2;
		} else {
			n7 = n4 * n2;
		}
		for (int i = 0; i < n5; ++i) {
			DrawUtils.fillRect(graphics, 0, i * n, 240, n7, n3);
		}
	}

	/**
	 * Fills full-height columns every n px across the screen; kind 2 gives 240 / 16 = 15 columns.
	 */
	private void fillStripesHorizontal(final Graphics graphics, final int n,
			final int n2, final int n3, final int n4, final boolean b) {
		final int n5 = 240 / n;
		int n7;
		if (b) {
			n7 = n - n4 * n2;
		} else {
			n7 = n4 * n2;
		}
		for (int i = 0; i < n5; ++i) {
			DrawUtils.fillRect(graphics, i * n, 0, n7, 320, n3);
		}
	}

	/**
	 * Fills staggered bands centred on each n px row. Covering starts at the bottom row (centre
	 * 320 - n / 2) and starts each row above one frame later. Uncovering shrinks the top row
	 * first. Rows not yet started get a height of zero or less.
	 */
	private void drawWipeLeft(final Graphics graphics, final int n,
			final int n2, final int n3, final int n4, final boolean b) {
		final int n5 = 320 / n;
		if (b) {
			final int n8 = n / 2;
			for (int i = 0; i < n5; ++i) {
				final int n9 = n - (n4 - i) * n2;
				DrawUtils.fillRect(graphics, 0, n8 + i * n - n9 / 2, 240, n9,
						n3);
			}
		} else {
			final int n10 = 320 - n / 2;
			for (int j = 0; j < n5; ++j) {
				final int n11 = (n4 - j) * n2;
				DrawUtils.fillRect(graphics, 0, n10 - j * n - n11 / 2, 240,
						n11, n3);
			}
		}
	}

	/**
	 * Column form of drawWipeLeft. Covering starts at the right-hand column (centre 240 - n / 2)
	 * and moves left; uncovering shrinks the left column first.
	 */
	private void drawWipeRight(final Graphics graphics, final int n,
			final int n2, final int n3, final int n4, final boolean b) {
		final int n5 = 240 / n;
		if (b) {
			final int n8 = n / 2;
			for (int i = 0; i < n5; ++i) {
				final int n9 = n - (n4 - i) * n2;
				DrawUtils.fillRect(graphics, n8 + i * n - n9 / 2, 0, n9, 320,
						n3);
			}
		} else {
			final int n10 = 240 - n / 2;
			for (int j = 0; j < n5; ++j) {
				final int n11 = (n4 - j) * n2;
				DrawUtils.fillRect(graphics, n10 - j * n - n11 / 2, 0, n11,
						320, n3);
			}
		}
	}

	/**
	 * Fills a grid of columns every n px and rows every n3 px, centred on lines at -1 + i * n. One
	 * extra column and one extra row cover the far edges.
	 */
	private void drawGridPattern(final Graphics graphics, final int n,
			final int n2, final int n3, final int n4, final int n5,
			final int n6, final boolean b) {
		final int n7 = 240 / n;
		final int n8 = 320 / n3;
		int n13;
		int n14;
		if (b) {
			n13 = n - n6 * n2;
			n14 = n3 - n6 * n4;
		} else {
			n13 = n6 * n2;
			n14 = n6 * n4;
		}
		for (int i = 0; i < n7 + 1; ++i) {
			DrawUtils.fillRect(graphics, -1 + i * n - n13 / 2, 0, n13, 320, n5);
		}
		for (int j = 0; j < n8 + 1; ++j) {
			DrawUtils.fillRect(graphics, 0, -1 + j * n3 - n14 / 2, 240, n14, n5);
		}
	}

	/**
	 * Alpha rises from 0 by 255 / transitionFrames per frame when covering and falls when
	 * uncovering. It is clamped to 0 to 255 because the timer runs one past the frame count: with
	 * 15 frames, frame 16 gives 272 before clamping.
	 */
	private void drawFadeOverlay(final Graphics graphics, final int n,
			final int n2, final boolean b) {
		int n4;
		if (b) {
			n4 = (this.transitionFrames - n2) * (255 / this.transitionFrames);
		} else {
			n4 = n2 * (255 / this.transitionFrames);
		}
		if (n4 < 0) {
			n4 = 0;
		}
		if (n4 > 255) {
			n4 = 255;
		}
		// n | n4 << 24 puts the alpha in the top byte of an ARGB value; with n at 0 the fade is
		// black.
		DrawUtils.drawFadeRect(graphics, 0, 0, 240, 320, n | n4 << 24, 0);
	}

	/**
	 * Draws one frame: stores graphics, sets the font only when it differs, and clears the screen.
	 * It then draws either the pause prompt or the current screen, and finally the transition on
	 * top.
	 */
	public final void paint(final Graphics graphics) {
		this.graphics = graphics;
		if (graphics.getFont() != GameCanvas.font) {
			graphics.setFont(GameCanvas.font);
		}
		this.drawBackground();
		if (this.paused) {
			this.drawContinuePrompt();
			// While paused, the transition is not drawn either.
			return;
		}
		switch (GameManager.screen) {
		case 0: {
			this.drawSoundPrompt();
			break;
		}
		case 2: {
			this.drawMainMenu();
			break;
		}
		case 3: {
			this.drawGameScreen();
			break;
		}
		case 7: {
			this.drawRankingScreen();
			break;
		}
		case 8: {
			this.drawOptionsMenu();
			break;
		}
		case 9: {
			this.drawSoundSettings();
			break;
		}
		case 10: {
			this.drawHelpScreen();
			break;
		}
		case 11: {
			this.drawAboutScreen();
			break;
		}
		case 12: {
			this.drawLoadingScreen();
			break;
		}
		case 14: {
			this.drawPurchaseResult();
			break;
		}
		case 15: {
			this.drawPurchaseResultAlt();
			break;
		}
		}
		this.drawTransition();
	}

	/**
	 * Shared by screens 10 and 11. -7 returns to previousScreen and restores the saved cursor; -4
	 * or 54 moves to the next page and -3 or 52 to the previous one; -2/56 and -1/50 scroll.
	 */
	private void handleScrollKeys() {
		switch (this.lastKey) {
		case -7: {
			this.changeScreen(GameManager.previousScreen);
			this.game.stage = this.game.subStage;
			break;
		}
		case -4:
		case 54: {
			if (this.game.currentPage < this.game.pageCount - 1) {
				this.game.currentPage++;
				this.scrollOffset = 0;
				break;
			}
			break;
		}
		case -3:
		case 52: {
			if (this.game.currentPage > 0) {
				this.game.currentPage--;
				this.scrollOffset = 0;
				break;
			}
			break;
		}
		case -2:
		case 56: {
			if (this.scrollOffset < this.game.pageLines[this.game.currentPage].length
					* GameCanvas.lineHeight - this.game.textHeight) {
				// Each step is one box height less one line, so the last line of the old view
				// stays visible. Offsets move only in whole steps from 0, so scrolling up lands
				// exactly on 0. Going down, the last step may pass the limit: 30 lines of 16 in a
				// 200 px box allow 0, 184 and 368 against a limit of 280.
				this.scrollOffset += this.game.textHeight
						- GameCanvas.lineHeight;
				break;
			}
			break;
		}
		case -1:
		case 50: {
			if (this.scrollOffset > 0) {
				this.scrollOffset -= this.game.textHeight
						- GameCanvas.lineHeight;
				break;
			}
			break;
		}
		}
	}

	/**
	 * Resumes on -6, -5 or 53 and restarts the music. handleTouchFullScreen first turns a touch
	 * anywhere into -5.
	 */
	private void handlePausedKeys() {
		switch (this.lastKey) {
		case -6:
		case -5:
		case 53: {
			this.paused = false;
			this.game.playMusic();
			break;
		}
		}
	}

	/**
	 * Answers only once tickTitle has moved stage to 1. Both answers change to screen 2 directly
	 * and then run only the uncovering half of kind 6, so the menu fades in from black.
	 */
	private void handleSoundPromptKeys() {
		if (this.game.stage == 1) {
			switch (this.lastKey) {
			case -7: {
				this.game.soundEnabled = false;
				this.changeScreen((byte) 2);
				this.startTransition(6, true);
				break;
			}
			case -6: {
				this.game.soundEnabled = true;
				// changeScreen(2) also loads menu music again through loadScreenImages, since
				// soundEnabled is now set.
				this.game.loadMusic((byte) 1);
				this.game.playMusic();
				this.changeScreen((byte) 2);
				this.startTransition(6, true);
				break;
			}
			}
		}
	}

	/**
	 * Screen 1 leaves for the main menu on any key.
	 */
	private void handleBackKey() {
		this.changeScreen((byte) 2);
	}

	/**
	 * game.stage is the menu cursor into butArrayImage's six entries, wrapping with
	 * game.menuCount as the count. subStage saves the cursor so sub-screens can restore it. Start
	 * leads to purchase screen 14 until game.paid, and otherwise to loading screen 12.
	 */
	private void handleMainMenuKeys() {
		switch (this.lastKey) {
		case -6:
		case -5:
		case 53: {
			this.game.subStage = this.game.stage;
			switch (this.game.stage) {
			case 0: {
				if (!this.game.paid) {
					this.game.selected = 0;
					this.enterScreen((byte) 14);
					break;
				}
				this.enterScreen((byte) 12);
				break;
			}
			case 1: {
				this.changeScreen((byte) 9);
				break;
			}
			case 2: {
				this.changeScreen((byte) 7);
				break;
			}
			case 3: {
				this.changeScreen((byte) 10);
				break;
			}
			case 4: {
				this.changeScreen((byte) 11);
				break;
			}
			case 5: {
				// The last entry shuts down through _Project.instance.
				_Project.instance.shutdown();
				break;
			}
			}
			break;
		}
		case -4:
		case 54: {
			// With menuCount 6, stage 5 wraps to 0, and stage 0 wraps back to 5.
			if (this.game.stage < this.game.menuCount - 1) {
				++this.game.stage;
				break;
			}
			this.game.stage = 0;
			break;
		}
		case -3:
		case 52: {
			if (this.game.stage > 0) {
				this.game.stage--;
				break;
			}
			this.game.stage = (byte) (this.game.menuCount - 1);
			break;
		}
		}
	}

	/**
	 * Handles keys for screen 3, testing cleared, failed, tutorial and then play, in that order.
	 * On the cleared screen any key returns to the menu through a transition.
	 */
	private void handleGameKeys() {
		if (this.cleared) {
			this.enterScreen((byte) 2);
		} else if (this.failed) {
			switch (this.lastKey) {
			case -5:
			case -6:
			case 53: {
				// Row 0 starts a new run through loading screen 12; row 1 returns to the menu.
				if (this.game.stage == 0) {
					this.enterScreen((byte) 12);
					break;
				}
				this.enterScreen((byte) 2);
				break;
			}
			case -1:
			case 50: {
				// The two failed rows do not wrap: up stops at 0 and down stops at 1.
				if (this.game.stage > 0) {
					this.game.stage--;
					break;
				}
				this.game.stage = 0;
				break;
			}
			case -2:
			case 56: {
				if (this.game.stage < 1) {
					++this.game.stage;
					break;
				}
				this.game.stage = 1;
				break;
			}
			}
		} else if (this.game.showTutorial) {
			switch (this.lastKey) {
			// Only the right key ends the tutorial, and game.save(1) stores that choice.
			case -7: {
				this.game.showTutorial = false;
				this.game.save((byte) 1);
				break;
			}
			}
		} else {
			switch (this.lastKey) {
			// The left key opens the pause menu through a transition; the run's images stay
			// because changeScreen keeps them from 3 to 8.
			case -6: {
				this.enterScreen((byte) 8);
				break;
			}
			case -5:
			case 53: {
				switch (this.game.level) {
				case 0: {
					// A jump needs kind 0 ground under the player. Starting at -15 and gaining 3
					// per tick, Jbt_tui rises 12, 9, 6 and 3 px to y 192, falls back, and lands on
					// the tenth tick when y 237 is reset to 222.
					if (this.checkLanding() == 0) {
						this.game.level = 1;
						this.m_gravity = -15;
						break;
					}
					break;
				}
				// Firing in the air places m_stand at the +20, -30 offset and records its y in
				// hookY for hookHitsBlock().
				case 1: {
					if (!this.fireHeld) {
						this.game.level = 2;
						this.fireHeld = true;
						this.m_stand.setPosition(this.Jbt_tui.x + 20,
								this.Jbt_tui.y - 30);
						this.hookY = this.m_stand.y;
						break;
					}
					break;
				}
				// Firing again from level 4 keeps hookY from the earlier shot.
				case 4: {
					if (!this.fireHeld) {
						this.game.level = 2;
						this.fireHeld = true;
						break;
					}
					break;
				}
				}
				break;
			}
			}
			// keyState is dispatched after lastKey and only on the game screen. In level 2 it
			// clears fireHeld, so a hookHitsBlock() hit pushes m_stand back instead of entering
			// level 3. In level 3 it ends the pull and returns to level 1.
			switch (this.keyState) {
			case 53:
			case -5: {
				switch (this.game.level) {
				case 0: {
					break;
				}
				case 1: {
					break;
				}
				case 2: {
					this.fireHeld = false;
					break;
				}
				case 3: {
					this.fireHeld = false;
					this.game.level = 1;
					break;
				}
				}
				break;
			}
			}
		}
	}

	/**
	 * confirmingReturn shows the confirmation for returning to the menu: the left soft key confirms
	 * and the right one cancels. Row 0 resumes through a transition; changeScreen keeps the game images
	 * from 8 to 3, so play continues where it stopped.
	 */
	private void handleOptionsKeys() {
		if (this.confirmingReturn) {
			switch (this.lastKey) {
			case -7: {
				this.confirmingReturn = false;
				break;
			}
			case -6: {
				this.enterScreen((byte) 2);
				break;
			}
			}
		} else {
			switch (this.lastKey) {
			case -6:
			case -5:
			case 53: {
				this.game.subStage = this.game.stage;
				switch (this.game.stage) {
				case 0: {
					this.enterScreen((byte) 3);
					break;
				}
				case 1: {
					// Rows 1 and 2 open sound settings or help at once, without a transition.
					this.changeScreen((byte) 9);
					break;
				}
				case 2: {
					this.changeScreen((byte) 10);
					break;
				}
				case 3: {
					this.confirmingReturn = true;
					break;
				}
				}
				break;
			}
			case -2:
			case 56: {
				// Down and up wrap around at game.menuCount.
				if (this.game.stage < this.game.menuCount - 1) {
					++this.game.stage;
					break;
				}
				this.game.stage = 0;
				break;
			}
			case -1:
			case 50: {
				if (this.game.stage > 0) {
					this.game.stage--;
					break;
				}
				this.game.stage = (byte) (this.game.menuCount - 1);
				break;
			}
			}
		}
	}

	/**
	 * -7 saves the settings with game.save(1) and returns to previousScreen with the saved cursor.
	 * Any left or right key toggles sound. Turning it on restarts music 1 when the previous screen
	 * is 2 and music 2 when it is 8.
	 */
	private void handleSoundKeys() {
		switch (this.lastKey) {
		case -7: {
			this.game.save((byte) 1);
			this.changeScreen(GameManager.previousScreen);
			this.game.stage = this.game.subStage;
			break;
		}
		case -3:
		case 52:
		case -4:
		case 54: {
			this.game.soundEnabled = !this.game.soundEnabled;
			if (this.game.soundEnabled) {
				if (GameManager.previousScreen == 2) {
					this.game.loadMusic((byte) 1);
					this.game.playMusic();
				} else if (GameManager.previousScreen == 8) {
					this.game.loadMusic((byte) 2);
					this.game.playMusic();
				}
			} else {
				this.game.closePlayer();
			}
			break;
		}
		}
	}

	private void handleHelpKeys() {
		this.handleScrollKeys();
	}

	private void handleAboutKeys() {
		this.handleScrollKeys();
	}

	/**
	 * The ranking screen reacts only to -7, which returns to previousScreen.
	 */
	private void handleRankingKeys() {
		switch (this.lastKey) {
		case -7: {
			this.changeScreen(GameManager.previousScreen);
			this.game.stage = this.game.subStage;
			break;
		}
		}
	}

	/**
	 * Status 4 blocks all input, and drawPurchaseResult hides the soft keys then. In status 0 the
	 * page scrolls, the left soft key calls startTask, and the right soft key sets useFirst.
	 * Any other status waits for one key that resets it to 0; after status 1 this also moves on to
	 * screen 15.
	 */
	private void handleShopKeys() {
		if (this.game.task.status != 4) {
			if (this.game.task.status == 0) {
				switch (this.lastKey) {
				case -7: {
					this.game.confirmSelected();
					GameManager.useFirst = true;
					return;
				}
				case -6: {
					this.game.startTask();
					return;
				}
				case -2:
				case 56: {
					// Scrolling uses the same step and limit as handleScrollKeys, on page
					// game.currentPage.
					if (this.scrollOffset < this.game.pageLines[this.game.currentPage].length * GameCanvas.lineHeight - this.game.textHeight) {
						this.scrollOffset += this.game.textHeight
								- GameCanvas.lineHeight;
						return;
					}
					return;
				}
				case -1:
				case 50: {
					if (this.scrollOffset > 0) {
						this.scrollOffset -= this.game.textHeight
								- GameCanvas.lineHeight;
					}
					return;
				}
				}
			} else {
				switch (this.lastKey) {
				case -7:
				case -6:
				case -5:
				case 53: {
					if (this.game.task.status == 1) {
						this.enterScreen((byte) 15);
					}
					this.game.task.status = 0;
					this.game.busy = false;
					break;
				}
				}
			}
		}
	}

	/**
	 * Screen 15 form of handleShopKeys, with the same handling for status 4 and status 0.
	 * Dismissing a result calls cancelSelected after status 1 and confirmSelected after any other,
	 * and leaves game.busy as it is.
	 */
	private void handleShopPurchaseKeys() {
		if (this.game.task.status != 4) {
			if (this.game.task.status == 0) {
				switch (this.lastKey) {
				case -7: {
					this.game.confirmSelected();
					GameManager.useFirst = true;
					return;
				}
				case -6: {
					this.game.startTask();
					return;
				}
				case -2:
				case 56: {
					if (this.scrollOffset < this.game.pageLines[this.game.currentPage].length * GameCanvas.lineHeight - this.game.textHeight) {
						this.scrollOffset += this.game.textHeight
								- GameCanvas.lineHeight;
						return;
					}
					return;
				}
				case -1:
				case 50: {
					if (this.scrollOffset > 0) {
						this.scrollOffset -= this.game.textHeight
								- GameCanvas.lineHeight;
					}
					return;
				}
				}
			} else {
				switch (this.lastKey) {
				case -7:
				case -6:
				case -5:
				case 53: {
					if (this.game.task.status == 1) {
						this.game.cancelSelected();
					} else {
						this.game.confirmSelected();
					}
					this.game.task.status = 0;
					break;
				}
				}
			}
		}
	}

	/**
	 * While paused, a touch anywhere in 240 by 320 acts as -5, which resumes.
	 */
	private void handleTouchFullScreen() {
		if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 0, 0, 240, 320)) {
			this.lastKey = -5;
		}
	}

	/**
	 * The left corner box gives -6, which turns sound on; the right corner box gives -7, which
	 * turns it off.
	 */
	private void handleTouchSoundPrompt() {
		if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 0, 295, 40, 35)) {
			this.lastKey = -6;
		} else if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 200, 295, 40, 35)) {
			this.lastKey = -7;
		}
	}

	/**
	 * Boxes along the menu bar from y 288 give -4 right of centre, -3 left of centre and -5 in the
	 * centre, near the arrows at 90 and 150. The -3 and -5 boxes overlap at x 93 to 96, and -3 is
	 * tested first.
	 */
	private void handleTouchMenuBar() {
		if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 147, 290, 43, 29)) {
			this.lastKey = -4;
		} else if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 44, 289, 52, 30)) {
			this.lastKey = -3;
		} else if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 93, 288, 53, 31)) {
			this.lastKey = -5;
		}
	}

	/**
	 * In play, the left corner box pauses and a touch elsewhere on screen fires. On the failed
	 * screen the row boxes only move the cursor, so confirming still needs the left corner. A
	 * touch outside the screen area sets keyState to -5 instead.
	 */
	private void handleTouchGame() {
		if (this.cleared) {
			if (!GameUtils.containsPoint(this.touchX, this.touchYRaw, 0, 0,
					240, 320)) {
				return;
			}
			this.lastKey = -5;
		} else if (this.failed) {
			if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 0, 295,
					40, 35)) {
				this.lastKey = -6;
			} else if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 84,
					134, 68, 48)) {
				this.game.stage = 0;
			} else if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 84,
					184, 68, 50)) {
				this.game.stage = 1;
			}
		} else if (this.game.showTutorial) {
			if (!GameUtils.containsPoint(this.touchX, this.touchYRaw, 200,
					295, 40, 35)) {
				return;
			}
			this.lastKey = -7;
		} else if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 0, 295,
				40, 35)) {
			this.lastKey = -6;
		} else if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 0, 0,
				240, 320)) {
			this.lastKey = -5;
		} else {
			this.keyState = -5;
		}
	}

	/**
	 * In the confirmation the corners confirm or cancel. Otherwise the left corner selects the
	 * current row, and four boxes 37 px tall from y 84 set the cursor row directly.
	 */
	private void handleTouchOptions() {
		if (this.confirmingReturn) {
			if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 0, 295,
					40, 35)) {
				this.lastKey = -6;
			} else if (GameUtils.containsPoint(this.touchX, this.touchYRaw,
					200, 295, 40, 35)) {
				this.lastKey = -7;
			}
		} else if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 0, 295,
				40, 35)) {
			this.lastKey = -6;
		} else if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 74, 84,
				97, 37)) {
			this.game.stage = 0;
		} else if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 74,
				120, 97, 37)) {
			this.game.stage = 1;
		} else if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 74,
				154, 97, 37)) {
			this.game.stage = 2;
		} else if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 74,
				188, 97, 37)) {
			this.game.stage = 3;
		}
	}

	/**
	 * Both boxes toggle sound, since -4 and -3 act the same in handleSoundKeys; the right corner
	 * returns.
	 */
	private void handleTouchSoundSettings() {
		if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 103, 134, 41, 44)) {
			this.lastKey = -4;
		} else if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 160, 144, 34, 30)) {
			this.lastKey = -3;
		} else if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 200, 295, 40, 35)) {
			this.lastKey = -7;
		}
	}

	/**
	 * Boxes near the two arrows scroll up (-1) and down (-2); the right corner returns.
	 */
	private void handleTouchHelp() {
		if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 65, 263, 40, 46)) {
			this.lastKey = -1;
		} else if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 138, 268, 46, 46)) {
			this.lastKey = -2;
		} else if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 200, 295, 40, 35)) {
			this.lastKey = -7;
		}
	}

	private void handleTouchRanking() {
		if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 200, 295, 40, 35)) {
			this.lastKey = -7;
		}
	}

	/**
	 * On screen 11 the two boxes give -4 and -3, which handleScrollKeys uses to change page.
	 */
	private void handleTouchAbout() {
		if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 103, 134, 41, 44)) {
			this.lastKey = -4;
		} else if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 160, 144, 34, 30)) {
			this.lastKey = -3;
		} else if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 200, 295, 40, 35)) {
			this.lastKey = -7;
		}
	}

	private void handleTouchShop() {
		if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 0, 295, 40, 35)) {
			this.lastKey = -6;
		} else if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 200, 295, 40, 35)) {
			this.lastKey = -7;
		}
	}

	private void handleTouchPurchase() {
		if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 0, 295, 40, 35)) {
			this.lastKey = -6;
		} else if (GameUtils.containsPoint(this.touchX, this.touchYRaw, 200, 295, 40, 35)) {
			this.lastKey = -7;
		}
	}

	/**
	 * Stores a touch for the next update; a point with either coordinate at 0 counts as no touch.
	 */
	public final void setTouchPoint(final int touchX, final int touchYRaw) {
		this.touchX = touchX;
		this.touchYRaw = touchYRaw;
	}

	/**
	 * Clears the stored touch, so the next update sees none.
	 */
	public final void clearTouchPoint(final int n, final int n2) {
		this.touchX = 0;
		this.touchYRaw = 0;
	}

	/**
	 * Consumes pending input once per call. Touch handlers first turn a tap into lastKey, keyState
	 * or a cursor move; then lastKey and keyState are dispatched for the current screen and
	 * cleared.
	 */
	public final void update() {
		if (this.starting && !this.paused) {
			// Zeroing all four drops input given during a transition instead of replaying it
			// afterwards.
			this.lastKey = (this.keyState = (this.touchX = (this.touchYRaw = 0)));
		} else {
			if (this.paused) {
				// While paused, touches and keys reach only the resume handlers, and nothing else
				// runs.
				if (this.touchX != 0 && this.touchYRaw != 0) {
					this.handleTouchFullScreen();
					this.touchX = 0;
					this.touchYRaw = 0;
				}
				if (this.lastKey != 0) {
					this.handlePausedKeys();
					this.lastKey = 0;
				}
				return;
			}
			// Touch runs before key dispatch, so a tap that sets lastKey is acted on in the same
			// call.
			if (this.touchX != 0 && this.touchYRaw != 0) {
				switch (GameManager.screen) {
				case 0: {
					this.handleTouchSoundPrompt();
					break;
				}
				case 2: {
					this.handleTouchMenuBar();
					break;
				}
				case 3: {
					this.handleTouchGame();
					break;
				}
				case 7: {
					this.handleTouchRanking();
					break;
				}
				case 8: {
					this.handleTouchOptions();
					break;
				}
				case 9: {
					this.handleTouchSoundSettings();
					break;
				}
				case 10: {
					this.handleTouchHelp();
					break;
				}
				case 11: {
					this.handleTouchAbout();
					break;
				}
				case 14: {
					this.handleTouchShop();
					break;
				}
				case 15: {
					this.handleTouchPurchase();
					break;
				}
				}
				this.touchX = 0;
				this.touchYRaw = 0;
			}
			if (this.lastKey != 0) {
				switch (GameManager.screen) {
				case 0: {
					this.handleSoundPromptKeys();
					break;
				}
				case 1: {
					this.handleBackKey();
					break;
				}
				case 2: {
					this.handleMainMenuKeys();
					break;
				}
				case 3: {
					this.handleGameKeys();
					break;
				}
				case 7: {
					this.handleRankingKeys();
					break;
				}
				case 8: {
					this.handleOptionsKeys();
					break;
				}
				case 9: {
					this.handleSoundKeys();
					break;
				}
				case 10: {
					this.handleHelpKeys();
					break;
				}
				case 11: {
					this.handleAboutKeys();
					break;
				}
				case 14: {
					this.handleShopKeys();
					break;
				}
				case 15: {
					this.handleShopPurchaseKeys();
					break;
				}
				}
				this.lastKey = 0;
			}
			if (this.keyState != 0) {
				switch (GameManager.screen) {
				case 3: {
					this.handleGameKeys();
					break;
				}
				}
				this.keyState = 0;
			}
		}
	}

	/**
	 * Advances the active half by one frame. After the covering half it calls changeScreen with
	 * GameManager.pendingScreen, unless that is -1, and starts the uncovering half of the same
	 * kind. After the uncovering half it ends the transition.
	 */
	private void updateTransition() {
		if (this.starting) {
			if (this.transitionTimer <= this.transitionFrames) {
				++this.transitionTimer;
			} else if (this.transitionReturn) {
				this.resetTransition();
			} else {
				if (GameManager.pendingScreen != -1) {
					this.changeScreen(GameManager.pendingScreen);
				}
				this.startTransition(this.transitionKind, true);
			}
		}
	}

	/**
	 * Counts 20 ticks on the logo, then moves stage to 1 and stops counting.
	 */
	private void tickTitle() {
		if (this.game.stage < 1) {
			++this.game.timer;
			if (this.game.timer == 20) {
				this.game.stage++;
				this.game.timer = 0;
			}
		}
	}

	/**
	 * Screen 1 waits 100 ticks and then switches to the main menu.
	 */
	private void tickLoading() {
		if (this.game.timer < 100) {
			++this.game.timer;
		} else {
			this.changeScreen((byte) 2);
		}
	}

	/**
	 * Wraps timer from 300 back to 0, so the blink tests keep cycling.
	 */
	private void tickMainMenu() {
		if (this.game.timer < 300) {
			++this.game.timer;
		} else {
			this.game.timer = 0;
		}
	}

	/**
	 * Runs one play tick: speed steps, wave and formation upkeep, coin pickup, scrolling, the
	 * level state machine and the trailing sprite. The cleared and tutorial states only count
	 * timer up to 300, and the failed state does nothing.
	 */
	private void updateGame() {
		if (this.cleared) {
			if (this.game.timer < 300) {
				++this.game.timer;
			}
		} else if (!this.failed) {
			if (this.game.showTutorial) {
				if (this.game.timer < 300) {
					++this.game.timer;
				}
				return;
			}
			// The first play tick clears both scrolling flags, which start set and are set again
			// while screen 8 is shown.
			if (this.Jbt_tui.scrolling) {
				this.Jbt_tui.scrolling = false;
				this.Jrenzhemao01.scrolling = false;
			}
			if (this.game.level != 6) {
				++this.playTicks;
				// Every 350 play ticks the speed steps through moveInfo.
				// The sixth step, at tick 2100, ends the run as cleared and banks the coins. The
				// progress icon at 8 + 2100 / 10 then sits at x 218, just left of imgG at 230.
				if (this.playTicks % 350 == 0) {
					++this.moveSelect;
					if (this.moveSelect < 6) {
						this.actHead.setState(1);
						this.scrollSpeed = this.moveInfo[this.moveSelect];
					} else {
						this.cleared = true;
						// addScore runs once: from the next tick the cleared flag keeps updateGame
						// out of the play branch.
						this.game.addScore(this.coins);
					}
				}
			}
			// The speed-step head animation (state 1) falls back to state 0 once it finishes.
			if (this.actHead.state == 1 && this.actHead.finished) {
				this.actHead.setState(0);
			}
			// A new Wave starts exactly at the right edge of the last one, each block slot being
			// 48 px wide. It is added once that edge, less this tick's scroll, is at x 240 or
			// less, and it receives the last wave's inter and the current moveSelect.
			if (!this.sollideManager.isEmpty()) {
				if (this.sollideManager.elementAt(this.sollideManager.size() - 1).startX + this.sollideManager.elementAt(this.sollideManager.size() - 1).spriteSlots
						* 48 - this.scrollSpeed <= 240) {
					this.sollideManager
							.addElement(new Wave(
									this.sollideManager
											.elementAt(this.sollideManager
													.size() - 1).inter,
									this.moveSelect,
									this.houseSprite,
									this.sollideManager
											.elementAt(this.sollideManager
													.size() - 1).startX
											+ this.sollideManager
													.elementAt(this.sollideManager
															.size() - 1).spriteSlots
											* 48));
				}
				// The first wave is removed only when its right edge is more than waveMargin
				// (16) px off the left side. This matches the -16 start of the opening wave.
				if (this.sollideManager.elementAt(0).startX + this.sollideManager.elementAt(0).spriteSlots
						* 48 + this.waveMargin < 0) {
					this.sollideManager.removeElementAt(0);
				}
			}
			if (!this.goldShine.isEmpty()) {
				// Coin pickup is skipped while Jbt_tui.hitCount() is 0. Each item touching the
				// player is hidden, adds its formation's kind to coins, and restarts both star
				// effects at the player.
				if (this.Jbt_tui.hitCount() > 0) {
					for (int i = 0; i < this.goldShine.size(); ++i) {
						for (int j = 0; j < this.goldShine.elementAt(i).items.length; ++j) {
							if (this.goldShine.elementAt(i).items[j]
									.collidesWith(this.Jbt_tui, 0, 0, true)) {
								this.m_star.visible = true;
								this.m_star01.visible = true;
								this.m_star.setState(0);
								this.m_star01.setState(0);
								this.m_star.setPosition(this.Jbt_tui.x,
										this.Jbt_tui.y);
								this.m_star01.setPosition(this.Jbt_tui.x - 2,
										this.Jbt_tui.y);
								this.goldShine.elementAt(i).items[j].visible = false;
								this.coins += this.goldShine
										.elementAt(i).kind;
							}
						}
					}
				}
				// Formations are chained the same way, with a 16 px gap. Each new layout comes
				// from formationLayouts via GameUtils.randomInt(20).
				if (this.goldShine.elementAt(this.goldShine.size() - 1).x
						+ this.goldShine.elementAt(this.goldShine.size() - 1).extent <= 240) {
					this.goldShine
							.addElement(new Formation(
									this.goldShine.elementAt(this.goldShine
											.size() - 1).x
											+ this.goldShine.elementAt(this.goldShine
													.size() - 1).extent
											+ 16,
									this.TSjinqiangzi,
									this.TSyinqiangzi,
									this.formationLayouts[GameUtils.randomInt(20)]));
				}
				// The first formation leaves once its right edge passes x 0.
				if (this.goldShine.elementAt(0).x
						+ this.goldShine.elementAt(0).extent < 0) {
					this.goldShine.removeElementAt(0);
				}
			}
			// Formations move by fastSpeed during the level 3 pull, not at all in level 6, and by
			// scrollSpeed otherwise.
			for (int k = 0; k < this.goldShine.size(); ++k) {
				if (this.game.level == 3) {
					this.goldShine.elementAt(k).moveBy(this.fastSpeed);
				} else if (this.game.level == 6) {
					this.goldShine.elementAt(k).moveBy((byte) 0);
				} else {
					this.goldShine.elementAt(k).moveBy(this.scrollSpeed);
				}
			}
			// m_star hides once its animation finishes; m_star01 is drawn only with it.
			if (this.m_star.visible && this.m_star.finished) {
				this.m_star.visible = false;
			}
			// Waves move at the same speed as the formations. In level 3, m_stand moves with them,
			// so the hook stays on its block.
			if (this.game.level == 3) {
				for (int l = 0; l < this.sollideManager.size(); ++l) {
					this.sollideManager.elementAt(l).startX -= this.fastSpeed;
					for (int n = 0; this.sollideManager.elementAt(l).sprites != null
							&& n < this.sollideManager.elementAt(l).sprites.length; ++n) {
						this.sollideManager.elementAt(l).sprites[n].moveBy(
								-this.fastSpeed, 0);
					}
				}
				this.m_stand.moveBy(-this.fastSpeed, 0);
			} else if (this.game.level != 6) {
				for (int n2 = 0; n2 < this.sollideManager.size(); ++n2) {
					this.sollideManager.elementAt(n2).startX -= this.scrollSpeed;
					for (int n3 = 0; this.sollideManager.elementAt(n2).sprites != null
							&& n3 < this.sollideManager.elementAt(n2).sprites.length; ++n3) {
						this.sollideManager.elementAt(n2).sprites[n3].moveBy(
								-this.scrollSpeed, 0);
					}
				}
			}
			// Two copies of imgWu side by side make an endless strip. The offset moves 8 px
			// per tick and jumps back by one width once the first copy has left the screen.
			if (this.stripOffset < -this.imgWu.getWidth()) {
				this.stripOffset += this.imgWu.getWidth();
			}
			this.stripOffset -= 8;
			switch (this.game.level) {
			// On the ground the player survives only above wave kinds 0 and 3. Any other result,
			// including -1 where no wave covers the column, starts the fail state at once.
			case 0: {
				this.fireHeld = false;
				if (this.checkLanding() != 0 && this.checkLanding() != 3) {
					this.game.level = 6;
					break;
				}
				this.m_gravity = 0;
				this.checkFall();
				break;
			}
			// Jump flight under gravity 3. A landing counts only over kind 0 ground with y past
			// 222 but under 254, and it resets the player to the rest position. Over other ground,
			// checkFall decides.
			case 1: {
				this.m_lastgravity = 3;
				this.m_gravity += this.m_lastgravity;
				this.Jbt_tui.moveBy(0, this.m_gravity);
				if (this.Jbt_tui.state != 1) {
					this.Jbt_tui.setState(1);
				}
				if (this.checkLanding() == 0) {
					// A landing step that ends at y 254 or lower fails instead.
					if (this.Jbt_tui.y > 222) {
						this.m_lastgravity = 0;
						if (this.Jbt_tui.y < 254) {
							this.m_stand.setPosition(this.Jbt_tui.x + 20,
									this.Jbt_tui.y - 30);
							this.game.level = 0;
							this.Jbt_tui.setState(0);
							this.Jbt_tui.setPosition(70, 222);
							break;
						}
						this.game.level = 6;
					}
					break;
				}
				this.checkFall();
				break;
			}
			// Hook flight: the player keeps falling under gravity 3 while m_stand moves 40 px
			// right less scrollSpeed and 40 px up each tick. Once m_stand goes above y 60, the
			// shot gives up, clears fireHeld and returns to level 1.
			case 2: {
				this.m_lastgravity = 3;
				this.m_gravity += this.m_lastgravity;
				this.Jbt_tui.moveBy(0, this.m_gravity);
				this.prevHookY = this.m_stand.y;
				this.m_stand.moveBy(-this.scrollSpeed + 40, -40);
				if (this.m_stand.y < 60) {
					this.game.level = 1;
					this.fireHeld = false;
				}
				if (this.Jbt_tui.state != 2) {
					this.Jbt_tui.setState(2);
				}
				// hookHitsBlock is evaluated once per sprite slot of every wave. With fireHeld
				// still set, a hit starts the pull with m_jump_stime 3. Otherwise each hit moves
				// m_stand back by the opposite of this tick's step.
				if (this.fireHeld) {
					for (int n4 = 0; n4 < this.sollideManager.size(); ++n4) {
						for (int n5 = 0; this.sollideManager.elementAt(n4).sprites != null
								&& n5 < this.sollideManager.elementAt(n4).sprites.length; ++n5) {
							if (this.hookHitsBlock()) {
								this.m_jump_stime = 3;
								this.game.level = 3;
							}
						}
					}
				} else {
					for (int n6 = 0; n6 < this.sollideManager.size(); ++n6) {
						for (int n7 = 0; this.sollideManager.elementAt(n6).sprites != null
								&& n7 < this.sollideManager.elementAt(n6).sprites.length; ++n7) {
							if (this.hookHitsBlock()) {
								this.m_stand.moveBy(this.scrollSpeed - 40, 40);
							}
						}
					}
				}
				// Landing and falling follow the same rules as in level 1.
				if (this.checkLanding() == 0) {
					this.m_lastgravity = 0;
					if (this.Jbt_tui.y > 222) {
						if (this.Jbt_tui.y < 254) {
							this.m_stand.setPosition(this.Jbt_tui.x + 20,
									this.Jbt_tui.y - 30);
							this.game.level = 0;
							this.Jbt_tui.setState(0);
							this.Jbt_tui.setPosition(70, 222);
							break;
						}
						this.game.level = 6;
					}
					break;
				}
				this.checkFall();
				break;
			}
			// During the pull, m_jump_stime counts 3, 2, 1, moving the player 20 down, then 5 up,
			// then 10 up; at 0 m_gravity -30 starts level 4. Waves move at fastSpeed meanwhile.
			case 3: {
				if (this.Jbt_tui.state != 3) {
					this.Jbt_tui.setState(3);
				}
				switch (this.m_jump_stime) {
				case 0: {
					this.m_gravity = -30;
					this.m_jump_lastime = 3;
					this.game.level = 4;
					break;
				}
				case 1: {
					this.m_gravity = -10;
					this.Jbt_tui.moveBy(0, this.m_gravity);
					break;
				}
				case 2: {
					this.m_gravity = -5;
					this.Jbt_tui.moveBy(0, this.m_gravity);
					break;
				}
				case 3: {
					this.m_gravity = 20;
					this.Jbt_tui.moveBy(0, this.m_gravity);
					break;
				}
				}
				// The countdown stops at 0, and case 0 changes the level in the same tick, so the
				// launch runs once.
				if (this.m_jump_stime > 0) {
					--this.m_jump_stime;
				}
				break;
			}
			case 4: {
				// For the first three ticks the -30 launch keeps rising under gravity 2: -28, -26,
				// -24. After that a still-set fireHeld cuts the speed to a downward 5 and is
				// cleared, so a new press can fire again from level 4.
				if (this.m_jump_lastime > 0) {
					--this.m_jump_lastime;
				} else {
					if (this.fireHeld) {
						this.m_gravity = 5;
					}
					this.fireHeld = false;
				}
				this.m_lastgravity = 2;
				this.m_gravity += this.m_lastgravity;
				this.Jbt_tui.moveBy(0, this.m_gravity);
				if (this.Jbt_tui.state != 4) {
					this.Jbt_tui.setState(4);
				}
				if (this.checkLanding() == 0) {
					this.m_lastgravity = 0;
					if (this.Jbt_tui.y > 222) {
						if (this.Jbt_tui.y < 254) {
							this.m_stand.setPosition(this.Jbt_tui.x + 20,
									this.Jbt_tui.y - 30);
							this.game.level = 0;
							this.Jbt_tui.setState(0);
							this.Jbt_tui.setPosition(70, 222);
							break;
						}
						this.game.level = 6;
					}
					break;
				}
				this.checkFall();
				break;
			}
			case 5: {
				if (this.Jbt_tui.state != 4) {
					this.Jbt_tui.setState(4);
				}
				this.checkFall();
				break;
			}
			// Fail state: scrolling and play ticks stop, the player shows state 5 and the head
			// shows state 2.
			case 6: {
				if (this.Jbt_tui.state != 5) {
					this.Jbt_tui.setState(5);
				}
				if (this.actHead.state != 2) {
					this.actHead.setState(2);
				}
				if (this.actHead.state == 2 && this.actHead.finished) {
					// addScore runs once here too, because the failed flag skips the whole
					// play branch from the next tick.
					this.failed = true;
					this.game.addScore(this.coins);
				}
				break;
			}
			}
			// Jrenzhemao01 copies the player's state and stays 2 px up and left of the player
			// every tick.
			if (this.Jrenzhemao01.state != this.Jbt_tui.state) {
				this.Jrenzhemao01.setState(this.Jbt_tui.state);
			}
			this.Jrenzhemao01.setPosition(this.Jbt_tui.x - 2, this.Jbt_tui.y - 2);
		}
	}

	/**
	 * Returns the inter of the wave whose span, from startX to startX + spriteSlots * 48, contains
	 * the player's x 70 - width / 2; it returns -1 when none does. On a shared edge the later wave
	 * wins, since the loop keeps the last match. A wave at startX 10 with 3 slots covers 10 to
	 * 154.
	 */
	private byte checkLanding() {
		byte b = -1;
		for (int i = 0; i < this.sollideManager.size(); ++i) {
			if (this.sollideManager.elementAt(i).startX <= 70 - this.Jbt_tui
					.width() / 2
					&& this.sollideManager.elementAt(i).startX
							+ this.sollideManager.elementAt(i).spriteSlots * 48
							>= 70 - this.Jbt_tui.width() / 2) {
				b = this.sollideManager.elementAt(i).inter;
			}
		}
		return b;
	}

	// True when the hook hits a kind-2 block; the hook is then snapped onto it.
	private boolean hookHitsBlock() {
		boolean b = false;
		byte b2 = -1;
		for (int i = 0; i < this.sollideManager.size(); ++i) {
			// Same span test as checkLanding, at x hookY - 135 + 70 less half of m_stand's width
			// instead of the player's column.
			if (this.sollideManager.elementAt(i).startX <= this.hookY - 135 + 70
					- this.m_stand.width() / 2
					&& this.sollideManager.elementAt(i).startX
							+ this.sollideManager.elementAt(i).spriteSlots * 48
							>= this.hookY - 135 + 70
									- this.m_stand.width() / 2) {
				b2 = this.sollideManager.elementAt(i).inter;
			}
		}
		// A hit needs a kind 2 block there, a previous hook y under 175 and a current y over 95.
		// The hook is then fixed at y 135 over that column.
		if (b2 == 2 && this.prevHookY < 175 && this.m_stand.y > 95) {
			b = true;
			this.m_stand.setPosition(this.hookY - 135 + 70, 135);
		}
		return b;
	}

	/**
	 * Starts the fail state when the player has sunk too far for the ground below: past y 222 over
	 * kinds 0 and 3, or past 282 over kinds 1 and 2 except during the level 3 pull. With no wave
	 * under the player (-1) it does not fail here.
	 */
	private boolean checkFall() {
		boolean b = false;
		switch (this.checkLanding()) {
		case 0:
		case 3: {
			if (this.Jbt_tui.y > 222) {
				b = true;
			}
			break;
		}
		case 1: {
			if (this.Jbt_tui.y > 282 && this.game.level != 3) {
				b = true;
			}
			break;
		}
		case 2: {
			if (this.Jbt_tui.y > 282 && this.game.level != 3) {
				b = true;
			}
			break;
		}
		}
		if (b) {
			this.game.level = 6;
		}
		return b;
	}

	/**
	 * Called every tick on screen 8, so both scrolling flags are set when play resumes.
	 */
	private void enableScrolling() {
		if (!this.Jbt_tui.scrolling) {
			this.Jbt_tui.scrolling = true;
			this.Jrenzhemao01.scrolling = true;
		}
	}

	/**
	 * The help and about timers stop at 300 and drive the arrow bounce.
	 */
	private void tickHelp() {
		if (this.game.timer < 300) {
			++this.game.timer;
		}
	}

	private void tickAbout() {
		if (this.game.timer < 300) {
			++this.game.timer;
		}
	}

	/**
	 * The loading screen counts 45 ticks and then asks for screen 3 through a transition.
	 */
	private void tickIntroTimer() {
		if (this.game.timer < 45) {
			++this.game.timer;
		} else if (!this.starting) {
			this.enterScreen((byte) 3);
		}
	}

	/**
	 * Screens 14 and 15 hand each tick to game.handlePayment.
	 */
	private void advanceGameFlow() {
		this.game.handlePayment();
	}

	private void advanceGameFlowAlt() {
		this.game.handlePayment();
	}

	/**
	 * Game-loop tick. The very first call only sets GameManager.ready. Pausing stops everything,
	 * transitions included. While a transition runs, the screen's own logic waits and only
	 * updateTransition advances, so a run does not move behind a covering transition.
	 */
	public final void tick() {
		if (!GameManager.ready) {
			GameManager.ready = true;
			return;
		}
		if (this.paused) {
			return;
		}
		if (!this.starting) {
			switch (GameManager.screen) {
			case 0: {
				this.tickTitle();
				break;
			}
			case 1: {
				this.tickLoading();
				break;
			}
			case 2: {
				this.tickMainMenu();
				break;
			}
			case 3: {
				this.updateGame();
				break;
			}
			case 8: {
				this.enableScrolling();
				break;
			}
			case 10: {
				this.tickHelp();
				break;
			}
			case 11: {
				this.tickAbout();
				break;
			}
			case 12: {
				this.tickIntroTimer();
				break;
			}
			case 14: {
				this.advanceGameFlow();
				break;
			}
			case 15: {
				this.advanceGameFlowAlt();
				break;
			}
			}
		}
		this.updateTransition();
	}
}
