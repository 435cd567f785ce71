/*
 * Mutable holder pairing an int value with an arbitrary payload. The payload is set only through
 * its public field.
 */
package garteto.model;

public class ValueHolder
{
    public int value;
    public Object payload;
    
    public int getValue() {
        return this.value;
    }
    
    public void setValue(final int value) {
        this.value = value;
    }
    
    public Object getPayload() {
        return this.payload;
    }
}
