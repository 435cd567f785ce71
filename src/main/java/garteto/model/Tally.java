/*
 * A mutable holder for one integer count.
 */
package garteto.model;

public class Tally {
    
    public int count;
}
