/*
 * A relative-layout row that holds one FightReport for its owner through a getter and setter and
 * renders nothing itself. Its three constructors cover creation from code, inflation from XML, and
 * inflation with a default style attribute.
 */
package com.calnoria.android.view.flingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import garteto.model.FightReport;

public class FightLogItemAndroid extends RelativeLayout {
    private FightReport attackLogData;

    public FightReport getAttackLogData() {
        return attackLogData;
    }

    public void setAttackLogData(FightReport attackLogData) {
        this.attackLogData = attackLogData;
    }

    public FightLogItemAndroid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FightLogItemAndroid(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public FightLogItemAndroid(Context context) {
        super(context);
    }
}
