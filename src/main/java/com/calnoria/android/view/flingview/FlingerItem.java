/*
 * A shop-grid cell that shows one catalogue entry. setData fills the name, price, lock state,
 * ownership limit and stats from an Item, reading the castle level and owned counts from the user
 * data manager and category limits from the shop manager. The picture arrives separately: an inner
 * AsyncTask can decode a cached file off the UI thread, falling back to a built-in placeholder, or
 * a caller hands a bitmap in through setBitmap or onBitmapLoaded. The bitmap is held only through
 * a soft reference, so restoreBitmap can reuse it while memory allows and report when it is gone.
 * imageLoaded and busy are public flags shared between callers and these callbacks.
 */
package com.calnoria.android.view.flingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;

import garteto.api2.ServerApi;
import garteto.battle.ShopManager2;
import garteto.battle.UserDataManager;
import garteto.model.BuildingStats;
import garteto.model.Cage;
import garteto.model.Item;
import garteto.model.ItemLimit;
import garteto.download.ImageDownloader;
import garteto.util.AppUtils;
import garteto.util.FontCache;
import garteto.util.GameState;
import garteto.util.ScreenConstants;

public class FlingerItem extends RelativeLayout implements ScreenConstants {
	/**
	 * Package-visible; set by setData and returned by both getData and getFlingerItemData.
	 */
	FlingerData data;
	Context context;

	/**
	 * Dropped again by clearBitmap.
	 */
	ImageLoadTask loadTask;
	/**
	 * A raw SoftReference: the garbage collector may clear it under memory pressure, after which
	 * isBitmapMissing reports true.
	 */
	private SoftReference bitmapRef; // for storing the loaded bitmap

	/**
	 * These views are filled only by the single-argument constructor, and only as far as
	 * findViewById finds them; setData looks its views up again instead of using these fields.
	 */
	private TextView sellsForLabel;
	private TextView sellsForText;
	private TextView expLabel;
	private TextView expText;
	private TextView timeText;
	private TextView freeUseText;
	private TextView imageNameText;
	/**
	 * Set true whenever a bitmap is shown by the load task or onBitmapLoaded, and reset to false
	 * by restoreBitmap when the cached bitmap has been collected.
	 */
	public boolean imageLoaded = false;
	/**
	 * This class only clears the flag, each time a bitmap arrives.
	 */
	public boolean busy = false;
	private ImageView geneImage;
	private LinearLayout geneContainer; 

	/**
	 * Runs loadBitmap on a background thread with the string params, the first being the image
	 * URL, then showBitmap on the UI thread with the result. Both steps read owner, so owner must
	 * point at the cell before execution.
	 */
	private class ImageLoadTask extends AsyncTask {
		// reference to the owner item
		FlingerItem owner;

