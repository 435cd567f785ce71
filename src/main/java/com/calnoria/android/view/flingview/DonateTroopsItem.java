/*
 * A list row view for donating troops. It holds the soldier type, the donated soldier record and
 * three counts that its owner sets, and draws its content from assets. loadSoldierThumbnail takes
 * the soldier id from the donated record when isMy is true and from the soldier type otherwise.
 * showStars rebuilds a row of star images. Both look up child views by id, so the layout holding
 * soldierImg and starsList must already be inflated into this view.
 */
package com.calnoria.android.view.flingview;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calnoria.viking.R;

import java.io.IOException;
import java.io.InputStream;

import garteto.model.DonatedSoldierData;
import garteto.model.SoldierTypeData;

public class DonateTroopsItem extends RelativeLayout{

	private SoldierTypeData soldierTypeData;
	private DonatedSoldierData donatedSoldierData;
	private int soldierCount;
	private int curSoldierCount;
	/**
	 * Starts at zero and changes only through its setter.
	 */
	private int selectedSoldierCount = 0;
	
	public int getSelectedSoldierCount() {
		return selectedSoldierCount;
	}

	public void setSelectedSoldierCount(int selectedSoldierCount) {
		this.selectedSoldierCount = selectedSoldierCount;
	}
	
	public int getCurSoldierCount() {
		return curSoldierCount;
	}

	public void setCurSoldierCount(int curSoldierCount) {
		this.curSoldierCount = curSoldierCount;
	}
	
	public int getSoldierCount() {
		return soldierCount;
	}

	public void setSoldierCount(int soldierCount) {
		this.soldierCount = soldierCount;
	}
	
	public SoldierTypeData getSoldierTypeData() {
		return soldierTypeData;
	}

	public void setSoldierTypeData(SoldierTypeData soldierTypeData) {
		this.soldierTypeData = soldierTypeData;
	}
	
	public DonatedSoldierData getDonatedSoldierData() {
		return donatedSoldierData;
	}
	
	public void setDonatedSoldierData(DonatedSoldierData donatedSoldierData) {
		this.donatedSoldierData = donatedSoldierData;
	}
	
	public DonateTroopsItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DonateTroopsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DonateTroopsItem(Context context) {
		super(context);
	}

	/**
	 * The image is cleared first, so a failed open leaves it blank instead of showing a previous
	 * soldier.
	 */
	public void loadSoldierThumbnail(Context context, boolean isMy)
	{	
		((ImageView)findViewById(R.id.soldierImg)).setImageBitmap(null);
		AssetManager assetManager = context.getAssets();
		InputStream soldierThumbnailStream;
		try {
			// The data object for the chosen branch must be set first. Example: a type of 3 opens
			// gfx/creatures/thumbnails/small/soldier3.png.
			if(isMy)
				soldierThumbnailStream = assetManager.open("gfx/creatures/thumbnails/small/soldier" + donatedSoldierData.type + ".png");
			else
				soldierThumbnailStream = assetManager.open("gfx/creatures/thumbnails/small/soldier" + soldierTypeData.type + ".png");
			Bitmap bitmap = BitmapFactory.decodeStream(soldierThumbnailStream);
	        ((ImageView)findViewById(R.id.soldierImg)).setImageBitmap(bitmap);
		} catch (IOException e) {
			// On a missing asset the trace is printed and the image stays cleared.
			e.printStackTrace();
		}
	}
	
	public void showStars(int starNumber, Context context){
		((LinearLayout)findViewById(R.id.starsList)).removeAllViewsInLayout();
		
		// Earlier stars are removed first, so two calls with 3 leave three stars, not six. A count
		// of zero or less leaves the row empty.
		for(int i = 0; i<starNumber; ++i){
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(R.drawable.log_star);
			((LinearLayout)findViewById(R.id.starsList)).addView(iv);
		}
	}
}
