/*
 * Maps the display names of the language list to language codes by position in two parallel
 * arrays, so both arrays must keep the same order and length.
 */
package garteto.battle;

import garteto.util.ScreenConstants;

/**
 * The languages offered for the game, by the names shown in the language list; names[i] is the
 * language ScreenConstants.languageCodes[i].
 */
public class Languages
{
	public static String[] names = { "English", "Português", "Русский", "Deutsch", "Español", "Italiano" };

	/**
	 * The language code for a name from names; any other text is returned as it is.
	 */
	public static String resolve(String name)
	{
		for(int i = 0; i < names.length; i++)
		{
			if(names[i].equals(name))
				return ScreenConstants.languageCodes[i];
		}
		return name;
	}
}
