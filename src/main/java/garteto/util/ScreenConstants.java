/*
 * Constant tables: screen sizes as pairs, with baseScreenSizes being the first three entries of
 * screenSizes, plus language codes and excluded ids.
 */
package garteto.util;

import java.util.Arrays;
import java.util.List;

public interface ScreenConstants {
	public static final int[][] baseScreenSizes = {{320, 480}, {480, 800}, {752, 1280}};
	public static final int[][] screenSizes = {{320, 480}, {480, 800}, {752, 1280}, {1080, 1920}, {600, 1024}};
	public static final String[] languageCodes = { "en", "pt", "ru", "de", "es", "it" };
	public static final List excludedIds = Arrays.asList(new String[] {"20", "43"});
	

}
