/**
 * Runnable that, unless already connected, connects through a new menu screen with the stored
 * account and password; success raises speedLevel, saves the record, reapplies difficulty and
 * switches to state 77 with menuResult 3, then clears connected so a later run connects again.
 */
final class FetchTask implements Runnable
{
	private GameCanvas game;

	FetchTask(GameCanvas g)
	{
		game = g;
	}

	public final void run()
	{
		if (!(this.game.connected)) {
			this.game.menu = MenuScreen.create();
			this.game.menu.connect(this.game.account, this.game.password);
			this.game.connected = this.game.menu.isConnected();

			if (this.game.connected) {
				GameCanvas.speedLevel += 1;
				GameCanvas.saveRecord();
				Spawner.adjustDifficulty();
				GameCanvas.state = 77;
				this.game.menuResult = 3;
				this.game.connected = false;
			} else {
				// Failure resumes play (state 3) and leaves speedLevel unchanged.
				GameCanvas.state = 3;
				Constants.running = true;
			}
		}
	}
}
