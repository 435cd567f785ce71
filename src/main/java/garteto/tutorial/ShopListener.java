package garteto.tutorial;

/**
 * Receives named game events with a value, and numbered actions with data and a name.
 */
public interface ShopListener
{
    void onEvent(final String p0, final Object p1);
    
    void onAction(final int p0, final Object p1, final String p2);
}
