/*
 * MIDlet entry point that builds one GameCanvas when constructed and shows it on each startApp;
 * pause and destroy do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class midlet extends MIDlet
{
	private GameCanvas game;
	midlet instance;

	public midlet()
	{
		this.instance = this;
		game = new GameCanvas(this);
	}

	protected void destroyApp(boolean arg0)
	{
	}

	protected void pauseApp()
	{
	}

	protected void startApp()
	{
		Display.getDisplay(this).setCurrent(game);
	}
}
