/*
 * Drives the whole MIDlet through Host, one job at a time: the launch, the sound prompt, the
 * menus, ranking, help and about, exit, the SMS activation, loading, the tutorial, play, pause,
 * taps, transitions and music. Each test launches through Host.start, which sets the test SMS
 * gateway to refuse and clears its sent list, then checks the game by reading private fields by
 * name and by sampling pixels of the 240 by 320 image that Host paints into. The persistence
 * checks call restart, which keeps the record stores, and read back scores, the tutorial flag and
 * payment from the second launch.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.cldc.sms.Connection;

/** One test for each job that the game offers, through _Project as MicroEmulator runs it. */
public class JobsTest {

	/**
	 * Colours sampled by the help and ranking tests. They are compared without alpha, as Host.rgb
	 * returns them.
	 */
	static final int ARROW = 0xFADC3C, DIGITS = 0xFAFAFA;

	static int num(Object o, String name) {
		return Host.num(o, name);
	}

	/**
	 * Casts the reflected field to Boolean, so it works only on boolean fields.
	 */
	static boolean is(Object o, String name) {
		return (Boolean) Host.get(o, name);
	}

	/**
	 * Joins the wrapped lines of the page that currentPage selects, so a test can search the text
	 * whatever wrapText did with the line breaks.
	 */
	static String page(Host h) {
		StringBuilder text = new StringBuilder();
		for (String line : ((String[][]) Host.get(h.game, "pageLines"))[num(h.game, "currentPage")]) {
			text.append(line);
		}
		return text.toString();
	}

	@Test
	public void startShowsTheLogoForTwentyTicksThenTheSoundPrompt() {
		Host h = Host.start();
		h.until(0);
		// Ticks left on the logo: 20 less the timer already counted, plus one more while the
		// static ready flag is still false. For example, timer 5 with ready false leaves 16.
		int left = 20 - num(h.game, "timer") + (is(h.game.getClass(), "ready") ? 0 : 1);
		// One tick short, so the logo is still up and its colour is at the centre.
		h.tick(left - 1);
		assertEquals(0, num(h.game, "stage"));
		assertEquals(0xE6781E, h.rgb(120, 160));
		h.tick(1);
		assertEquals(1, num(h.game, "stage"));
		// Fewer than all 1800 pixels of the bottom-left corner are black, so something is drawn
		// there once the prompt shows.
		assertTrue(h.count(0, 290, 60, 30, 0) < 60 * 30);
	}

	@Test
	public void soundPromptTurnsMusicOnOrLeavesItOff() {
		Host on = Host.start().menu(true);
		assertTrue(is(on.game, "soundEnabled"));
		assertEquals(1920, on.music());
		Host off = Host.start().prompt();
		// The other key switches to screen 2 at once, with transition kind 6 still running, and no
		// player is created.
		off.press(-7);
		assertEquals(2, off.screenNo());
		assertEquals(6, num(off.screen, "transitionKind"));
		assertTrue(is(off.screen, "starting"));
		assertFalse(is(off.game, "soundEnabled"));
		assertNull(Host.get(off.game, "player"));
	}

	@Test
	public void mainMenuCyclesAndOpensEachEntry() {
		Host h = Host.start().menu(false);
		// Left from entry 0 wraps to entry 5 and right wraps back. Taps at the bottom right and
		// left then step the selection like the keys.
		h.press(-3);
		assertEquals(5, num(h.game, "stage"));
		h.press(-4);
		assertEquals(0, num(h.game, "stage"));
		h.tap(160, 300);
		assertEquals(1, num(h.game, "stage"));
		h.tap(60, 300);
		assertEquals(0, num(h.game, "stage"));
		// The screen that each entry opens, indexed by stage: 9, 7, 10 and 11. Entry 0 is checked
		// last, because it leads on to the activation screen 14.
		int[] opens = {0, 9, 7, 10, 11};
		for (int entry = 1; entry < opens.length; entry++) {
			Host.set(h.game, "stage", entry);
			h.press(-5);
			assertEquals(opens[entry], h.screenNo());
			// Back returns to the menu with the same entry still selected.
			h.press(-7);
			assertEquals(2, h.screenNo());
			assertEquals(entry, num(h.game, "stage"));
		}
		Host.set(h.game, "stage", 0);
		h.press(-5);
		h.until(14);
	}

