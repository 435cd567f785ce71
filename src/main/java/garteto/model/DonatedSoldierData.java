/*
 * Holds a single public string, unset until a caller assigns it.
 */
package garteto.model;

/**
 * A soldier donated to the player; type is the soldier type id that names its thumbnail.
 */
public class DonatedSoldierData {
	public String type;
}
