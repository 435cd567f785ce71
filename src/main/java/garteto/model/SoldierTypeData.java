/*
 * Holds a single public string, unset until a caller assigns it.
 */
package garteto.model;

/**
 * A soldier type a clan member can donate; type is the soldier type id that names its thumbnail.
 */
public class SoldierTypeData {
	public String type;
}
