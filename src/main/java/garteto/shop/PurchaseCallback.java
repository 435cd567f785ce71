/*
 * Receives the result of ResourceHelper.checkResource for a soldier upgrade button. Not enough
 * dims and disables the button, enough attaches a PurchaseTouchListener, and cancel leaves the
 * button unchanged.
 */
package garteto.shop;

import garteto.battle.ResourceHelper;

class PurchaseCallback implements ResourceHelper.ResultCallback
{
    final ShopItemPanel panel;
    
    PurchaseCallback(final ShopItemPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void onNotEnough() {
        panel.disableButton();
    }
    
    @Override
    public void onEnough() {
        panel.button.addListener(new PurchaseTouchListener(this));
    }
    
    @Override
    public void onCancel() {
    }
}
