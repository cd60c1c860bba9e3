/**
 * Runnable that, unless already connected, connects through a new menu screen with the stored
 * credentials. Success restores bishaCount 3 and lives 5, sets running and moves to state 77 with
 * menuResult 2. Failure returns to state 2 with bossType 0, running off and menuIndex 0.
 */
final class SyncTask implements Runnable
{
	private GameCanvas game;

	SyncTask(GameCanvas g)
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
					GameCanvas.state = 2;

					GameCanvas.bossType = 0;

					Constants.running = false;
					this.game.menuIndex = 0;

					return;
				}

				Spawner.bishaCount = 3;
				Spawner.lives = 5;
				Constants.running = true;
				GameCanvas.state = 77;
				this.game.menuResult = 2;
				this.game.connected = false;
			}
		}
	}
}
