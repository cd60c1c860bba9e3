/*
 * Checks helpers of the game on their own, mostly by calling private static methods through
 * Host.call and reading private fields through Host.get. The menu is put up once before any test,
 * so the canvas and the emulator's fonts and images exist. The tests cover text wrapping, bullet
 * steps and bounds, the difficulty mapping, particle colours, reading the account and the
 * rectangle overlap rule.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the jobs rest on, where a slip would go unseen in play. */
public class RulesTest
{
	@BeforeClass
	public static void start()
	{
		Host.menu();
	}

	private static String[] wrap(String text, int width) throws Exception
	{
		// Host.call picks the first declared method of that name in GameCanvas and passes the text
		// and width as its arguments.
		return (String[]) Host.call(GameCanvas.class, "wrapText", text, width);
	}

	@Test
	public void wrapTextBreaksAtAmpersandNewlineAndWidth() throws Exception
	{
		assertArrayEquals(new String[] { "ab", "cd", "ef" }, wrap("ab&cd\nef", 1000));
		assertEquals(0, Host.get(GameCanvas.class, "breakIndex"));
		wrap("x\ny&z", 1000);
		assertEquals(1, Host.get(GameCanvas.class, "breakIndex"));
		// The character that reaches the width begins the next line.
		int width = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).stringWidth("aaaa");
		assertArrayEquals(new String[] { "aaa", "aaaa", "aaaa", "a" }, wrap("aaaaaaaaaaaa", width));
	}

	@Test
	public void bulletsMoveByDirectionAndDieOutsideTheScreen()
	{
		// Each row holds the direction and the x and y change at speed 4: 0 goes up 4, 1 down 4, 4
		// and 5 up with 2 sideways, and 6 to 9 down with 2 sideways.
		int[][] steps = { { 0, 0, -4 }, { 1, 0, 4 }, { 4, -2, -4 }, { 5, 2, -4 }, { 6, -2, 4 }, { 7, 2, 4 }, { 8, -2, 4 }, { 9, 2, 4 } };
		for (int[] step : steps) {
			Bullet bullet = new Bullet(100, 100);
			bullet.speed = 4;
			bullet.direction = step[0];
			bullet.move();
			assertEquals("direction " + step[0], 100 + step[1], bullet.x);
			assertEquals("direction " + step[0], 100 + step[2], bullet.y);
			assertTrue(bullet.alive);
		}
		// Alive up to 20 pixels outside the 240 by 320 screen, dead one pixel further.
		int[][] edges = { { -20, 100 }, { 260, 100 }, { 100, -20 }, { 100, 340 } };
		for (int[] edge : edges) {
			Bullet bullet = new Bullet(edge[0], edge[1]);
			bullet.move();
			assertTrue(bullet.alive);
			// Only the coordinate that sits at an edge is pushed one more pixel outward: x for the
			// first two rows and y for the last two.
			bullet.x += edge[0] == -20 ? -1 : edge[0] == 260 ? 1 : 0;
			bullet.y += edge[1] == -20 ? -1 : edge[1] == 340 ? 1 : 0;
			bullet.move();
			assertFalse(bullet.alive);
		}
	}

	@Test
	public void adjustDifficultyMapsLevelsAndKeepsTheLastForOthers()
	{
		int[] modes = { 0, 1, 3 };
		int[] intervals = { 20, 15, 10 };
		// Bullet levels 0, 1 and 2 give spawnMode 0, 1 and 3, and speed levels 0, 1 and 2 give
		// fireInterval 20, 15 and 10. The two levels run opposite ways (speed = 2 - bullet), so a
		// swap between them would show.
		for (int level = 0; level < 3; level++) {
			GameCanvas.bulletLevel = level;
			GameCanvas.speedLevel = 2 - level;
			Spawner.adjustDifficulty();
			assertEquals(modes[level], Spawner.spawnMode);
			assertEquals(intervals[2 - level], Spawner.fireInterval);
		}
		// For levels outside these ranges both values stay as the loop's last round left them,
		// mode 3 and interval 20.
		GameCanvas.bulletLevel = 3;
		GameCanvas.speedLevel = -1;
		Spawner.adjustDifficulty();
		assertEquals(3, Spawner.spawnMode);
		assertEquals(20, Spawner.fireInterval);
	}

	@Test
	public void particlesAreDrawnInThePaletteColourOfTheirLife()
	{
		// A new puff at 120,160, drawn once, shows palette colour 0 at its centre.
		ParticleSystem puff = new ParticleSystem(120, 160);
		Image first = Image.createImage(240, 320);
		Host.onEvents(() -> puff.render(first.getGraphics()));
		assertEquals(Constants.palette[0], Host.pixel(first, 120, 160));
		// Lives fall at different rates: some particles reach the next colour before others.
		Image later = Image.createImage(240, 320);
		// Seven frames drawn to a throwaway image age the puff; the eighth is then searched over a
		// 120-pixel square around the centre for both colours.
		Host.onEvents(() -> {
			for (int frame = 0; frame < 7; frame++) {
				puff.render(Image.createImage(240, 320).getGraphics());
			}
			puff.render(later.getGraphics());
		});
		Set<Integer> colours = new HashSet<>();
		for (int x = 60; x < 180; x++) {
			for (int y = 100; y < 220; y++) {
				colours.add(Host.pixel(later, x, y));
			}
		}
		assertTrue(colours.contains(Constants.palette[0]));
		assertTrue(colours.contains(Constants.palette[1]));
	}

	@Test
	public void readAccountSplitsMcResAtTheSpaceAndTheUnderscore() throws Exception
	{
		// readAccount sets account and password on the canvas from the resource it reads.
		Host.call(Host.canvas, "readAccount");
		assertEquals("demo", Host.canvas.account);
		assertEquals("0000", Host.canvas.password);
	}

	@Test
	public void rectsOverlapCountsTouchingEdges() throws Exception
	{
		// The arguments are x, y, width and height of two rectangles. One at 10,10 touches the
		// 10-wide one at 0,0 at its corner and counts, in either order. At 11,0 it is one pixel
		// clear, and at 0,-6 with height 5 it ends one row above.
		assertEquals(true, Host.call(BossStage.class, "rectsOverlap", 0, 0, 10, 10, 10, 10, 5, 5));
		assertEquals(true, Host.call(BossStage.class, "rectsOverlap", 10, 10, 5, 5, 0, 0, 10, 10));
		assertEquals(false, Host.call(BossStage.class, "rectsOverlap", 0, 0, 10, 10, 11, 0, 5, 5));
		assertEquals(false, Host.call(BossStage.class, "rectsOverlap", 0, 0, 10, 10, 0, -6, 5, 5));
	}
}
