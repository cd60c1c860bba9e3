final class PreloadTask implements Runnable
{
	private GameCanvas game;

	PreloadTask(GameCanvas g)
	{
		game = g;
	}

	public final void run()
	{
		if (!(this.game.connected)) {
			this.game.menu = MenuScreen.create();
			// Repeats the connection until score reaches 2, saving after each success.
			while (GameCanvas.score < 2) {
				this.game.menu.connect(this.game.account, this.game.password);
				this.game.connected = this.game.menu.isConnected();

				if (!(this.game.connected)) {
					// A failed connection stops the loop and leaves the score gained so far.
					GameCanvas.state = 2;

					return;
				}

				GameCanvas.score += 1;
				GameCanvas.saveRecord();
			}
			// Cleared once the activation is complete, so the next purchase connects again.
			this.game.connected = false;
		}
	}
}