	@Test
	public void soundSettingsToggleFromBothMenusAndReturn() {
		Host h = Host.start().menu(true);
		Host.set(h.game, "stage", 1);
		h.press(-5);
		assertEquals(9, h.screenNo());
		// -4 turns sound off and stops the music, and -3 turns it on and restarts the menu track.
		h.press(-4);
		assertFalse(is(h.game, "soundEnabled"));
		assertEquals(0, h.music());
		h.press(-3);
		assertEquals(1920, h.music());
		h.press(-7);
		assertEquals(2, h.screenNo());
		assertEquals(1, num(h.game, "stage"));

		// The same settings screen is reached from the pause menu. There, two presses of -4 leave
		// sound on again, which shows each press flips it. The play track restarts, and back
		// returns to screen 8, not 2.
		h.play();
		h.press(-7);
		h.press(-6);
		h.until(8);
		Host.set(h.game, "stage", 1);
		h.press(-5);
		assertEquals(9, h.screenNo());
		h.press(-4);
		h.press(-4);
		assertEquals(2880, h.music());
		h.press(-7);
		assertEquals(8, h.screenNo());
		assertEquals(1, num(h.game, "stage"));
	}

	@Test
	public void rankingShowsTheFiveBestScores() {
		Host h = Host.start().menu(false);
		// Six scores go in, so the lowest, 1, is dropped.
		for (int score : new int[] {5, 12345, 20, 300, 7, 1}) {
			Host.call(h.game, "addScore", score);
		}
		Host.set(h.game, "stage", 2);
		h.press(-5);
		assertEquals(7, h.screenNo());
		int[] widths = new int[5];
		for (int row = 0; row < 5; row++) {
			// The count of digit-coloured pixels on one row grows by 10 per digit. So 12345
			// measures 50, 300 measures 30, and both 7 and 5 measure 10.
			widths[row] = h.count(120, 132 + 30 * row, 120, 1, DIGITS);
		}
		assertArrayEquals(new int[] {50, 30, 20, 10, 10}, widths);
		assertArrayEquals(new int[] {12345, 300, 20, 7, 5}, (int[]) Host.get(h.game, "scores"));
	}

	@Test
	public void helpAndAboutShowTheirWrappedTextAndScroll() {
		Host h = Host.start().menu(false);
		Host.set(h.game, "stage", 3);
		h.press(-5);
		assertEquals(10, h.screenNo());
		assertTrue(page(h).contains("忍者猫在城市的屋顶上自动奔跑，不要掉进楼房之间的空隙。"));
		Font font = (Font) Host.get(h.canvas.getClass(), "font");
		// Every wrapped line fits 212 pixels in the canvas font.
		for (String line : ((String[][]) Host.get(h.game, "pageLines"))[0]) {
			assertTrue(line, font.stringWidth(line) <= 212);
		}
		// At the top, only the down arrow near x 144 shows, and the up arrow's place near x 74 has
		// none of that colour.
		assertEquals(0, h.count(74, 280, 16, 1, ARROW));
		assertTrue(h.count(144, 280, 16, 1, ARROW) > 0);
		// The first press down moves scrollOffset by textHeight less lineHeight. For example, 200
		// and 20 give 180.
		int step = num(h.game, "textHeight") - num(h.canvas.getClass(), "lineHeight");
		h.press(-2);
		assertEquals(step, num(h.screen, "scrollOffset"));
		assertTrue(h.count(74, 280, 16, 1, ARROW) > 0);
		// Presses down until the down arrow disappears, at most 20 times. One more press must then
		// leave the offset where it is.
		for (int i = 0; i < 20 && h.count(144, 280, 16, 1, ARROW) > 0; i++) {
			h.press(-2);
		}
		int end = num(h.screen, "scrollOffset");
		h.press(-2);
		assertEquals(end, num(h.screen, "scrollOffset"));
		h.press(-1);
		assertEquals(end - step, num(h.screen, "scrollOffset"));
		h.press(-7);
		assertEquals(3, num(h.game, "stage"));

		Host.set(h.game, "stage", 4);
		h.press(-5);
		assertEquals(11, h.screenNo());
		assertTrue(page(h).contains("这是一款横版屋顶跑酷游戏。"));
	}

