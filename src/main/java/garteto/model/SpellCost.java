/*
 * Plain holder for an amount with a min and max value.
 */
package garteto.model;

public class SpellCost {
	public int amount;
	public int minValue;
	public int maxValue;

	public SpellCost() {
	}
}
