/**
 * Runnable that, unless already connected, connects through a new menu screen with the stored
 * account and password; success raises bulletLevel, saves the record, reapplies difficulty,
 * switches to state 77 with menuResult 3 and repaints.
 */
final class ConnectTask implements Runnable
{
	private GameCanvas game;

	ConnectTask(GameCanvas g)
	{
		game = g;
	}

	public final void run()
	{
		if (!(this.game.connected)) {
			this.game.menu = MenuScreen.create();
			for (int i = 0; i < 1; ++i) {
				this.game.menu.connect(this.game.account, this.game.password);
				this.game.connected = this.game.menu.isConnected();

				if (!(this.game.connected)) {
					// Failure resumes play (state 3) and leaves bulletLevel unchanged.
					GameCanvas.state = 3;
					Constants.running = true;

					return;
				}

				GameCanvas.bulletLevel += 1;
				GameCanvas.saveRecord();
				Spawner.adjustDifficulty();
				GameCanvas.state = 77;
				this.game.menuResult = 3;
				// Cleared so that a later run connects again.
				this.game.connected = false;

				game.repaint();
			}
		}
	}
}
