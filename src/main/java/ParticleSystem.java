/*
 * Explosion of 200 particles launched from one point in fixed-point coordinates, 1024 units per
 * pixel. Each particle is an int[8]: x, y, x velocity, y velocity, drag, life, life decay per
 * frame, square size. render() both draws and advances every live particle, so each call is one
 * animation frame. Color steps through Constants.palette as life falls.
 */
import javax.microedition.lcdui.Graphics;

public final class ParticleSystem
{
	private int[][] particles;
	private int count = 200;
	private int color;

	/**
	 * Set whenever render draws a live particle; nothing here clears it.
	 */
	public boolean dirty = true;

	public ParticleSystem(int baseX, int baseY) {
		particles = new int[count][8];
		initParticles(baseX, baseY);
	}

	private void initParticles(int baseX, int baseY) {
		// Shifting by 10 converts pixels to fixed point, so a velocity of 2048 moves 2 pixels a
		// frame.
		int startX = (baseX << 10);
		int startY = (baseY << 10);

		// Eight random direction codes are drawn, and each particle picks one of them at random,
		// so a burst may favor or skip some directions.
		int[] types = new int[8];

		for (int i = 0; i < types.length; ++i) {
			types[i] = RandomUtil.randomInt(0, 7);
		}

		// The first 40 slots are large (size 2) and fast; the other 160 are size 1. The life check
		// passes for every slot because a new array is all zeros.
		for (int i = 0; i < count - 160; ++i)
		{
			if (particles[i][5] <= 0) {
				particles[i][0] = startX;
				particles[i][1] = startY;

				int temp1 = RandomUtil.randomInt(2000, 3000);
				int temp2 = RandomUtil.randomInt(100, 500);
				// With y growing downward: 0 right, 1 up-right, 2 up, 3 up-left, 4 left, 5
				// down-left, 6 down, 7 down-right; case 3 uses temp2 - temp1, so it is slower than
				// the other diagonals.
				switch (types[RandomUtil.randomInt(0, 7)]) {
				case 0:
					particles[i][2] = RandomUtil.randomInt(2500, 3000);
					particles[i][3] = RandomUtil.randomInt(-500, 500);
					break;
				case 1:
					particles[i][2] = temp1 + temp2;
					particles[i][3] = -temp1 - temp2;
					break;
				case 2:
					particles[i][2] = RandomUtil.randomInt(-500, 500);
					particles[i][3] = RandomUtil.randomInt(-5000, -4000);
					break;
				case 3:
					particles[i][2] = -temp1 + temp2;
					particles[i][3] = -temp1 + temp2;
					break;
				case 4:
					particles[i][2] = RandomUtil.randomInt(-5000, -4000);
					particles[i][3] = RandomUtil.randomInt(-500, 500);
					break;
				case 5:
					particles[i][2] = -temp1 - temp2;
					particles[i][3] = temp1 + temp2;
					break;
				case 6:
					particles[i][2] = RandomUtil.randomInt(-500, 500);
					particles[i][3] = RandomUtil.randomInt(2500, 3000);
					break;
				case 7:
					particles[i][2] = temp1 + temp2;
					particles[i][3] = temp1 + temp2;
					break;
				}

				// Life 1000 falling by 20 to 80 per frame lasts 13 to 50 frames; small particles,
				// at 30 to 80, last 13 to 34.
				particles[i][4] = 120;
				particles[i][5] = 1000;
				particles[i][6] = RandomUtil.randomInt(20, 80);
				particles[i][7] = 2;
			}
		}
		for (int i = count - 160; i < count; ++i)
		{
			if (particles[i][5] <= 0) {
				particles[i][0] = startX;
				particles[i][1] = startY;

				int temp1 = RandomUtil.randomInt(500, 3000);
				int temp2 = RandomUtil.randomInt(100, 600);
				switch (types[RandomUtil.randomInt(0, 7)]) {
				case 0:
					particles[i][2] = RandomUtil.randomInt(1000, 3000);
					particles[i][3] = RandomUtil.randomInt(-600, 600);
					break;
				case 1:
					particles[i][2] = temp1 + temp2;
					particles[i][3] = -temp1 - temp2;
					break;
				case 2:
					particles[i][2] = RandomUtil.randomInt(-600, 600);
					particles[i][3] = RandomUtil.randomInt(-5000, -3000);
					break;
				case 3:
					particles[i][2] = -temp1 + temp2;
					particles[i][3] = -temp1 + temp2;
					break;
				case 4:
					particles[i][2] = RandomUtil.randomInt(-5000, -3000);
					particles[i][3] = RandomUtil.randomInt(-600, 600);
					break;
				case 5:
					particles[i][2] = -temp1 - temp2;
					particles[i][3] = temp1 + temp2;
					break;
				case 6:
					particles[i][2] = RandomUtil.randomInt(-600, 600);
					particles[i][3] = RandomUtil.randomInt(1000, 3000);
					break;
				case 7:
					particles[i][2] = temp1 + temp2;
					particles[i][3] = temp1 + temp2;
					break;
				}

				particles[i][4] = 120;
				particles[i][5] = 1000;
				particles[i][6] = RandomUtil.randomInt(30, 80);
				particles[i][7] = 1;
			}
		}
	}

	protected final void render(Graphics g) {
		for (int i = 0; i < count; ++i) {
			if (particles[i][5] > 0) {
				// Life below 100 uses palette[3], 100 to 299 palette[2], 300 to 649 palette[1],
				// and 650 or more palette[0].
				if (particles[i][5] < 100) {
					color = Constants.palette[3];
				} else if (particles[i][5] >= 100 && particles[i][5] < 300) {
					color = Constants.palette[2];
				} else if (particles[i][5] >= 300 && particles[i][5] < 650) {
					color = Constants.palette[1];
				} else {
					color = Constants.palette[0];
				}
				g.setColor(color);
				// Drawn before moving, so the first frame shows every particle at the start point;
				// render never relaunches spent particles.
				g.fillRect(particles[i][0] >> 10, particles[i][1] >> 10, particles[i][7], particles[i][7]);

				dirty = true;

				particles[i][0] += particles[i][2];
				particles[i][1] += particles[i][3];

				// Drag pulls x velocity toward zero by 120 and can overshoot, e.g. 50 becomes -70
				// and then 50 again.
				if (particles[i][2] >= 0) {
					particles[i][2] -= particles[i][4];
				} else {
					particles[i][2] += particles[i][4];
				}
				// Y velocity drops by 110 while positive but rises by 130 while negative, e.g.
				// -4500 reaches about zero in 35 frames.
				if (particles[i][3] >= 0) {
					particles[i][3] -= (particles[i][4] - 10);
				} else {
					particles[i][3] += (particles[i][4] + 10);
				}

				particles[i][5] -= particles[i][6];
			}
		}
	}
}
