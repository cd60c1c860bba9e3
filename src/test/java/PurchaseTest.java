/*
 * Drives the activation, revive and shop prompts against MenuScreen, whose answerPaid flag decides
 * whether each purchase is paid. Starting a game with score 0 opens the activation prompt, state
 * 22, instead of play. A paid activation raises the score to 2 and saves it, while a refused one
 * leaves it at 0. On a prompt, key -6 sends the purchase and key -7 leaves. A paid purchase shows
 * state 77, from which a key goes on.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Activation, revive and shop purchases, refused by the billing stand-in or set to answer paid. */
public class PurchaseTest
{
	private static void activate(boolean paid)
	{
		Host.menu();
		// answerPaid is static, so its value carries into later tests in the same JVM until one
		// sets it again.
		MenuScreen.answerPaid = paid;
		Host.onEvents(() -> GameCanvas.score = 0);
		Host.press(-5);
		Host.until(() -> GameCanvas.state == 22);
		Host.press(-6);
	}

	@Test
	public void activationRefusedOrLeftReturnsToTheMenu() throws Exception
	{
		activate(false);
		Host.until(() -> GameCanvas.state == 2);
		assertEquals(0, GameCanvas.score);
		Host.press(-5);
		Host.until(() -> GameCanvas.state == 22);
		// The prompt's scrollOffset is read before the keys and compared after them.
		int offset = (Integer) Host.get(GameCanvas.class, "scrollOffset");
		Host.press(-2, -2, -1);
		assertEquals(offset + 2, Host.get(GameCanvas.class, "scrollOffset"));
		Host.press(-7);
		assertEquals(2, GameCanvas.state);
	}

	@Test
	public void paidActivationSavesTheScoreAndPurchasesAnswerAgain() throws Exception
	{
		// A paid activation saves score 2 into the record, and key -5 on state 77 returns to the
		// menu.
		activate(true);
		Host.until(() -> GameCanvas.state == 77);
		assertEquals(2, GameCanvas.score);
		assertEquals(2, Host.record()[0]);
		Host.press(-5);
		assertEquals(2, GameCanvas.state);
		// Revive after the activation, in the same run: the billing service is asked again.
		Host.play();
		// Lives at 0 open the revive prompt, state 76. A paid revive gives five lives, and key -6
		// on state 77 goes back to a running game.
		Host.onEvents(() -> Spawner.lives = 0);
		Host.until(() -> GameCanvas.state == 76);
		Host.press(-6);
		Host.until(() -> GameCanvas.state == 77);
		assertEquals(5, Spawner.lives);
		Host.press(-6);
		assertEquals(3, GameCanvas.state);
		assertTrue(Constants.running);
	}

	@Test
	public void reviveRefusedStopsTheGameAndRightSoftGoesToTheMenu()
	{
		// Set before play, so every billing connect in this test is refused.
		MenuScreen.answerPaid = false;
		Host.play();
		Host.onEvents(() -> Spawner.lives = 0);
		Host.until(() -> GameCanvas.state == 76);
		Host.press(-7);
		assertEquals(2, GameCanvas.state);
		// Continue (index 1) brings the run with no lives back to the revive prompt. A refused
		// revive there ends the run, resets bossType to 0 and puts the menu back on index 0.
		Host.onEvents(() -> {
			Host.canvas.menuIndex = 1;
			GameCanvas.bossType = 1;
		});
		Host.press(-5);
		Host.until(() -> GameCanvas.state == 76);
		Host.press(-6);
		Host.until(() -> GameCanvas.state == 2);
		assertFalse(Constants.running);
		assertEquals(0, GameCanvas.bossType);
		assertEquals(0, Host.canvas.menuIndex);
	}

	@Test
	public void shopSellsMoreShotsAndFasterFireWhenPaid() throws Exception
	{
		MenuScreen.answerPaid = true;
		Host.play();
		Host.onEvents(() -> {
			// Bullet level 0 and speed level 1 each leave room for one more step.
			GameCanvas.bulletLevel = 0;
			GameCanvas.speedLevel = 1;
		});
		// Key -7 in play opens the shop, state 12, and stops the run until it is left.
		Host.press(-7);
		assertEquals(12, GameCanvas.state);
		assertFalse(Constants.running);
		// Choice 0 opens the more-shots prompt, 74, and one key -1 moves the choice to the
		// faster-fire prompt, 75.
		Host.set(Host.canvas, "upgradeChoice", 0);
		Host.press(-5);
		assertEquals(74, GameCanvas.state);
		Host.press(-6);
		Host.until(() -> GameCanvas.state == 77);
		// The paid shot upgrade raises bulletLevel to 1, which adjustDifficulty maps to spawnMode
		// 1.
		assertEquals(1, GameCanvas.bulletLevel);
		assertEquals(1, Spawner.spawnMode);
		Host.press(-5);
		assertEquals(12, GameCanvas.state);
		Host.press(-1);
		Host.press(-5);
		assertEquals(75, GameCanvas.state);
		Host.press(-6);
		Host.until(() -> GameCanvas.state == 77);
		// Speed level 2 maps to a fire interval of 10, and the record now reads score 2, speed 2,
		// bullet 1.
		assertEquals(2, GameCanvas.speedLevel);
		assertEquals(10, Spawner.fireInterval);
		assertArrayEquals(new int[] { 2, 2, 1 }, Host.record());
		Host.press(-6);
		// Faster fire is at its top level: no prompt opens for it.
		Host.press(-5);
		assertEquals(12, GameCanvas.state);
		// Key -7 in the shop goes back to play with the run going again.
		Host.press(-7);
		assertEquals(3, GameCanvas.state);
		assertTrue(Constants.running);
	}

	@Test
	public void shopPurchaseRefusedOrLeftGoesBackToPlay()
	{
		MenuScreen.answerPaid = false;
		Host.play();
		Host.onEvents(() -> GameCanvas.speedLevel = 0);
		Host.set(Host.canvas, "upgradeChoice", 0);
		// Up and down step the shop's own choice and leave the menu's alone.
		Host.press(-7, -1, -1);
		assertEquals(0, Host.canvas.menuIndex);
		Host.press(-2, -5);
		assertEquals(0, Host.canvas.menuIndex);
		assertEquals(75, GameCanvas.state);
		// Refused, the purchase goes back to play with speedLevel still 0.
		Host.press(-6);
		Host.until(() -> GameCanvas.state == 3);
		assertEquals(0, GameCanvas.speedLevel);
		// Play goes on: the map scrolls again.
		Host.frames(2);
		// The shop opens again on the same choice, and key -7 on the prompt goes straight back to
		// play.
		Host.press(-7, -5);
		assertEquals(75, GameCanvas.state);
		Host.press(-7);
		assertEquals(3, GameCanvas.state);
		Host.frames(2);
	}
}
