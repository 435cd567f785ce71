package garteto.game;

/**
 * Constants shared by the dialogs.
 */
public class AppConstants
{
	/**
	 * The friend id whose row the friends list highlights; empty, so no row is highlighted.
	 */
	public static String defaultFilter = "";
}