		@Override
		protected Object doInBackground(Object... params) {
			return loadBitmap((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showBitmap((Bitmap) result);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			updateProgress((Integer[]) values);
		}

		/**
		 * The cache path is relative, built from a fixed shop-cache folder plus the URL's parent
		 * and file name, and ensureFile yields the local file for it. Any exception there or while
		 * opening the stream falls back to the no_image resource, so a bitmap is returned on both
		 * paths unless decoding itself yields null.
		 */
		protected Bitmap loadBitmap(String... urls) {
			String cachePath = "/Android/data/com.calnoria.viking/.cache/.shopcache/"
					+ AppUtils.parentAndFileName(urls[0]);
			Bitmap bitmap;
			try {
				File cacheFile = ImageDownloader.ensureFile(urls[0], cachePath,
						null);
				// try-with-resources closes the stream even when decoding throws.
				try (FileInputStream in = new FileInputStream(cacheFile)) {
					bitmap = BitmapFactory.decodeStream(in);
				}
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = BitmapFactory.decodeResource(owner.getResources(),
						R.drawable.no_image);
			}

			return bitmap;
		}

		protected void updateProgress(Integer... progress) {
		}

		/**
		 * Shows the image, marks it loaded, keeps it softly and clears busy, with the same effect
		 * as onBitmapLoaded.
		 */
		protected void showBitmap(Bitmap bitmap) {
			((ImageView) owner.findViewById(R.id.imgItem))
					.setImageBitmap(bitmap);
			owner.imageLoaded = true;
			// restore the reference
			owner.bitmapRef = new SoftReference(bitmap);
			owner.busy = false;
		}
	}

	/**
	 * Rebuilds the gene strip with a single image. Earlier children are removed. A new
	 * bounds-adjusting ImageView is capped at 35x25 on a 320-wide viewport or at 50x45 on a
	 * 480-wide one, and other widths get no cap. The bitmap comes from external storage, for
	 * example gene_7.png for gene 7. A missing file throws FileNotFoundException to the caller
	 * before the image is added, which leaves the strip empty.
	 */
	public void setHabitatGeneImages(Item item) throws FileNotFoundException
	{
		geneContainer = (LinearLayout) findViewById(R.id.geneContainerItem);
		
		geneContainer.removeAllViewsInLayout();
		geneImage = new ImageView(context);
		geneImage.setAdjustViewBounds(true);
		if(GameState.viewportSize[0] == 320)
		{
			geneImage.setMaxWidth(35);
			geneImage.setMaxHeight(25);
		}
		else if(GameState.viewportSize[0] == 480)
		{
			geneImage.setMaxWidth(50);
			geneImage.setMaxHeight(45);
		}
		
		String filePath = "/Android/data/com.calnoria.viking/.cache/gene/flinger_item/gene_" + item.getCreatureGene() 
				+ ".png";
		
		File file = new File(Environment.getExternalStorageDirectory() + filePath);

		Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(
				file));
		
		geneImage.setImageBitmap(bitmap);
		
		geneContainer.addView(geneImage);
	}
	
