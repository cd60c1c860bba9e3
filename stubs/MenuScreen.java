/**
 * Stand-in for the SMS billing service that the purchase screens send their messages through.
 * The real service is not rebuilt here. Every connect is refused (unpaid) unless a test's own
 * call has set answerPaid.
 */
public final class MenuScreen
{
	static boolean answerPaid;

	private boolean connected;

	public static MenuScreen create()
	{
		return new MenuScreen();
	}

	public void connect(String account, String password)
	{
		connected = answerPaid;
	}

	public boolean isConnected()
	{
		return connected;
	}
}
