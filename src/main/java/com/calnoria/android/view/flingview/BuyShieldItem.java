/*
 * A relative-layout row that holds a two-dimensional int table given by its owner, with a getter
 * and setter, plus the context it was built with. The class itself never reads either value.
 */
package com.calnoria.android.view.flingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BuyShieldItem extends RelativeLayout {

    /**
     * Held by reference: the setter stores the caller's array itself, so later changes to that
     * array show through the getter.
     */
    private int[][] paymentPackagesFeathers;
    private Context context;

    public int[][] getPaymentPackagesFeathers() {
        return paymentPackagesFeathers;
    }

    public void setPaymentPackagesFeathers(int[][] paymentPackagesFeathers) {
        this.paymentPackagesFeathers = paymentPackagesFeathers;
    }

    public BuyShieldItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BuyShieldItem(Context context) {
        super(context);
        this.context = context;
    }


}
