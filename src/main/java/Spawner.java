import javax.microedition.lcdui.Image;

/**
 * The constructor ignores its arguments; difficulty and shots are held in statics.
 */
public final class Spawner
{
	static int phase;
	static int stage;
	boolean ready;
	boolean done;
	public static int fireInterval;
	int startX = 31;

	int tick;
	int timer = 0;
	int startY = 35;

	public static byte spawnMode;

	static int level;
	static int speedLevel;
	public int score;
	public int lives;
	public static boolean gameOver;

	public Spawner(Image sprite, int teamCount, int w)
	{
	}

	/**
	 * Maps the levels to spawn mode and fire interval; values outside 0..2 keep the previous
	 * setting.
	 */
	public static void adjustDifficulty()
	{
		switch (GameCanvas.bulletLevel) {
		case 0:
			spawnMode = 0;

			break;
		case 1:
			spawnMode = 1;

			break;
		case 2:
			spawnMode = 3;
		}

		switch (GameCanvas.speedLevel) {
		case 0:
			fireInterval = 20;

			break;
		case 1:
			fireInterval = 15;

			break;
		case 2:
			fireInterval = 10;
		}
	}

	/**
	 * Ignores the width and height passed in and always uses a 23 by 15 shot at speed 12.
	 */
	public static void spawnBullet(int x, int y, byte direction, int width, int height)
	{
		Bullet bullet = new Bullet(x, y);
		bullet.kind = 0;
		bullet.direction = direction;

		bullet.height = 15;
		bullet.width = 23;

		bullet.speed = 12;
		BossStage.bullets.addElement(bullet);
	}
}
