/*
 * Plays stages of the real game and checks each rule by its effect. The tests reach BossStage's
 * static sprite and bullet lists and the canvas's private stage through Host.get. They seed state
 * inside Host.onEvents, so each change lands between two frames. Sprites are brought by setting
 * scrollY and waiting one frame, and the boss by six map loops. Each test begins from Host.menu,
 * Host.play or boss(), which put the game in a known state first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Vector;

import org.junit.Test;

/** A stage as it is played: warning and dialogue, the map, the player, enemies, the boss. */
public class PlayTest
{
	/**
	 * Host.get returns the list object itself, so elements added or removed through it change the
	 * sprites the stage updates and draws.
	 */
	private static Vector sprites()
	{
		return (Vector) Host.get(BossStage.class, "sprites");
	}

	/**
	 * The canvas's private stage, through which the player, spawnSprite and invincibleTimer are
	 * reached.
	 */
	private static Object stage()
	{
		return Host.get(Host.canvas, "stage");
	}

	/** Sets scrollY so that the next frame's spawn rule brings the sprite, and returns it. */
	private static Enemy spawnAt(int scroll, int type)
	{
		// The new sprite is taken as the last one in the list, and the type check fails the test
		// if that frame added a different sprite.
		Host.onEvents(() -> BossStage.scrollY = scroll);
		Host.frames(1);
		Enemy last = (Enemy) sprites().lastElement();
		assertEquals(type, last.type);
		return last;
	}

	/** Plays six loops of the map until the boss comes, past its dialogue, and returns it. */
	private static Enemy boss()
	{
		Host.play();
		for (int loop = 0; loop < 6; loop++) {
			// Each round sets scrollY to 321 and lets one frame run, counting as one loop of the
			// map; after six, the boss is announced by its dialogue.
			Host.onEvents(() -> BossStage.scrollY = 321);
			Host.frames(1);
		}
		Host.until(() -> BossStage.showDialogue);
		// Type 11 marks the boss, the same value the boss-shot checks use as a bullet's owner.
		Enemy boss = (Enemy) Host.get(stage(), "spawnSprite");
		assertEquals(11, boss.type);
		while (BossStage.showDialogue) {
			Host.press(-5);
		}
		return boss;
	}

