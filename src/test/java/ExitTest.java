/*
 * Opens the exit screen from the menu and ends the MIDlet with key -7, then checks the saved
 * record and that no page was requested.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class ExitTest
{
	@Test
	public void exitRightSoftSavesAndEndsTheMidlet() throws Exception
	{
		Vector requests = AboutTest.requests();
		Host.menu();
		// From New game with no run going, key -1 wraps up to index 4, which key -5 opens as the
		// exit screen, state 11.
		Host.press(-1, -5);
		assertEquals(11, GameCanvas.state);
		Host.onEvents(() -> GameCanvas.bulletLevel = 1);
		AboutTest.endsOn(-7);
		assertArrayEquals(new int[] { 0, 0, 1 }, Host.record());
		// Gives a request that arrives late time to show up before the list is checked for being
		// empty.
		Thread.sleep(200);
		assertEquals(0, requests.size());
	}
}
