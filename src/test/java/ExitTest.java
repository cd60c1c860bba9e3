import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Vector;

import org.junit.Test;

public class ExitTest
{
	@Test
	public void exitRightSoftSavesAndEndsTheMidlet() throws Exception
	{
		Vector requests = AboutTest.requests();
		Host.menu();
		Host.press(-1, -5);
		assertEquals(11, GameCanvas.state);
		Host.onEvents(() -> GameCanvas.bulletLevel = 1);
		// The MIDlet ends on this key: no answer is awaited from its display.
		Host.display().keyPressed(-7);
		Host.until(Host::ended);
		assertFalse(Constants.soundOn);
		assertArrayEquals(new int[] { 0, 0, 1 }, Host.record());
		Thread.sleep(200);
		assertEquals(0, requests.size());
	}
}
