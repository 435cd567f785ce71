/*
 * A relative-layout row holding one Achievement3 for its owner; it only stores and returns it.
 * Both constructors take attributes, so instances come from layout inflation or explicit attribute
 * sets.
 */
package com.calnoria.android.view.flingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import garteto.model.Achievement3;

public class GoalItem extends RelativeLayout{
    private Achievement3 goalData;

    public GoalItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoalItem(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public Achievement3 getGoalData() {
        return goalData;
    }

    public void setGoalData(Achievement3 goalData) {
        this.goalData = goalData;
    }
}
