/*
 * Plain holder for an amount with a min and max value.
 */
package garteto.model;

public class ItemCost {
	public int amount;
	public int maxValue;
	public int minValue;

	public ItemCost() {
	}
}