	/**
	 * Binds the cell to data; only Item data gets any view work, and anything else is just stored.
	 * For an item, the steps run in this order: name and badges, buy button and price, lock state
	 * from castle level, ownership limit, and finally either the background-specific use label or
	 * the stats and limit text. Later steps override visibilities set by earlier ones, so changing
	 * the order changes the result.
	 */
	public void setData(FlingerData data) {
		
		this.data = data;
		// Habitat items also get their gene image. A missing file is printed and reported to the
		// server, and binding then continues.
		if (this.data instanceof Item && ((Item) this.data).getType().equalsIgnoreCase("habitat")) {
			try {
				setHabitatGeneImages((Item) data);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				ServerApi.reportError("Exception in FlingerItem setHabitatGeneImages: " + AppUtils.stackTraceToString(e),        VikingGame.getInstance().activity.getApplicationContext());
			}
		}
			
		if (this.data instanceof Item) {
			Item i = (Item) data;
			TextView itemName = (TextView) findViewById(R.id.txtImageName);
			itemName.setText(i.getName());
			itemName.setTypeface(FontCache.getRisqueFont(context), Typeface.BOLD);
			if(i.isSpecial())
				findViewById(R.id.special_icon).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.special_icon).setVisibility(View.INVISIBLE);
			// The new badge is hidden when the item is not new or the config's new tab is
			// disabled.
			if(!i.isNew() || !UserDataManager.getInstance().userData.gameConfig.enableNewTab)
				findViewById(R.id.new_icon).setVisibility(View.GONE);
			// A positive price shows the buy button with an icon for coin, feather or elixir plus
			// the formatted price; any other currency leaves the button's current background. A
			// price of zero or below hides the button and blanks the price text.
			if(((Item) data).getPrice() > 0)
			{
				if(((Item) data).getPriceCurrency().equals("coin"))
					findViewById(R.id.btnBuy).setBackgroundResource(R.drawable.coin);
				else if(((Item) data).getPriceCurrency().equals("feather"))
					findViewById(R.id.btnBuy).setBackgroundResource(R.drawable.bone);
				else if(((Item) data).getPriceCurrency().equals("elixir"))
					findViewById(R.id.btnBuy).setBackgroundResource(R.drawable.elixir);
				findViewById(R.id.btnBuy).setVisibility(View.VISIBLE);
			
				((TextView)findViewById(R.id.txt_free_use)).setText("");
				((TextView)findViewById(R.id.txt_free_use)).setTypeface(FontCache.getAbscissaFont(context));
				TextView itemPrice = ((TextView)findViewById(R.id.item_price));
				((TextView)findViewById(R.id.item_price)).setTypeface(FontCache.getAbscissaFont(context));
				itemPrice.setVisibility(View.VISIBLE);
				itemPrice.setText(AppUtils.formatNumber(((Item) data).getPrice()));
			}
			else 
			{
				findViewById(R.id.btnBuy).setVisibility(View.GONE);
				TextView txtFreeUse = (TextView)findViewById(R.id.txt_free_use);
				((TextView)findViewById(R.id.txt_free_use)).setTypeface(FontCache.getAbscissaFont(context));
				((TextView)findViewById(R.id.item_price)).setText("");
				((TextView)findViewById(R.id.item_price)).setTypeface(FontCache.getAbscissaFont(context));
			}
			
			// An item is unlocked when its level is at most the castle level. With castle level 5,
			// an item of level 5 unlocks, while an item of level 6 locks and shows the unlocks-at
			// text with 6.
			int curLevel = UserDataManager.getInstance().getStats().castle.level;
			if(i.getLevel() <= curLevel)
			{
				findViewById(R.id.locked_item_bg).setVisibility(View.GONE);
				((RelativeLayout)findViewById(R.id.textTimeContainer)).setVisibility(View.VISIBLE);
				((RelativeLayout)findViewById(R.id.textlimitContainer)).setVisibility(View.VISIBLE);
				((ImageView)findViewById(R.id.lock_img)).setVisibility(View.GONE);
				findViewById(R.id.unlock_label_layout).setVisibility(View.GONE);
				findViewById(R.id.price_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.txtImageName).setVisibility(View.VISIBLE);
				findViewById(R.id.price_exp_layout).setVisibility(View.VISIBLE);
			
			} else {
				
				ImageView lockedImage = ((ImageView)findViewById(R.id.lock_img));
		    	lockedImage.setBackgroundResource(R.drawable.lock);
				findViewById(R.id.locked_item_bg).setVisibility(View.VISIBLE);
				((RelativeLayout)findViewById(R.id.textTimeContainer)).setVisibility(View.GONE);
				((RelativeLayout)findViewById(R.id.textlimitContainer)).setVisibility(View.GONE);
				findViewById(R.id.unlock_label_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.price_layout).setVisibility(View.GONE);
				findViewById(R.id.price_exp_layout).setVisibility(View.GONE);
				TextView lbl = (TextView) findViewById(R.id.txt_unlock_level);
				lbl.setTypeface(FontCache.getRisqueFont(context));

				lbl.setText(context.getString(R.string.unlocks_at) + " "
							+ i.getLevel());
				lbl.setTypeface(FontCache.getAbscissaFont(context));
				
				((TextView)findViewById(R.id.item_price)).setVisibility(View.INVISIBLE);
				((TextView)findViewById(R.id.item_price)).setTypeface(FontCache.getAbscissaFont(context));
			    findViewById(R.id.btnBuy).setVisibility(View.GONE);
			}
			
			// set limit data: the item's own limit first, else the shop limit for its category
			int objOwnCount = 0, maxCount = 0;
			Cage cage = UserDataManager.getInstance().getStats();
			// An item-specific limit wins when one exists for the current level, and owned copies
			// are then counted by numeric item id, so getItemId must parse as an int. Otherwise
			// the category limit counts every owned item of that category. With neither limit,
			// both counts stay 0.
			if (i.getItemLimits().size() != 0 && i.getLimitAt(curLevel) != null) {
				ItemLimit limit = i.getLimitAt(curLevel);
				maxCount = limit.maxCount;
				objOwnCount = cage.countItemsById(Integer.parseInt(i.getItemId()));
			} else if (ShopManager2.onLoaded().findItemLimit(i.getCategory(), curLevel) != null) {
				maxCount = ShopManager2.onLoaded()
						.findItemLimit(i.getCategory(), curLevel).maxCount;
				objOwnCount = cage.countItemsByType(i.getCategory());
			}
			// Reached when the owned count meets the limit, and also whenever no limit applied,
			// since 0 >= 0. The cell is then shaded and the exp and price stats are hidden.
			if (objOwnCount >= maxCount) {
				findViewById(R.id.locked_item_bg).setVisibility(View.VISIBLE);
				// The required level shown is the item's level when its own limit is zero, the
				// limit's maxLevel + 1 otherwise (maxLevel 9 gives 10), and 1 for category-only or
				// absent limits. The label is shown only for values other than 1 and below 999.
				int levelUnlockedAt = 1;
				if (i.getItemLimits().size() != 0) {
					if (maxCount == 0) {
						levelUnlockedAt = i.getLevel();
					} else {
						ItemLimit limit = i.getLimitAt(curLevel);
						if (limit != null) {
							levelUnlockedAt = limit.maxLevel + 1;
						}
					}
				}
				TextView unlockLevelTv = (TextView) findViewById(R.id.txt_unlock_level);
				unlockLevelTv.setTypeface(FontCache.getRisqueFont(context));

				unlockLevelTv.setText(context.getString(
								R.string.level_required,
								levelUnlockedAt));
				if(levelUnlockedAt < 999 && levelUnlockedAt != 1) {
					findViewById(R.id.unlock_label_layout).setVisibility(View.VISIBLE);
				}
				
				((RelativeLayout)findViewById(R.id.textTimeContainer)).setVisibility(View.GONE);
				((RelativeLayout)findViewById(R.id.textlimitContainer)).setVisibility(View.GONE);
				findViewById(R.id.price_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.txtImageName).setVisibility(View.VISIBLE);
				findViewById(R.id.price_exp_layout).setVisibility(View.GONE);
			}
			
		// Background items hide price and exp; an owned one loses its buy button and shows the use
		// text instead. Every other item goes through the stats branch.
		if(i.getCategory().equalsIgnoreCase("background"))
		{
			findViewById(R.id.price_exp_layout).setVisibility(View.GONE);
			if(i.isHasItem())
			{
				findViewById(R.id.btnBuy).setVisibility(View.GONE);
				((TextView)findViewById(R.id.item_price)).setText("");
				((TextView)findViewById(R.id.item_price)).setTypeface(FontCache.getAbscissaFont(context));
				TextView txtFreeUse = (TextView)findViewById(R.id.txt_free_use);
				((TextView)findViewById(R.id.txt_free_use)).setTypeface(FontCache.getAbscissaFont(context));
				txtFreeUse.setTypeface(FontCache.getAbscissaFont(context));
				txtFreeUse.setText(context.getText(R.string.use));
			}
		}
		else
		{
		TextView label = (TextView) findViewById(R.id.label_sells_for);
		// The later one-argument call replaces the typeface set by the bold call just before it.
		label.setTypeface(null, Typeface.BOLD);
		label.setTypeface(FontCache.getRisqueFont(context));
		label.setText(R.string.sells_for);

		TextView label2 = (TextView) findViewById(R.id.label_exp);
		label2.setTypeface(null, Typeface.BOLD);
		label2.setTypeface(FontCache.getRisqueFont(context));
		label2.setText(R.string.exp);

		TextView sellPrice = (TextView) findViewById(R.id.txt_sells_for);
		sellPrice.setTypeface(null, Typeface.BOLD);
		sellPrice.setTypeface(FontCache.getAbscissaFont(context));
		sellPrice.setText(AppUtils.formatNumber(((Item) data).getSellPrice()));

		TextView expText = (TextView) findViewById(R.id.txt_exp);
		expText.setTypeface(null, Typeface.BOLD);
		expText.setTypeface(FontCache.getAbscissaFont(context));
		
		// The time text comes from the first item state's stateChangePeriod, so only
		// non-decorative items with at least one state get it. That state must be a BuildingStats,
		// or the cast throws.
		if (!i.getType().equals("decorative") && i.getItemStates().size() != 0) {
			TextView timeText = (TextView) findViewById(R.id.timeTxt);
			timeText.setTypeface(FontCache.getAbscissaFont(context), Typeface.BOLD);
			timeText.setText(AppUtils.formatInstantDuration(((BuildingStats) (i.getItemStates().get(0))).stateChangePeriod));
		}

		// The sells-for pair is filled above and then hidden for every non-background item.
		findViewById(R.id.label_sells_for).setVisibility(View.GONE);
		findViewById(R.id.txt_sells_for).setVisibility(View.GONE);

		// The owned/max text, for example 2/5, appears only for unlocked items with a nonzero
		// limit.
		if (curLevel >= i.getLevel()) {
			if (maxCount != 0 ) {
				String limit = objOwnCount + "/" + maxCount;
				((TextView) findViewById(R.id.txtImageName)).setText(i
						.getName());
				((TextView) findViewById(R.id.limitTxt)).setText(limit);
				((TextView) findViewById(R.id.limitTxt)).setTypeface(FontCache.getAbscissaFont(context));
				((RelativeLayout) findViewById(R.id.textlimitContainer))
						.setVisibility(View.VISIBLE);
			}
		}}

		}
		
	}