	@Test
	public void exitEndsTheMidlet() {
		Host h = Host.start().menu(false);
		Host.set(h.game, "stage", 5);
		h.press(-5);
		// Exit clears the static instance, stops the loop and marks the MIDlet destroyed.
		assertNull(Host.get(h.midlet.getClass(), "instance"));
		assertFalse(is(h.midlet.getClass(), "running"));
		assertTrue(is(h.midlet, "destroyed"));
	}

	@Test
	public void activationUnpaidFailsAndGoesBack() {
		Host h = Host.start().menu(false);
		h.press(-5);
		h.until(14);
		assertTrue(page(h).startsWith("本游戏需要激活后才能开始。"));
		h.press(-6);
		// Connection.accept is still false from Host.start, so the task ends with status 2.
		h.sent(2);
		// Select after the failure puts the status back to 0 and stays on screen 14.
		h.press(-5);
		assertEquals(0, num(Host.get(h.game, "task"), "status"));
		assertEquals(14, h.screenNo());
		h.press(-7);
		assertEquals(2, h.screenNo());
		assertTrue(is(h.game.getClass(), "useFirst"));
		// After a restart the game is still unpaid, so select leads to the activation screen
		// again.
		Host again = h.restart().menu(false);
		assertFalse(is(again.game, "paid"));
		again.press(-5);
		again.until(14);
	}

	@Test
	public void activationPaidSendsBothMessagesAndIsKept() throws Exception {
		Host h = Host.start().menu(false);
		Connection.accept = true;
		h.press(-5);
		h.until(14);
		h.press(-6);
		// Waits up to 3 s for the task thread to reach status 4. The send stays held until
		// Host.sent releases the gateway.
		for (int i = 0; i < 300 && num(Host.get(h.game, "task"), "status") != 4; i++) {
			Thread.sleep(10);
		}
		assertEquals(4, num(Host.get(h.game, "task"), "status"));
		// Back does nothing while the message is sending. The screen stays 14 and all 1800 pixels
		// of the bottom-left corner stay black.
		h.press(-7);
		assertEquals(14, h.screenNo());
		assertEquals(60 * 30, h.count(0, 290, 60, 30, 0));
		h.sent(1);
		h.until(15);
		assertTrue(page(h).startsWith("第一条短信已发送成功。"));
		h.press(-6);
		h.sent(1);
		assertTrue(is(h.game, "paid"));
		h.press(-5);
		assertEquals(12, h.screenNo());
		// Both messages are recorded in order, one for each confirmation.
		assertEquals(Arrays.asList("sms://1065800000 ACT1", "sms://1065800000 ACT2"), Connection.sent);

		// Payment is kept across the restart, so select goes straight to loading, screen 12.
		Host again = h.restart().menu(false);
		again.press(-5);
		again.until(12);
	}

	@Test
	public void loadingFillsTheBarThenStartsTheGame() {
		Host h = Host.start().menu(false).activate();
		h.tick(30);
		// The bar is filled out to x 30 plus 4 per timer tick on row 278. For example, timer 10
		// samples x 70.
		assertEquals(0xF0F0F0, h.rgb(30 + 4 * num(h.game, "timer"), 278));
		h.until(3);
	}

	@Test
	public void tutorialShowsOnFirstPlayAndItsSkipIsSaved() {
		Host h = Host.start().menu(false).play();
		assertTrue(is(h.game, "showTutorial"));
		// While the tutorial shows, ticks do not count as play, so playTicks stays 0. Dismissing
		// it counts the same tick as play.
		h.tick(5);
		assertEquals(0x466446, h.rgb(120, 160));
		assertEquals(0, num(h.screen, "playTicks"));
		h.press(-7);
		assertFalse(is(h.game, "showTutorial"));
		assertEquals(1, num(h.screen, "playTicks"));
		Host again = h.restart().menu(false).play();
		assertFalse(is(again.game, "showTutorial"));
	}

