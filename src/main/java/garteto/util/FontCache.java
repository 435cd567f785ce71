/*
 * Loads two typefaces from the app's assets on first request and keeps them in static fields.
 * Later calls return the same Typeface whichever Context is passed.
 */
package garteto.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontCache {

	private static Typeface abscissaFont;
	private static Typeface risqueFont;

	public static final Typeface getAbscissaFont(Context context) {
		if(abscissaFont == null) {
			abscissaFont = Typeface.createFromAsset(
					context.getAssets(), "Abscissa.ttf");
		}

		return abscissaFont;
	}

	public static final Typeface getRisqueFont(Context context) {
		if(risqueFont == null) {
			risqueFont = Typeface.createFromAsset(
					context.getAssets(), "risque.otf");
		}

		return risqueFont;
	}
}
