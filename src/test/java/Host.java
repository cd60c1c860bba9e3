import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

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
	/**
	 * Set once and kept for every later test in the same JVM.
	 */
	static GameCanvas canvas;

	static synchronized GameCanvas start()
	{
		if (canvas == null) {
			// The tests read the midlet's static fields directly, so the midlet must be loaded by
			// the same class loader as the tests.
			Headless.main(new String[] { "--usesystemclassloader", "midlet" });
			until(() -> display() != null && display().getCurrent() instanceof GameCanvas);
			canvas = (GameCanvas) display().getCurrent();
		}
		return canvas;
	}

	/** Starts the host, lets the splash end, and puts the menu up on New game with no run going. */
	static GameCanvas menu()
	{
		start();
		// State 1 is the splash, so this waits past it before forcing the menu.
		until(() -> GameCanvas.state != 1);
		// Set on the event thread, so no paint sees half of it.
		onEvents(() -> {
			GameCanvas.state = 2;
			Constants.running = false;
			canvas.menuIndex = 0;
		});
		return canvas;
	}

	/** From the menu, an activated player starts a new game and closes its warning and dialogue. */
	static void play()
	{
		menu();
		// A score of 2 marks an activated player; with 0, New game opens the activation prompt
		// instead.
		onEvents(() -> GameCanvas.score = 2);
		press(-5);
		until(() -> GameCanvas.state == 3 && BossStage.introPlayed);
		// The first press closes the warning. Each later press moves the dialogue on until it
		// closes.
		press(-5);
		while (BossStage.showDialogue) {
			press(-5);
		}
	}

	/** Waits for the given number of painted frames of the stage. */
	static void frames(int count)
	{
		for (int i = 0; i < count; i++) {
			// scrollY changes once per painted frame, so a stopped map times out here.
			int y = BossStage.scrollY;
			until(() -> BossStage.scrollY != y);
		}
	}

	/** Whether the midlet has ended and its canvas is no longer shown. */
	static boolean ended()
	{
		DisplayAccess display = display();
		// A display that is gone also counts as ended.
		return display == null || display.getCurrent() != canvas;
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
		// An empty task queued behind the keys returns only once the host has reached it.
		onEvents(() -> {});
	}

	/** Runs the code on the host's event thread, between two paints, and waits for it. */
	static void onEvents(Runnable code)
	{
		CountDownLatch done = new CountDownLatch(1);
		// Only Errors, such as a failed assert, are carried back and rethrown on the test thread.
		Error[] failed = new Error[1];
		display().getDisplay().callSerially(() -> {
			try {
				code.run();
			} catch (Error e) {
				failed[0] = e;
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
		if (failed[0] != null) {
			throw failed[0];
		}
	}

	static void until(BooleanSupplier condition)
	{
		// Polls every 10 ms for up to 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting, in state " + GameCanvas.state);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		if (canvas != null && !ended()) {
			// Lets the frame that made the condition true finish painting.
			onEvents(() -> {});
		}
	}

	/** One frame of the current screen, painted by the game off-screen on the event thread. */
	static Image frame()
	{
		// The same 240 by 320 size as the screen, so pixel positions match.
		Image image = Image.createImage(240, 320);
		onEvents(() -> canvas.paint(image.getGraphics()));
		return image;
	}

	/** The three ints of the "JIJIA" record: score, speedLevel, bulletLevel. */
	static int[] record() throws Exception
	{
		RecordStore store = RecordStore.openRecordStore("JIJIA", false);
		// getRecord returns a copy of the data, so the store can be closed before reading. The
		// ints are read in the order they were written.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		store.closeRecordStore();
		return new int[] { in.readInt(), in.readInt(), in.readInt() };
	}

	/** A private field of an object, or of a class for a static one, to set a late state up. */
	static Object get(Object owner, String name)
	{
		try {
			// A Class as owner means a static field, which is read with a null instance.
			return field(owner, name).get(owner instanceof Class ? null : owner);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object owner, String name, Object value)
	{
		try {
			field(owner, name).set(owner instanceof Class ? null : owner, value);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Object owner, String name) throws Exception
	{
		// getDeclaredField looks only at the class itself, not at its superclasses.
		Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	static Object call(Object owner, String name, Object... args) throws Exception
	{
		// Takes the first declared method with that name, whatever its parameters, so overloads
		// are not told apart.
		for (Method method : (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				return method.invoke(owner instanceof Class ? null : owner, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Drops the alpha byte so the result compares with 0xRRGGBB constants.
		return rgb[0] & 0xFFFFFF;
	}
}
