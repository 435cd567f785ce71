/*
 * Process-wide static settings: asset folder, user and screen identifiers, sizes, zoom, scale and
 * flags. The static block sets the defaults, and each size array holds two ints.
 */
package garteto.util;

public class GameState
{
	public static int defaultMode = 1;
	public static int alternateMode = 2;
	public static String imageFolder;
	public static String userId;
	public static String currentScreen;
	public static final int[] viewportSize = new int[2];
	public static final int[] screenSize = new int[2];
	public static int zoomLevel;
	public static boolean debugEnabled;
	public static float scale;
	public static String regionCode;
	public static String platformName;
	public static int pendingCount;

	static
	{
		imageFolder = "gfx/";
		zoomLevel = 2;
		debugEnabled = false;
		scale = 0;
	}
}