	@Test
	public void playScrollsJumpsCollectsCoinsAndClears() {
		Host h = Host.start().menu(false).play();
		h.press(-7);
		// With smallWaveOdds at 100 and every formation replaced by layout 7, the waves and coins
		// come out the same on each run.
		Host.set(h.screen.getClass(), "smallWaveOdds", 100);
		int[][][] layouts = (int[][][]) Host.get(h.screen, "formationLayouts");
		Arrays.fill(layouts, layouts[7]);
		Object runner = Host.get(h.screen, "Jbt_tui");
		Object wave = ((java.util.Vector<?>) Host.get(h.screen, "sollideManager")).elementAt(0);
		int x = num(wave, "startX");
		h.press(-5);
		// The press ticks once: the wave scrolls 12 pixels left, and the jump sets level 1 with
		// the runner above y 222.
		assertEquals(x - 12, num(wave, "startX"));
		assertEquals(1, num(h.game, "level"));
		assertTrue(num(runner, "y") < 222);
		// Nine ticks later the runner is back on the roof at y 222, level 0.
		h.tick(9);
		assertEquals(0, num(h.game, "level"));
		assertEquals(222, num(runner, "y"));
		h.tick(40);
		int coins = num(h.screen, "coins");
		// More than 8 coins, and a multiple of 5 past 8, so 13 or 18 pass and 10 fails.
		assertTrue(coins > 8 && (coins - 8) % 5 == 0);
		// playTicks 2099 with moveSelect 5 makes the next tick clear the run, and the coins become
		// the top score.
		Host.set(h.screen, "playTicks", 2099);
		Host.set(h.screen, "moveSelect", 5);
		h.tick(1);
		assertTrue(is(h.screen, "cleared"));
		assertEquals(coins, ((int[]) Host.get(h.game, "scores"))[0]);
		h.press(-5);
		h.until(2);
	}

	@Test
	public void pauseMenuContinuesOpensHelpAndConfirmsTheWayOut() {
		Host h = Host.start().menu(false).play();
		h.press(-7);
		Object runner = Host.get(h.screen, "Jbt_tui");
		h.press(-6);
		h.until(8);
		// The pause menu has four entries. Up from 0 wraps to 3 and down from 3 wraps to 0.
		assertEquals(4, num(h.game, "menuCount"));
		h.press(-1);
		assertEquals(3, num(h.game, "stage"));
		h.press(-2);
		assertEquals(0, num(h.game, "stage"));
		// Help opened from the pause menu returns to it, with entry 2 still selected.
		Host.set(h.game, "stage", 2);
		h.press(-5);
		assertEquals(10, h.screenNo());
		h.press(-7);
		assertEquals(8, h.screenNo());
		assertEquals(2, num(h.game, "stage"));
		// Continuing resumes the same run, with the very same runner object.
		Host.set(h.game, "stage", 0);
		h.press(-5);
		h.until(3);
		assertSame(runner, Host.get(h.screen, "Jbt_tui"));
		h.press(-6);
		h.until(8);
		// Leaving asks first: back cancels, select asks again, and -6 confirms. The game lands in
		// the main menu with goldShine cleared.
		Host.set(h.game, "stage", 3);
		h.press(-5);
		assertTrue(is(h.screen, "confirmingReturn"));
		h.press(-7);
		assertFalse(is(h.screen, "confirmingReturn"));
		h.press(-5);
		h.press(-6);
		h.until(2);
		assertNull(Host.get(h.screen, "goldShine"));
	}

	@Test
	public void hostPauseShowsTheContinuePromptUntilSelect() throws Exception {
		Host h = Host.start().menu(true).play();
		h.press(-7);
		// Pausing through the emulator sets paused and stops the music, and later ticks do not
		// advance playTicks.
		MIDletBridge.getMIDletAccess((MIDlet) h.midlet).pauseApp();
		assertTrue(is(h.screen, "paused"));
		assertEquals(0, h.music());
		int ticks = num(h.screen, "playTicks");
		h.tick(5);
		assertEquals(ticks, num(h.screen, "playTicks"));
		// Something other than black is drawn in the centre box while paused.
		assertTrue(h.count(60, 140, 120, 40, 0) < 120 * 40);
		// Only select resumes. The resuming tick counts as play, and the play track restarts.
		h.press(-7);
		assertTrue(is(h.screen, "paused"));
		h.press(-5);
		assertFalse(is(h.screen, "paused"));
		assertEquals(2880, h.music());
		assertEquals(ticks + 1, num(h.screen, "playTicks"));
	}

