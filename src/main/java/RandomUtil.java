/*
 * Shared random source; randomInt(min, max) returns a value from min to max inclusive.
 */
import java.util.Random;

public final class RandomUtil
{
	private static Random rng = new Random();

	public static final int randomInt(int min, int max) {
		return Math.abs(rng.nextInt() % (max - min + 1)) + min;
	}
}
