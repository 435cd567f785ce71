/*
 * Runnable that carries a dialog type and a message to the Android UI thread and calls
 * showErrorDialog there; statusCode is passed on as the dialog type.
 */
package com.calnoria.android.game.viking;

class ShowErrorDialogTask implements Runnable
{
	private final int statusCode;
	private final String message;
	final VikingGame game;

	ShowErrorDialogTask(VikingGame vikingGame, int code, String text)
	{
		game = vikingGame;
		statusCode = code;
		message = text;
	}

	public void run()
	{
		game.showErrorDialog(statusCode, message);
	}
}
