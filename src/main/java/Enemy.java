/*
 * Enemy and boss state. The constructor sets stats by type. update() picks a movement direction
 * code in frame from aiMode, the thresholds in Constants and a per-enemy timer, and may steer x
 * toward the hero. The fire methods build Bullet objects placed from the enemy's sprite width or
 * fixed offsets and append them to the shared BossStage.bullets list. The static
 * GameCanvas.bossType changes boss movement, bullet speed and shot size.
 */
import javax.microedition.lcdui.Image;

public final class Enemy
{
	public byte type;
	public int hp;
	public int speed;
	public int fireInterval;
	public byte weapon;
	public byte frame;
	public boolean onScreen;
	boolean visible = true;
	public int fireTimer;
	public int points;
	public int aiMode;
	private int timer;
	int x;
	int y;
	int animFrame;
	int width;
	int crateKind;
	int height;
	private Image sprite;

	public Enemy(byte type, Image sprite) {
		this.type = type;
		this.frame = 0;
		this.onScreen = false;
		this.fireTimer = 0;
		this.aiMode = 0;
		this.sprite = sprite;
		// Types without a case keep hp, speed and points at 0.
		switch (this.type) {
		default:
			break;
		// Type 14 has no break and falls into case 13, so it ends with the same values.
		case 14:
			this.hp = 10;

			this.speed = 1;

			this.fireInterval = 50;
			this.weapon = 2;

			this.points = 20;
		case 13:
			this.hp = 10;

			this.speed = 1;

			this.fireInterval = 50;
			this.weapon = 2;

			this.points = 20;
			break;
		case 12:
			this.hp = 10;

			this.speed = 3;

			this.fireInterval = 60;
			this.weapon = 1;

			this.points = 20;
			break;
		// Type 11 is the boss: both branches give 100 hp, speed 2, 200 points and aiMode 8, and
		// differ only in weapon (3 for bossType 2, else 1).
		case 11:
			if (GameCanvas.bossType == 2) {
				this.hp = 100;

				this.speed = 2;

				this.fireInterval = 50;
				this.weapon = 3;

				this.points = 200;

				this.aiMode = 8;
			} else {
				this.hp = 100;

				this.speed = 2;

				this.fireInterval = 50;
				this.weapon = 1;

				this.points = 200;

				this.aiMode = 8;
			}
			break;
		case 10:
			this.hp = 2;

			this.speed = 2;

			this.fireInterval = 40;
			this.weapon = 0;

			this.points = 10;
		}
	}

	/**
	 * Sets frame, the direction updateSprites moves in (0 down, 1 up, 2 left, 3 right, 4 none), and
	 * may steer x toward heroX; the timer gates the frame-4 phases.
	 */
	public final void update(int heroX)
	{
		// Modes 1 to 5 never reset the timer, so each such enemy pauses only once in its life; an
		// aiMode with no case leaves frame unchanged.
		switch (this.aiMode) {
		case 0:
			this.frame = 0;

			return;
		// Mode 1 descends until y reaches rangeFar (110), holds for 20 calls, then keeps
		// descending.
		case 1:
			if (this.y < Constants.rangeFar) {
				this.frame = 0;

				return;
			}if (this.timer < 20) {
				this.frame = 4;

				this.timer += 1; return;
			}this.frame = 0;

			return;
		// Modes 2 and 3 add a last leg: after the hold they descend to baseY (160), then exit left
		// (2) or right (3).
		case 2:
			if (this.y < Constants.rangeFar) {
				this.frame = 0;

				return;
			}if (this.timer < 20) {
				this.frame = 4;

				this.timer += 1; return;
			}if (this.y < Constants.baseY) {
				this.frame = 0;

				return;
			}this.frame = 2;

			return;
		case 3:
			if (this.y < Constants.rangeFar) {
				this.frame = 0;

				return;
			}if (this.timer < 20) {
				this.frame = 4;

				this.timer += 1; return;
			}if (this.y < Constants.baseY) {
				this.frame = 0;

				return;
			}this.frame = 3;

			return;
		// Mode 4 descends to baseY, holds 20 calls, then rises; the timer check stops it from
		// descending again once it is back above baseY.
		case 4:
			if ((this.y < Constants.baseY) && (this.timer == 0)) {
				this.frame = 0;

				return;
			}if (this.timer < 20) {
				this.frame = 4;

				this.timer += 1; return;
			}this.frame = 1;

			return;
		case 5:
			if ((this.y < Constants.rangeFar) && (this.timer == 0)) {
				this.frame = 0;

				return;
			}if (this.timer < 200) {
				this.frame = 4;

				if ((this.x < heroX) && (this.x > 20))
					this.x += 1;
				else if ((this.x > heroX) && (this.x < 260)) {
					this.x -= 1;
				}this.timer += 1;
			} else {
				this.frame = 0;
			}return;
		// rangeNear << 1 is 160: mode 6 moves right until x reaches 160 and then descends; mode 7
		// moves left until x is at most 80.
		case 6:
			if (this.x < Constants.rangeNear << 1) {
				this.frame = 3;

				return;
			}this.frame = 0;

			return;
		case 7:
			if (this.x > Constants.rangeNear) {
				this.frame = 2;

				return;
			}this.frame = 0;

			return;
		// The boss descends until y reaches 10, then hovers and tracks heroX; with bossType 2 it
		// only moves while more than 50 pixels off, e.g. x 100 steps right only when heroX exceeds
		// 150.
		case 8:
			if (this.y < 10) {
				this.frame = 0;

				return;
			}this.frame = 4;
			if (GameCanvas.bossType == 2) {
				if ((this.x + 50 < heroX) && (this.x > 20))
					this.x += 1;
				else if ((this.x - 50 > heroX) && (this.x < 260))
					this.x -= 1;
			}
			else if ((this.x < heroX) && (this.x > 20))
				this.x += 1;
			else if ((this.x > heroX) && (this.x < 260)) {
				this.x -= 1;
			}if (this.timer == 80) {
				switch (GameCanvas.bossType) {
				case 0:
					fireSpecialBullet((byte) 1, (byte) 12, 11, 100);

					break;
				case 1:
					fireSpecialBullet((byte) 1, (byte) 12, 33, 128);

					break;
				case 2:
					fireSpecialBullet((byte) 1, (byte) 12, 36, 36);
				}

				this.timer = 0;

				return;
			}this.timer += 1;

			return;
		case 9:
			this.frame = 1;
		}
	}