	/**
	 * Shows a bitmap supplied from outside and keeps it softly for restoreBitmap, without touching
	 * imageLoaded or busy.
	 */
	public void setBitmap(Bitmap bitmap) {
		bitmapRef = new SoftReference(bitmap);
		((ImageView) findViewById(R.id.imgItem)).setImageBitmap(bitmap);
	}

	/**
	 * True when nothing was ever stored or the collector has reclaimed the bitmap.
	 */
	boolean isBitmapMissing() {
		return (bitmapRef == null || bitmapRef.get() == null);
	}

	public FlingerData getData() {
		return data;
	}

	/**
	 * This constructor reads children right away and styles them only when they are already
	 * present; a freshly created view has none yet.
	 */
	public FlingerItem(Context context) {
		super(context);
		setContext(context);

		sellsForLabel = (TextView) findViewById(R.id.label_sells_for);
		sellsForText = (TextView) findViewById(R.id.txt_sells_for);
		expLabel = (TextView) findViewById(R.id.label_exp);
		expText = (TextView) findViewById(R.id.txt_exp);
		timeText = (TextView) findViewById(R.id.timeTxt);
		freeUseText = (TextView) findViewById(R.id.txt_free_use);
		imageNameText = (TextView) findViewById(R.id.txtImageName);
		// A null first label means the layout children are absent, so all styling is skipped. Once
		// that label exists, the other lookups are used without checks.
		if (sellsForLabel == null) {
			return;
		}

		sellsForLabel.setTypeface(FontCache.getRisqueFont(context), Typeface.BOLD);
		sellsForText.setTypeface(FontCache.getAbscissaFont(context), Typeface.BOLD);
		expLabel.setTypeface(FontCache.getRisqueFont(context), Typeface.BOLD);
		expText.setTypeface(FontCache.getAbscissaFont(context), Typeface.BOLD);
		freeUseText.setTypeface(FontCache.getAbscissaFont(context), Typeface.BOLD);
		imageNameText.setTypeface(FontCache.getRisqueFont(context), Typeface.BOLD);

		timeText.setTypeface(FontCache.getRisqueFont(context), Typeface.BOLD);
	}