	/**
	 * Kind 0 is what these tests give the player's shots and kind 1 the enemy shots.
	 */
	private static int shots(int kind)
	{
		int count = 0;
		for (int i = 0; i < BossStage.bullets.size(); i++) {
			if (((Bullet) BossStage.bullets.elementAt(i)).kind == kind) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void newGameShowsTheWarningThenTheDialogueLineByLine()
	{
		Host.menu();
		// Score 2 passes the activation check that score 0 runs into; the flags make the first
		// dialogue start from its first line.
		Host.onEvents(() -> {
			GameCanvas.score = 2;
			BossStage.showDialogue = true;
			GameCanvas.useFirstDialog = true;
			Host.canvas.dialogIndex = 0;
		});
		Host.press(-5);
		assertEquals(3, GameCanvas.state);
		assertTrue(Constants.running);
		assertEquals(0x3C1414, Host.pixel(Host.frame(), 5, 5));
		// Key -5 closes the warning. The intro has not played yet while the dialogue is up.
		Host.press(-5);
		assertFalse(BossStage.introPlayed);
		for (int line = 1; line < Host.canvas.jideDialog.length; line++) {
			Host.press(-1);
			Host.frames(1);
			assertEquals(Host.canvas.jideDialog[line], GameCanvas.currentLine);
		}
		Host.press(-1);
		assertFalse(BossStage.showDialogue);
	}

	@Test
	public void theMapScrollsThePlayerMovesInsideTheScreenAndFires()
	{
		Host.play();
		// Untouchable for the whole test, so that no crate pushes it and no hit moves it.
		Host.onEvents(() -> {
			Host.set(Host.get(stage(), "player"), "invincible", true);
			// The timer is put far below zero so the invincibility lasts for the whole test.
			Host.set(stage(), "invincibleTimer", -10000);
		});
		Host.frames(2);
		// Key -4 is held rather than pressed and released, so the player keeps moving right; ten
		// frames past x 170 push it hard against the edge.
		Host.display().keyPressed(-4);
		Host.until(() -> Spawner.x > 170);
		Host.frames(10);
		Host.display().keyReleased(-4);
		// The player is 31 pixels wide here, so its right side must stay within the 240-pixel
		// screen.
		assertTrue(Spawner.x + 31 <= 240);
		Host.display().keyPressed(-1);
		Host.until(() -> Spawner.y <= 0);
		Host.frames(10);
		Host.display().keyReleased(-1);
		// Held at the top, y may go down to -3 but no further.
		assertTrue(Spawner.y > -4);

		// '5' turns auto-fire off: no shot of the player's is left after a while.
		Host.press(53);
		assertFalse(Spawner.autoFire);
		// adjustDifficulty is called so the new bullet level takes effect in spawnMode, as
		// RulesTest shows, and the player is put at a known spot.
		Host.onEvents(() -> {
			GameCanvas.bulletLevel = 2;
			Spawner.adjustDifficulty();
			Spawner.x = 100;
			Spawner.y = 280;
		});
		Host.until(() -> shots(0) == 0);
		// On again: the first volley at bullet level 2 is four shots, two straight and two spread.
		Host.press(53);
		Host.until(() -> shots(0) > 0);
		Host.onEvents(() -> {
			// RulesTest shows direction 0 going straight up and 4 and 5 going up with 2 pixels
			// sideways, so the volley's directions sum to 0 + 0 + 4 + 5 = 9.
			int spread = 0;
			for (int i = 0; i < BossStage.bullets.size(); i++) {
				Bullet shot = (Bullet) BossStage.bullets.elementAt(i);
				spread += shot.kind == 0 ? shot.direction : 0;
			}
			assertEquals(4, shots(0));
			assertEquals(4 + 5, spread);
		});
	}

	@Test
	public void enemiesPlanesTurretsAndCratesSpawnMoveAndShoot()
	{
		Host.play();
		// Shots already flying are cleared so that the owners found later come from shots fired
		// after these spawns.
		Host.onEvents(() -> BossStage.bullets.removeAllElements());
		// Each scrollY value brings one type: 50 an enemy (10), 152 a plane (12), 111 a turret
		// (13) and 87 a crate (14).
		Enemy enemy = spawnAt(50, 10);
		Enemy plane = spawnAt(152, 12);
		Enemy turret = spawnAt(111, 13);
		Enemy crate = spawnAt(87, 14);
		int planeY = plane.y;
		int crateY = crate.y;
		// The enemy and the turret are moved to y 100, where the test then expects them to move
		// and shoot.
		Host.onEvents(() -> {
			enemy.y = 100;
			turret.y = 100;
		});
		Host.frames(2);
		// The plane's y must fall and the crate's and enemy's must rise over the two frames.
		assertTrue(plane.y < planeY);
		assertTrue(crate.y > crateY);
		assertTrue(enemy.y > 100);
		// The owners array is indexed by bullet owner, so it waits until the enemy, plane and
		// turret have each fired; no shot from the crate (14) is required.
		Host.until(() -> {
			boolean[] owners = new boolean[15];
			for (int i = 0; i < BossStage.bullets.size(); i++) {
				owners[((Bullet) BossStage.bullets.elementAt(i)).owner] = true;
			}
			return owners[10] && owners[12] && owners[13];
		});
	}

	@Test
	public void hitsCostHpAndThePlayerDiesAndComesBackWithOneLifeLess()
	{
		Host.play();
		Enemy enemy = spawnAt(50, 10);
		Vector explosions = (Vector) Host.get(BossStage.class, "explosions");
		Vector puffs = (Vector) Host.get(BossStage.class, "puffs");
		// With auto-fire off and the list cleared, the only player shot is the one placed 60
		// pixels below the enemy, and the first hit brings its hp to 1.
		Host.onEvents(() -> {
			Spawner.autoFire = false;
			BossStage.bullets.removeAllElements();
			enemy.y = 60;
			enemy.x = 100;
			Bullet shot = new Bullet(enemy.x, enemy.y + 60);
			shot.kind = 0;
			BossStage.bullets.addElement(shot);
		});
		Host.until(() -> enemy.hp == 1);
		assertTrue(explosions.size() > 0);
		Host.onEvents(() -> {
			Bullet shot = new Bullet(enemy.x, enemy.y + 40);
			shot.kind = 0;
			BossStage.bullets.addElement(shot);
		});
		Host.until(() -> !enemy.visible);
		assertTrue(puffs.size() > 0);

		Object player = Host.get(stage(), "player");
		int lives = Spawner.lives;
		// An enemy shot, direction 1 moving down at speed 2 as RulesTest shows for that direction,
		// is put 10 pixels above the now hittable player.
		Host.onEvents(() -> {
			Host.set(player, "invincible", false);
			Bullet shot = new Bullet(Spawner.x, Spawner.y - 10);
			shot.kind = 1;
			shot.direction = 1;
			shot.speed = 2;
			BossStage.bullets.addElement(shot);
		});
		// The player dies, comes back alive, and the life counter is one lower.
		Host.until(() -> !((Spawner) player).alive);
		Host.until(() -> ((Spawner) player).alive);
		assertEquals(lives - 1, Spawner.lives);
	}

	@Test
	public void aShotOverTwoSpritesIsRemovedAloneAndTheFrameGoesOn()
	{
		Host.play();
		Enemy first = spawnAt(50, 10);
		// Both enemies are put on the same spot with 5 hp, and the shot at 110,70 overlaps them
		// both.
		Enemy second = spawnAt(50, 10);
		Bullet hit = new Bullet(110, 70);
		// This shot is far from the enemies: it only shows whether the frame reached the step that
		// moves shots.
		Bullet other = new Bullet(20, 250);
		other.speed = 10;
		Host.onEvents(() -> {
			Host.set(Host.get(stage(), "player"), "invincible", true);
			BossStage.bullets.removeAllElements();
			for (Enemy enemy : new Enemy[] { first, second }) {
				enemy.x = 100;
				enemy.y = 60;
				enemy.hp = 5;
			}
			BossStage.bullets.addElement(hit);
			BossStage.bullets.addElement(other);
		});
		// After one frame the shot over both enemies is gone while the other remains. The other
		// one's y of 250 minus its speed of 10 gives 240, so it moved once.
		Host.frames(1);
		assertFalse(BossStage.bullets.contains(hit));
		assertTrue(BossStage.bullets.contains(other));
		// The shots move after the collisions: nothing thrown cut the frame short.
		assertEquals(240, other.y);
	}

	@Test
	public void specialAttackClearsTheEnemiesAndUsesOneCharge()
	{
		Host.play();
		// One charge of the special attack, spent by key 48, which is KEY_NUM0 in MIDP.
		Host.onEvents(() -> Spawner.bishaCount = 1);
		Enemy enemy = spawnAt(50, 10);
		Bullet[] enemyShots = new Bullet[4];
		Host.onEvents(() -> {
			// No other sprite and no spawn for a while: one pass of the attack clears the shots.
			sprites().retainAll(Collections.singleton(enemy));
			BossStage.scrollY = 2;
			Bullet shot = new Bullet(100, 200);
			BossStage.bullets.addElement(shot);
			for (int i = 0; i < enemyShots.length; i++) {
				enemyShots[i] = new Bullet(20 + 10 * i, 100);
				enemyShots[i].kind = 1;
				BossStage.bullets.addElement(enemyShots[i]);
			}
		});
		Host.press(48);
		Host.until(() -> !enemy.visible);
		for (Bullet shot : enemyShots) {
			assertFalse(BossStage.bullets.contains(shot));
		}
		// When the attack has run out the charge is spent, and key 48 with no charge left does not
		// start it again.
		Host.until(() -> !BossStage.bishaActive);
		assertEquals(0, Spawner.bishaCount);
		Host.press(48);
		assertFalse(BossStage.bishaActive);
	}

	@Test
	public void afterSixLoopsTheBossComesFightsAndItsDeathStartsTheNextStage()
	{
		Enemy boss = boss();
		Host.onEvents(() -> {
			Host.set(Host.get(stage(), "player"), "invincible", true);
			// The player is put to the boss's right at x 150, and three frames later the boss's x
			// must be above 40.
			Host.set(boss, "timer", 79);
			boss.y = 20;
			boss.x = 40;
			Spawner.x = 150;
			BossStage.bullets.removeAllElements();
		});
		Host.frames(3);
		assertTrue(boss.x > 40);
		// Its special shot comes on the timer, its small shots on the fire interval.
		Host.until(() -> {
			// Boss shots (owner 11) are told apart by damage: 1 for the special shot and 0 for the
			// small ones.
			boolean special = false;
			boolean small = false;
			for (int i = 0; i < BossStage.bullets.size(); i++) {
				Bullet shot = (Bullet) BossStage.bullets.elementAt(i);
				special |= shot.owner == 11 && shot.damage == 1;
				small |= shot.owner == 11 && shot.damage == 0;
			}
			return special && small;
		});
		// The special attack hurts it.
		Host.onEvents(() -> Spawner.bishaCount = 1);
		Host.until(() -> shots(0) > 0);
		Host.press(48);
		Host.until(() -> boss.hp < 100);
		Host.until(() -> !BossStage.bishaActive);
		// The bar is as high as the boss's hp.
		Host.onEvents(() -> boss.hp = 50);
		int bar = Host.pixel(Host.frame(), 235, 20 + 49);
		assertEquals(0xFF0000, bar);
		assertFalse(0xFF0000 == Host.pixel(Host.frame(), 235, 20 + 51));
		// At hp 1 one player shot on the boss kills it. bossType becomes 1 once the next stage
		// begins, and its intro has played by then.
		Host.onEvents(() -> {
			boss.hp = 1;
			Bullet shot = new Bullet(boss.x + 10, boss.y + 10);
			shot.kind = 0;
			BossStage.bullets.addElement(shot);
		});
		Host.until(() -> GameCanvas.bossType == 1);
		assertTrue(BossStage.introPlayed);
	}

	@Test
	public void aBossKilledBySpecialAttackIsHiddenAndFiresNoMore()
	{
		Enemy boss = boss();
		Host.onEvents(() -> {
			Host.set(Host.get(stage(), "player"), "invincible", true);
			Host.set(stage(), "invincibleTimer", -10000);
			// hp 1 lets one pass of the special attack kill the boss.
			boss.hp = 1;
			boss.y = 20;
			Spawner.bishaCount = 1;
		});
		Host.until(() -> shots(0) > 0);
		Host.press(48);
		Host.until(() -> boss.hp <= 0);
		// Its death plays for 50 frames before the next stage: the boss is gone meanwhile.
		assertEquals(0, GameCanvas.bossType);
		assertFalse(sprites().contains(boss));
		// fireTimer is made equal to fireInterval so that a boss still updated would be due to
		// fire, and none of the shots in the next five frames may be owned by 11.
		Host.onEvents(() -> {
			BossStage.bullets.removeAllElements();
			boss.fireTimer = boss.fireInterval;
		});
		Host.frames(5);
		assertEquals(0, GameCanvas.bossType);
		for (int i = 0; i < BossStage.bullets.size(); i++) {
			assertFalse(((Bullet) BossStage.bullets.elementAt(i)).owner == 11);
		}
		Host.until(() -> GameCanvas.bossType == 1);
	}

	@Test
	public void missionCompleteReturnsToTheMenuWithTheRunEnded()
	{
		Host.play();
		// bossType 3 puts up the mission-complete screen, seen by the pixel at 5,5, and the game
		// then returns to the menu by itself.
		Host.onEvents(() -> GameCanvas.bossType = 3);
		assertEquals(0x143C14, Host.pixel(Host.frame(), 5, 5));
		Host.until(() -> GameCanvas.state == 2);
		assertEquals(0, GameCanvas.bossType);
		assertFalse(Constants.running);
		// With the run ended, index 1 is skipped again: key -2 from 0 lands on 2.
		Host.onEvents(() -> Host.canvas.menuIndex = 0);
		Host.press(-2);
		assertEquals(2, Host.canvas.menuIndex);
	}

	@Test
	public void leftSoftGoesToTheMenuOnContinueAndFireResumes()
	{
		Host.play();
		// Key -6 in play shows the menu with index 1 selected, key -5 resumes play, and frames
		// keep coming.
		Host.press(-6);
		assertEquals(2, GameCanvas.state);
		assertEquals(1, Host.canvas.menuIndex);
		Host.press(-5);
		assertEquals(3, GameCanvas.state);
		Host.frames(2);
	}
}