	/**
	 * Places the bullet by enemy type: the boss offsets from its sprite width, e.g. width 160 with
	 * bossType 0 gives x + 20 - 10 and y + 20 - 5; type 13 adds BossStage.turretOffset; type 12
	 * adds 40 and 60; other types fire from x, y.
	 */
	public final void fireBullet(byte direction, int width, int height)
	{
		Bullet bullet = new Bullet(this.x, this.y);
		bullet.kind = 1;
		bullet.x = this.x;
		bullet.y = this.y;

		// Speed depends only on bossType, not on the enemy type.
		if (GameCanvas.bossType == 2)
			bullet.speed = 5;
		else {
			bullet.speed = 2;
		}

		bullet.direction = direction;
		bullet.width = width;
		bullet.height = height;
		bullet.owner = this.type;
		switch (this.type) {
		case 11:
			switch (GameCanvas.bossType) {
			case 0:
				bullet.x = (this.x + (this.sprite.getWidth() >> 2 >> 1) - 10);
				bullet.y = (this.y + (this.sprite.getWidth() >> 2 >> 1) - 5);

				break;
			case 1:
				bullet.x = (this.x + (this.sprite.getWidth() / 5 >> 1) - 10);
				bullet.y = (this.y + (this.sprite.getWidth() >> 2 >> 1) - 5);

				break;
			case 2:
				bullet.x = (this.x + (this.sprite.getWidth() / 3 >> 1) - 10);
				bullet.y = (this.y + (this.sprite.getWidth() >> 2 >> 1) - 5);
			}break;
		case 13:
			bullet.x = (this.x + BossStage.turretOffset);
			bullet.y = (this.y + 10);

			break;
		case 12:
			bullet.x = (this.x + 40);
			bullet.y = (this.y + 60);
		}

		BossStage.bullets.addElement(bullet);

		// The list holds this same object, so damage set after addElement still applies to the
		// queued shot.
		if (bullet.owner == 11)
			bullet.damage = 0;
	}

	/**
	 * Placed like fireBullet, but the shot always moves in direction 1 at speed 12, and a boss
	 * shot carries damage 1.
	 */
	private void fireSpecialBullet(byte direction, byte length, int width, int height)
	{
		Bullet bullet = new Bullet(this.x, this.y);
		bullet.kind = 1;
		bullet.x = this.x;
		bullet.y = this.y;

		bullet.speed = 12;

		bullet.direction = 1;
		bullet.width = width;
		bullet.height = height;
		bullet.owner = this.type;

		switch (this.type) {
		case 11:
			switch (GameCanvas.bossType) {
			case 0:
				bullet.x = (this.x + (this.sprite.getWidth() >> 2 >> 1) - 10);
				bullet.y = (this.y + (this.sprite.getWidth() >> 2 >> 1) - 5);

				break;
			case 1:
				bullet.x = (this.x + (this.sprite.getWidth() / 5 >> 1) - 10);
				bullet.y = (this.y + (this.sprite.getWidth() >> 2 >> 1) - 5);

				break;
			case 2:
				bullet.x = (this.x + (this.sprite.getWidth() / 3 >> 1) - 10);
				bullet.y = (this.y + (this.sprite.getWidth() >> 2 >> 1) - 5);
			}break;
		case 13:
			bullet.x = (this.x + BossStage.turretOffset);
			bullet.y = (this.y + 10);

			break;
		case 12:
			bullet.x = (this.x + 40);
			bullet.y = (this.y + 60);
		}

		if (bullet.owner == 11) {
			bullet.damage = 1;
		}

		BossStage.bullets.addElement(bullet);
	}
}
