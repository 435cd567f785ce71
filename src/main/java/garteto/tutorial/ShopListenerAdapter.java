/*
 * Listener that stores a game stage reference but ignores every event and action, since both
 * methods are empty.
 */
package garteto.tutorial;

import garteto.game.GameStage;

public class ShopListenerAdapter implements ShopListener
{
    private GameStage stage;
    
    public ShopListenerAdapter(final GameStage stage) {
        super();
        this.stage = stage;
    }
    
    @Override
    public void onEvent(final String name, final Object value) {
    }
    
    @Override
    public void onAction(final int actionId, final Object data, final String name) {
    }
}
