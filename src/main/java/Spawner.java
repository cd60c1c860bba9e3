/*
 * Static player tuning and firing: adjustDifficulty maps GameCanvas.bulletLevel to spawnMode and
 * speedLevel to fireInterval, and spawnBullet queues a player shot on the shared BossStage.bullets
 * list.
 */
import javax.microedition.lcdui.Image;

public final class Spawner
{
	static int x;
	static int y;
	boolean alive;
	boolean invincible;
	public static int fireInterval;
	int width = 31;

	int fireTimer;
	int blinkFrame = 0;
	int height = 35;

	public static byte spawnMode;

	static int lives;
	static int bishaCount;
	public int hitPoints;
	public int step;
	public static boolean autoFire;

	public Spawner(Image sprite, int width, int height)
	{
	}

	public static void adjustDifficulty()
	{
		// Levels outside 0 to 2 leave the current value; bulletLevel 2 maps to spawnMode 3, and
		// each higher speedLevel gives a shorter fireInterval.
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

	public static void spawnBullet(int x, int y, byte direction, int width, int height)
	{
		Bullet bullet = new Bullet(x, y);
		// Kind 0, unlike Enemy's kind 1; the size is fixed at 23 by 15, with speed 12.
		bullet.kind = 0;
		bullet.direction = direction;

		bullet.height = 15;
		bullet.width = 23;

		bullet.speed = 12;
		BossStage.bullets.addElement(bullet);
	}
}
