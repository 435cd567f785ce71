/*
 * A relative-layout row holding one Gift for its owner through a getter and setter, plus the
 * context it was built with. It has no drawing logic of its own.
 */
package com.calnoria.android.view.flingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import garteto.model.Gift;

public class GiftItem extends RelativeLayout {

    private Gift giftData;
    private Context context;
    public Gift getGiftData() {
        return giftData;
    }

    public void setGiftData(Gift giftData) {
        this.giftData = giftData;
    }

    public GiftItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public GiftItem(Context context) {
        super(context);
        this.context = context;
    }
    
}
