import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class AboutTest
{
	/** What the host was asked to open, as its messages tell. */
	static Vector requests()
	{
		Vector requests = new Vector();
		// The listener may be called from the host's threads while the test reads, and Vector's
		// methods are synchronized.
		Message.addListener((level, title, text, error) -> requests.addElement(text));
		return requests;
	}

	/** Presses the key that ends the MIDlet, then sees it ended with its run loop stopped. */
	static void endsOn(int key)
	{
		// No answer is awaited from the display of a MIDlet that ends.
		Host.display().keyPressed(key);
		// Waits for the canvas to leave the display before checking that the run loop has stopped.
		Host.until(Host::ended);
		assertFalse(Constants.appRunning);
	}

	@Test
	public void aboutGoesBackOnRightSoftAndOnLeftSoftSavesEndsAndOpensTheHomePage() throws Exception
	{
		Vector requests = requests();
		Host.menu();
		// Up wraps from New game to index 4, then index 3, which opens About (state 6).
		Host.press(-1, -1, -5);
		assertEquals(6, GameCanvas.state);
		Host.press(-7);
		assertEquals(2, GameCanvas.state);
		Host.press(-5);
		// A score of 2 is set here so the record below shows whether it was saved.
		Host.onEvents(() -> GameCanvas.score = 2);
		AboutTest.endsOn(-6);
		assertArrayEquals(new int[] { 2, 0, 0 }, Host.record());
		// The home page is asked for after the midlet ends, so this waits for it.
		Host.until(() -> requests.toString().contains("http://publisher.example"));
	}
}
