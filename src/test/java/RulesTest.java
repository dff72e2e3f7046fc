/*
 * Checks the single rules that the jobs rely on: insertion into the score table, where wrapText
 * breaks lines, the waves that Wave builds and the static odds it changes, speed steps, how deep a
 * landing may be, the hook, and a fall ending the run. Most tests go through run, which reaches
 * play past the tutorial and then overwrites the static wave odds, so the waves that follow are
 * chosen by the test. Fields such as y, m_gravity, playTicks and inter are forced by reflection to
 * set up each exact case.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/** The rules that the jobs rest on: scores, text wrapping, waves, landing, the hook and the run. */
public class RulesTest {

	static int num(Object o, String name) {
		return Host.num(o, name);
	}

	/** In play, past the tutorial, with the odds of the waves to come set: low roofs, then tall. */
	static Host run(int low, int tall) {
		Host h = Host.start().menu(false).play();
		h.press(-7);
		// The odds are static, so they are set on the class.
		Host.set(h.screen.getClass(), "smallWaveOdds", low);
		Host.set(h.screen.getClass(), "bigWaveOdds", tall);
		return h;
	}

	/** The wave whose span covers x. */
	static Object waveAt(Host h, int x) {
		for (Object wave : (Vector<?>) Host.get(h.screen, "sollideManager")) {
			// A wave spans spriteSlots cells of 48 pixels from startX, both ends included. For
			// example, startX 40 with 3 slots covers 40 to 184.
			if (num(wave, "startX") <= x && x <= num(wave, "startX") + num(wave, "spriteSlots") * 48) {
				return wave;
			}
		}
		throw new AssertionError("no wave at " + x);
	}

	@Test
	public void addScoreKeepsTheFiveBestInDescendingOrder() {
		Host h = Host.start();
		Host.set(h.game, "scores", new int[] {50, 40, 30, 20, 10});
		// 35 goes third and pushes out 10. A 20 equal to the lowest kept score changes nothing,
		// and 60 goes first.
		Host.call(h.game, "addScore", 35);
		assertArrayEquals(new int[] {50, 40, 35, 30, 20}, (int[]) Host.get(h.game, "scores"));
		Host.call(h.game, "addScore", 20);
		assertArrayEquals(new int[] {50, 40, 35, 30, 20}, (int[]) Host.get(h.game, "scores"));
		Host.call(h.game, "addScore", 60);
		assertArrayEquals(new int[] {60, 50, 40, 35, 30}, (int[]) Host.get(h.game, "scores"));
	}

	@Test
	public void wrapTextHonoursANewlineOnlyWhenTheLineBeforeItFits() throws Exception {
		Host h = Host.start();
		Class<?> utils = Class.forName("GameUtils", true, h.midlet.getClass().getClassLoader());
		Font font = (Font) Host.get(h.canvas.getClass(), "font");
		int three = font.stringWidth("一二三");
		// A newline breaks only when the text before it fits. At width 1000 the text splits where
		// it is written. At a width of three characters, the fourth character moves to its own
		// line and the newline after it still breaks.
		assertArrayEquals(new String[] {"一二三", "四五六七"}, (String[]) Host.call(utils, "wrapText", "一二三\r\n四五六七", font, 1000));
		assertArrayEquals(new String[] {"一二三", "四五六", "七"}, (String[]) Host.call(utils, "wrapText", "一二三四五六七", font, three));
		assertArrayEquals(new String[] {"一二三", "四", "五"}, (String[]) Host.call(utils, "wrapText", "一二三四\r\n五", font, three));
	}

	@Test
	public void wavesFollowTheOddsOfTheirStage() throws Exception {
		Host h = run(0, 100);
		Object house = Host.get(h.screen, "houseSprite");
		// Second argument 0 gives inter 1, and 1 gives inter 2 with spriteSlots of twice the
		// sprites plus one. Building with 4 and then 5 sets the odds to 20 and 50, then 15 and 60.
		Object gap = h.create("Wave", (byte) 0, 0, house, 0);
		assertEquals(1, num(gap, "inter"));
		Object tall = h.create("Wave", (byte) 0, 1, house, 0);
		assertEquals(2, num(tall, "inter"));
		assertEquals(((Object[]) Host.get(tall, "sprites")).length * 2 + 1, num(tall, "spriteSlots"));
		h.create("Wave", (byte) 0, 4, house, 0);
		assertEquals(20, num(h.screen.getClass(), "smallWaveOdds"));
		assertEquals(50, num(h.screen.getClass(), "bigWaveOdds"));
		h.create("Wave", (byte) 0, 5, house, 0);
		assertEquals(15, num(h.screen.getClass(), "smallWaveOdds"));
		assertEquals(60, num(h.screen.getClass(), "bigWaveOdds"));
		// First argument 3 gives inter 0 and six slots.
		Object first = h.create("Wave", (byte) 3, 5, house, 0);
		assertEquals(0, num(first, "inter"));
		assertEquals(6, num(first, "spriteSlots"));
	}

