/**
 * Shared static game settings: screen reference points, the x and y thresholds Enemy uses to
 * change direction, run flags, and a four-color particle palette.
 */
public final class Constants
{
	public static int baseX;
	public static int baseY;
	public static int rangeNear;
	public static int rangeFar;
	public static boolean appRunning;
	public static boolean paused;
	public static boolean running;

	static
	{
		baseX = 120;
		baseY = 160;
		rangeNear = 80;
		rangeFar = 110;

		appRunning = true;

		paused = false;
	}

	public static final int[] palette = { 16513471, 16511602, 15249185, 13189377 };
}
