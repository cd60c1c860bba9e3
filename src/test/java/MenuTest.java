/*
 * Steps the title menu's selection with keys -1 and -2, with and without a run going, and opens
 * and leaves the instructions screen.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest
{
	private static int pick(int... keys)
	{
		Host.press(keys);
		return Host.canvas.menuIndex;
	}

	@Test
	public void upAndDownWrapAndSkipContinueWhileNoGameRuns()
	{
		Host.menu();
		// From 0 with no run, key -2 skips index 1 and lands on 2; two more pass 3 to reach 4, and
		// one more wraps to 0.
		assertEquals(2, pick(-2));
		assertEquals(4, pick(-2, -2));
		assertEquals(0, pick(-2));
		assertEquals(4, pick(-1));
		assertEquals(0, pick(-1, -1, -1));
		Host.onEvents(() -> Host.canvas.menuIndex = 1);
		// With no run, selecting index 1 leaves the menu up in state 2.
		Host.press(-5);
		assertEquals(2, GameCanvas.state);
		// Once a run is going, index 1 is reached in both directions: up from 1 gives 0, down
		// gives 1, and down then up returns to 1.
		Host.onEvents(() -> Constants.running = true);
		assertEquals(0, pick(-1));
		assertEquals(1, pick(-2));
		assertEquals(1, pick(-2, -1));
	}

	@Test
	public void instructionsOpenFromTheMenuAndRightSoftGoesBack()
	{
		Host.menu();
		Host.press(-2, -5);
		assertEquals(5, GameCanvas.state);
		Host.press(-5);
		assertEquals(5, GameCanvas.state);
		Host.press(-7);
		assertEquals(2, GameCanvas.state);
	}
}
