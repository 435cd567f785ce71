/*
 * Defers building the shop grid until the flinger view has a real size. onMeasured skips sizes of
 * 1 pixel or less, and any call once ShopDialog.measured is set. Otherwise it computes the column
 * count, loads the current category's items, with the second argument true only for army with a
 * selected item, and calls initFlinger.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;
import android.widget.RadioButton;

import com.calnoria.android.view.flingview.FlingerView;
import com.calnoria.viking.R;
import com.taldetor.android.Logger;

import garteto.battle.ShopManager2;
import garteto.battle.UserDataManager;

class ShopMeasureListener implements FlingerView.MeasureListener
{

    final ShopDialog shop;
    
    ShopMeasureListener(ShopDialog dialog) {
        shop = dialog;
    }

    @Override
    public void onMeasured(int w, int h)
    {
        Logger.info((new StringBuilder()).append("Shopfragment onMeasured, width: ").append(w).append(" height: ").append(h).toString());
        if(w > 1 && h > 1 && !shop.measured)
        {
            shop.computeColumnCount(w, h);
            boolean arrayAvaliable = false;
    		if(shop.category.equals("army") && UserDataManager.getInstance().getSelectedItem() != null){
    			RadioButton rBoxNew = (RadioButton)shop.findViewById(R.id.radioBtn_temp);
    			rBoxNew.setVisibility(View.GONE);			
    			arrayAvaliable = true;
    		}
            shop.initFlinger(ShopManager2.getInstance().getItemsByCategory(shop.category, arrayAvaliable), ShopDialog.startIndex, ShopDialog.columnCount);
            // Setting measured lets refreshState use the flinger, and clearing the listener below
            // stops further callbacks.
            shop.measured = true;
            ((FlingerView)shop.findViewById(R.id.flinger)).setMeasureListener(null);
        }
    }
}
