/*
 * Ends the MIDlet from the exit screen with key -6 instead, checking that the record holds the
 * speed level just set and that the home page is asked for.
 */
import static org.junit.Assert.assertArrayEquals;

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
		AboutTest.endsOn(-6);
		assertArrayEquals(new int[] { 0, 2, 0 }, Host.record());
		Host.until(() -> requests.toString().contains("http://publisher.example"));
	}
}
