/*
 * Plain holder for a keyed text with two values and an optional fallback.
 */
package garteto.model;

public class TextEntry {
	
	public String key;
	public String valueOne;
	public String valueTwo;
	public String fallback = null;

	public TextEntry() {
	}
}
