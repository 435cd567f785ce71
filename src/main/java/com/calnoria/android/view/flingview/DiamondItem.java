/*
 * A relative-layout row holding an int[][] table by reference and the context it was constructed
 * with. The table has a plain getter and setter, and the row has no drawing or binding logic of
 * its own.
 */
package com.calnoria.android.view.flingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DiamondItem extends RelativeLayout {

    private int[][] paymentPackagesFeathers;
    private Context context;

    public int[][] getPaymentPackagesFeathers() {
        return paymentPackagesFeathers;
    }

    public void setPaymentPackagesFeathers(int[][] paymentPackagesFeathers) {
        this.paymentPackagesFeathers = paymentPackagesFeathers;
    }

    public DiamondItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public DiamondItem(Context context) {
        super(context);
        this.context = context;
    }

}
