import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the real midlet once per test JVM in MicroEmulator's Headless host and
 * delivers keys through the host's display, as a device does, so keys and painting don't race.
 */
final class Host
{
	static GameCanvas canvas;

	static synchronized GameCanvas start()
	{
		if (canvas == null) {
			Headless.main(new String[] { "--usesystemclassloader", "midlet" });
			until(() -> display() != null && display().getCurrent() instanceof GameCanvas);
			canvas = (GameCanvas) display().getCurrent();
		}
		return canvas;
	}

	static DisplayAccess display()
	{
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		return access == null ? null : access.getDisplayAccess();
	}

	/** Presses and releases each key in turn, then waits until the host has handled them. */
	static void press(int... keys)
	{
		for (int key : keys) {
			display().keyPressed(key);
			display().keyReleased(key);
		}
		onEvents(() -> {});
	}

	/** Runs the code on the host's event thread, between two paints, and waits for it. */
	static void onEvents(Runnable code)
	{
		CountDownLatch done = new CountDownLatch(1);
		display().getDisplay().callSerially(() -> {
			try {
				code.run();
			} finally {
				done.countDown();
			}
		});
		try {
			if (!done.await(10, TimeUnit.SECONDS)) {
				throw new AssertionError("the host's event thread did not answer");
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static void until(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** One frame of the current screen, painted by the game off-screen on the event thread. */
	static Image frame()
	{
		Image image = Image.createImage(240, 320);
		onEvents(() -> canvas.paint(image.getGraphics()));
		return image;
	}

	static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}
}
