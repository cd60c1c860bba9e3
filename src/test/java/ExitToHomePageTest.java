import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Vector;

import org.junit.Test;

public class ExitToHomePageTest
{
	@Test
	public void exitLeftSoftAlsoOpensTheHomePage() throws Exception
	{
		Vector requests = AboutTest.requests();
		Host.menu();
		Host.press(-1, -5);
		Host.onEvents(() -> GameCanvas.speedLevel = 2);
		// The MIDlet ends on this key: no answer is awaited from its display.
		Host.display().keyPressed(-6);
		Host.until(Host::ended);
		assertFalse(Constants.soundOn);
		assertArrayEquals(new int[] { 0, 2, 0 }, Host.record());
		Host.until(() -> requests.toString().contains("http://publisher.example"));
	}
}