	@Test
	public void speedStepsEveryThreeHundredFiftyTicks() {
		Host h = run(100, 0);
		Object head = Host.get(h.screen, "actHead");
		// At 350 play ticks the speed steps: moveSelect becomes 1, scrollSpeed 14, and the head
		// plays state 1 for four ticks. At 700 it reaches 16, two more per step.
		Host.set(h.screen, "playTicks", 349);
		h.tick(1);
		assertEquals(1, num(h.screen, "moveSelect"));
		assertEquals(14, num(h.screen, "scrollSpeed"));
		assertEquals(1, num(head, "state"));
		h.tick(4);
		assertEquals(0, num(head, "state"));
		Host.set(h.screen, "playTicks", 699);
		h.tick(1);
		assertEquals(16, num(h.screen, "scrollSpeed"));
	}

	@Test
	public void landingCountsOnlyOverRoofsAndNotTooDeep() {
		Host h = run(100, 0);
		Object runner = Host.get(h.screen, "Jbt_tui");
		h.press(-5);
		// Over a roof, with gravity stopped, y 250 still lands at 222, level 0.
		Host.set(runner, "y", 250);
		Host.set(h.screen, "m_gravity", 0);
		h.tick(1);
		assertEquals(0, num(h.game, "level"));
		assertEquals(222, num(runner, "y"));
		h.press(-5);
		// The wave at 58, which is 70 less one 12-pixel scroll, gets inter 1. There, y 276 is too
		// deep to land: level stays 1, then turns 6 on the next tick.
		Host.set(waveAt(h, 70 - 12), "inter", 1);
		Host.set(runner, "y", 276);
		Host.set(h.screen, "m_gravity", 0);
		h.tick(1);
		assertEquals(1, num(h.game, "level"));
		h.tick(1);
		assertEquals(6, num(h.game, "level"));
	}

	@Test
	public void theHookCatchesOnlyTallBuildingsAndHoldsUntilReleased() {
		Host h = run(100, 0);
		// A second press in the air gives level 2. With no tall building it drops back to 1 after
		// two ticks, then lands.
		h.press(-5);
		h.tick(1);
		h.press(-5);
		assertEquals(2, num(h.game, "level"));
		h.tick(2);
		assertEquals(1, num(h.game, "level"));
		for (int i = 0; i < 100 && num(h.game, "level") != 0; i++) {
			h.tick(1);
		}
		assertEquals(0, num(h.game, "level"));
		h.press(-5);
		h.tick(1);
		// The wave at the runner's y less 101 is set to inter 2. The hook catches it and holds
		// level 3 while the key stays down, and release returns to level 1.
		Host.set(waveAt(h, num(Host.get(h.screen, "Jbt_tui"), "y") - 30 - 71), "inter", 2);
		h.press(-5);
		assertEquals(3, num(h.game, "level"));
		h.tick(1);
		assertEquals(3, num(h.game, "level"));
		h.release(-5);
		assertEquals(1, num(h.game, "level"));
	}

	@Test
	public void aFallEndsTheRunWithTheChoiceToRestartOrLeave() {
		// With both odds at 0 no roofs follow, so the runner falls to level 6, then the run fails
		// and its coins become the top score.
		Host h = run(0, 0);
		for (int i = 0; i < 100 && num(h.game, "level") != 6; i++) {
			h.tick(1);
		}
		assertEquals(6, num(h.game, "level"));
		for (int i = 0; i < 10 && !(Boolean) Host.get(h.screen, "failed"); i++) {
			h.tick(1);
		}
		assertEquals(num(h.screen, "coins"), ((int[]) Host.get(h.game, "scores"))[0]);
		h.press(-2);
		h.press(-2);
		assertEquals(1, num(h.game, "stage"));
		h.press(-1);
		assertEquals(0, num(h.game, "stage"));
		// Entry 0 restarts through loading, 12, into play at level 0. Entry 1 leaves to the main
		// menu.
		h.press(-5);
		h.until(12);
		h.until(3);
		assertEquals(0, num(h.game, "level"));
		// Low roofs are turned off again, so this run also ends in a fall.
		Host.set(h.screen.getClass(), "smallWaveOdds", 0);
		for (int i = 0; i < 300 && !(Boolean) Host.get(h.screen, "failed"); i++) {
			h.tick(1);
		}
		h.press(-2);
		h.press(-5);
		h.until(2);
	}
}
