/*
 * A relative-layout row that only stores one Clan for whoever builds or reads it and draws nothing
 * itself. Both constructors take an AttributeSet, so instances come from layout inflation or from
 * an explicit attribute set.
 */
package com.calnoria.android.view.flingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import garteto.model.Clan;

public class ClanItemAndroid extends RelativeLayout{
    private Clan clanData;

    public Clan getClanData() {
        return clanData;
    }

    public void setClanData(Clan clanData) {
        this.clanData = clanData;
    }

    public ClanItemAndroid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClanItemAndroid(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

}
