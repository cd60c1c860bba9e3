/**
 * Level record with origin, index and active flag; every construction resets the shared static
 * grid size to 30 by 31.
 */
public final class Settings
{
	int originX;
	int originY;
	int index;
	static int gridWidth;
	static int gridHeight;
	boolean active;
	int level;

	public Settings(int level)
	{
		this.level = level;
		this.index = 0;
		this.active = true;
		gridWidth = 30;
		gridHeight = 31;
	}
}
