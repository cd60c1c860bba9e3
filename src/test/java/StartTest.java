import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest
{
	@Test
	public void splashGivesWayToTheTitleMenuWithItsImages()
	{
		Host.start();
		// The splash (state 1) must be seen before the title menu (state 2).
		Host.until(() -> GameCanvas.state == 1);
		Host.until(() -> GameCanvas.state == 2);
		// Once the title has slid in, the cover, the title and the logo are drawn from their files.
		Host.until(() -> Host.pixel(Host.frame(), 120, 60) == 0xF07828);
		Image title = Host.frame();
		assertEquals(0x141432, Host.pixel(title, 5, 200));
		assertEquals(0xDCB43C, Host.pixel(title, 30, 10));
	}
}