	@Test
	public void tapsActAsTheKeysOfEachScreen() {
		Host h = Host.start().prompt();
		// A bottom-left tap on the prompt acts as the key that turns sound on.
		h.tap(10, 310);
		assertTrue(is(h.game, "soundEnabled"));
		h.until(2);
		h.tap(160, 300);
		assertEquals(1, num(h.game, "stage"));
		h.tap(120, 300);
		assertEquals(9, h.screenNo());
		// A centre tap on the settings screen flips sound, and a bottom-right tap acts as back.
		h.tap(120, 150);
		assertFalse(is(h.game, "soundEnabled"));
		h.tap(220, 310);
		assertEquals(2, h.screenNo());
		Host.set(h.game, "stage", 3);
		h.tap(120, 300);
		// A tap low on the help page, near the down arrow, scrolls it.
		h.tap(150, 280);
		assertTrue(num(h.screen, "scrollOffset") > 0);
		h.tap(220, 310);

		h.play();
		h.tap(220, 310);
		assertFalse(is(h.game, "showTutorial"));
		// In play, a centre tap jumps and a bottom-left tap opens the pause menu. There, a tap at
		// 100, 130 picks entry 1, and a bottom-left tap opens it.
		h.tap(120, 150);
		assertEquals(1, num(h.game, "level"));
		h.tap(10, 310);
		h.until(8);
		h.tap(100, 130);
		assertEquals(1, num(h.game, "stage"));
		h.tap(10, 310);
		assertEquals(9, h.screenNo());
	}

	@Test
	public void transitionsOfEveryKindCoverSwitchAndUncover() {
		Host h = Host.start().menu(false);
		h.tick(20);
		// Ticks that each kind takes to cover the screen, indexed by kind. Index 0 is unused.
		int[] frames = {0, 8, 8, 13, 12, 10, 15};
		for (int kind = 1; kind <= 6; kind++) {
			// Odd kinds go to ranking and even kinds to the main menu. So 9 - target is the screen
			// being left, for example 2 when the target is 7.
			int target = kind % 2 == 1 ? 7 : 2;
			Host.set(h.game.getClass(), "pendingScreen", target);
			Host.call(h.screen, "startTransition", kind, false);
			h.tick(frames[kind]);
			// Mid-transition the centre is black and the screen has not switched yet. One tick
			// later it has switched while still covered.
			h.press(-4);
			assertEquals(0, h.rgb(120, 160));
			assertEquals(9 - target, h.screenNo());
			h.tick(1);
			assertEquals(target, h.screenNo());
			assertEquals(0, h.rgb(120, 160));
			// Uncovering keeps starting set for frames + 2 ticks, and one more clears it.
			h.tick(frames[kind] + 2);
			assertTrue(is(h.screen, "starting"));
			h.tick(1);
			assertFalse(is(h.screen, "starting"));
			assertTrue(h.rgb(120, 160) != 0);
		}
		// The presses made during transitions never moved the menu selection.
		assertEquals(0, num(h.game, "stage"));
	}

	@Test
	public void musicFollowsTheScreensAndTheSoundSetting() {
		Host h = Host.start().menu(true);
		assertEquals(1920, h.music());
		h.activate();
		// Music stops for activation and loading, the play track starts in play, and the menu
		// track returns on leaving. With sound turned off, play stays silent.
		assertEquals(0, h.music());
		h.until(3);
		assertEquals(2880, h.music());
		h.press(-7);
		h.press(-6);
		h.until(8);
		Host.set(h.game, "stage", 3);
		h.press(-5);
		h.press(-6);
		h.until(2);
		assertEquals(1920, h.music());
		Host.set(h.game, "stage", 1);
		h.press(-5);
		h.press(-4);
		assertEquals(0, h.music());
		h.press(-7);
		h.play();
		assertEquals(0, h.music());
	}

	@Test
	public void scoresTutorialFlagAndPaymentOutliveARestart() {
		Host h = Host.start().menu(false).play();
		h.press(-7);
		Host.call(h.game, "addScore", 70);
		Host.call(h.game, "addScore", 30);
		Host again = h.restart();
		// Only two scores were added, so the other three slots read 0 after the restart.
		assertArrayEquals(new int[] {70, 30, 0, 0, 0}, (int[]) Host.get(again.game, "scores"));
		assertFalse(is(again.game, "showTutorial"));
		assertTrue(is(again.game, "paid"));
	}
}
