/*
 * A battle-result row for one lost unit. The owner stores either a soldier cost or a spell cost,
 * then calls showThumbnail, showCount and showStars, passing a flag that chooses which record to
 * read. The thumbnail comes from an asset file named by the chosen record's amount, and the count
 * text from its minValue. The star strip is rebuilt from scratch on each call.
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
import android.widget.TextView;

import com.calnoria.viking.R;

import java.io.IOException;
import java.io.InputStream;

import garteto.model.ItemCost;
import garteto.model.SpellCost;
import garteto.util.FontCache;

public class LostTroopItemAndroid extends RelativeLayout {
	
	private ItemCost lostSoldier;
	private SpellCost lostSpell;
	
	public ItemCost getLostSoldierData() {
		return lostSoldier;
	}

	public void setLostSoldierData(ItemCost lostSoldier) {
		this.lostSoldier = lostSoldier;
	}

	public SpellCost getLostSpellData() {
		return lostSpell;
	}

	public void setLostSpellData(SpellCost lostSpell) {
		this.lostSpell = lostSpell;
	}

	public LostTroopItemAndroid(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public LostTroopItemAndroid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    public LostTroopItemAndroid(Context context) {
        super(context);
    }
    
    /**
     * The image is cleared first, so a failed asset open leaves the row blank instead of showing a
     * previous unit's picture. For example, amount 3 with isSoldier true opens
     * gfx/creatures/thumbnails/small/soldier3.png. The record for the chosen kind must be set, or
     * reading amount throws.
     */
    public void showThumbnail(boolean isSoldier, Context parentContext){
    	ImageView icon = (ImageView)findViewById(R.id.soldierImg);
    	icon.setImageBitmap(null);
		Bitmap bitmap;
		AssetManager am = parentContext.getAssets();

		InputStream localInputStream;
		try {
			if (isSoldier) {
				localInputStream = am.open("gfx/creatures/thumbnails/small/soldier"
								+ lostSoldier.amount + ".png");
			} else {
				localInputStream = am.open("gfx/creatures/thumbnails/small/spell"
						+ lostSpell.amount + ".png");
			}

			bitmap = BitmapFactory.decodeStream(localInputStream);

			icon.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Shows the chosen record's minValue prefixed with x, so a minValue of 4 reads x4; the record
     * for that kind must already be set.
     */
    public void showCount(boolean isSoldier, Context parentContext)
    {
    	((TextView)findViewById(R.id.count)).setTypeface(FontCache.getRisqueFont(parentContext));
    	if(isSoldier)
    	{
    		((TextView)findViewById(R.id.count)).setText("x" + lostSoldier.minValue);
    	}else{
    		((TextView)findViewById(R.id.count)).setText("x" + lostSpell.minValue);
    	}
    }
    
    public void showStars(int starCount, Context parentContext){
    	((LinearLayout)findViewById(R.id.starsList)).removeAllViewsInLayout();
    	// Removing the old stars first keeps repeated calls from stacking them, and a count of
    	// zero or less leaves the strip empty.
    	for(int i = 0; i < starCount; i++)
    	{
    		ImageView star = new ImageView(parentContext);
    		star.setBackgroundResource(R.drawable.log_star);
    		((LinearLayout)findViewById(R.id.starsList)).addView(star);
    	}
    	
    }
}
