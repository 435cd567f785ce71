/*
 * Touch listener on a purchase button built by ShopItemPanel; it buys the panel's item when the
 * press is released.
 */
package garteto.shop;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class PanelPressListener extends InputListener
{
    final ShopItemPanel panel;
    
    PanelPressListener(final ShopItemPanel panel) {
        this.panel = panel;
    }
    
    /**
     * Returning true claims the touch, which scene2d requires before it delivers touchUp to this
     * listener.
     */
    @Override
    public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
        return true;
    }
    
    @Override
    public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
        // Runs on any release after touchDown, even outside the button, and calls purchase on the
        // panel's Building with its parent dialog.
        panel.item.purchase(panel.parentPanel);
    }
}
