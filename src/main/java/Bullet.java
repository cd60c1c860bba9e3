/**
 * Projectile that move() advances one step per call along a direction code, flagging it dead once
 * it leaves the play area.
 */
public final class Bullet
{
	public int kind;
	public int speed;
	public int direction;
	int x;
	int y;
	int width = 8;

	int height = 8;

	public int damage;
	boolean alive;
	public byte owner;

	public Bullet(int x, int y)
	{
		this.x = x;
		this.y = y;
		this.alive = true;
	}

	public final void move()
	{
		// Codes 0 and 1 go straight up or down; 4 to 9 also shift x by half the speed, e.g. speed
		// 12 gives 6; other codes stay put.
		switch (this.direction) {
		case 0:
			this.y -= this.speed;

			break;
		case 1:
			this.y += this.speed;

			break;
		case 4:
			this.y -= this.speed;
			this.x -= this.speed / 2;

			break;
		case 5:
			this.y -= this.speed;
			this.x += this.speed / 2;

			break;
		case 6:
			this.x -= this.speed / 2;
			this.y += this.speed;

			break;
		case 7:
			this.x += this.speed / 2;
			this.y += this.speed;

			break;
		case 8:
			this.x -= (this.speed >> 1);
			this.y += this.speed;

			break;
		case 9:
			this.x += (this.speed >> 1);
			this.y += this.speed;
		}

		if ((this.x < -20) || (this.x > 260) || (this.y < -20) || (this.y > 340))
			this.alive = false;
	}
}
