package com.calnoria.android.view.flingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import garteto.model.Achievement;

/**
 * A relative-layout row that stores one Achievement for its owner through a getter and setter and
 * draws nothing itself. Its three constructors cover creation from code, inflation from XML, and
 * inflation with a default style.
 */
public class MissionItem extends RelativeLayout{
    private Achievement achievementData;

    public Achievement getAchievementData() {
        return achievementData;
    }

    public void setAchievementData(Achievement achievementData) {
        this.achievementData = achievementData;
    }

    public MissionItem(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public MissionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    public MissionItem(Context context) {
        super(context);
    }
    
    
}
