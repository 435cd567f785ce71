/*
 * A scene2d Table that stores a GiftRegistry through a write-only setter; the table never reads
 * it.
 */
package com.calnoria.android.view.flingview;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import garteto.campaign.GiftRegistry;

public class DataTable extends Table {
	private GiftRegistry data;
        
        public void setTableData(GiftRegistry data) {
            this.data = data;
        }
}