	/**
	 * The inflation constructor only records the context; the children are styled later by
	 * setData.
	 */
	public FlingerItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Blanks the image and drops the task reference but keeps bitmapRef, so restoreBitmap can
	 * still put the picture back if it has not been collected.
	 */
	public void clearBitmap() {
		((ImageView) findViewById(R.id.imgItem)).setImageDrawable(null);
		loadTask = null;
	}

	/**
	 * Returns true after putting the softly held bitmap back into the image. When the bitmap is
	 * gone, it clears imageLoaded and returns false, so the caller knows a new load is needed.
	 */
	public boolean restoreBitmap() {
		boolean hasBitmap = false;

		if (isBitmapMissing()) {
			imageLoaded = false;
		} else {
			Bitmap retrievedBitmap = (Bitmap) bitmapRef.get();
			((ImageView) findViewById(R.id.imgItem))
					.setImageBitmap(retrievedBitmap);
			hasBitmap = true;
		}

		return hasBitmap;
	}

	/**
	 * Has the same effect as the load task's showBitmap, for bitmaps loaded elsewhere: the bitmap
	 * is shown, marked loaded and kept softly, and busy is cleared.
	 */
	public void onBitmapLoaded(Bitmap bitmap) {
		// bitmap is ready for this item
		((ImageView) findViewById(R.id.imgItem)).setImageBitmap(bitmap);
		imageLoaded = true;
		bitmapRef = new SoftReference(bitmap);
		busy = false;
	}

	public FlingerData getFlingerItemData() {
		return data;
	}
}
