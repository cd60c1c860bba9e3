/*
 * Saves a record with three distinct values, clears two of the fields and builds a new canvas,
 * whose constructor reads the store back. Each value must come back to its own field, and the
 * stored ints stay in the order score, speed level, bullet level.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ProgressTest
{
	@Test
	public void savedProgressComesBackEachToItsOwnField() throws Exception
	{
		Host.menu();
		Host.onEvents(() -> {
			GameCanvas.score = 2;
			GameCanvas.speedLevel = 0;
			GameCanvas.bulletLevel = 1;
			GameCanvas.saveRecord();
			GameCanvas.score = 0;
			GameCanvas.bulletLevel = 0;
			// The game starting again reads the store in its canvas's constructor.
			new GameCanvas((midlet) MIDletBridge.getMIDletAccess().midlet);
		});
		assertArrayEquals(new int[] { 2, 0, 1 }, Host.record());
		assertEquals(2, GameCanvas.score);
		assertEquals(0, GameCanvas.speedLevel);
		assertEquals(1, GameCanvas.bulletLevel);
	}
}
