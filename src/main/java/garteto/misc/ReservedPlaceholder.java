/*
 * Empty class with no fields or methods.
 */
package garteto.misc;

public class ReservedPlaceholder
{
}
