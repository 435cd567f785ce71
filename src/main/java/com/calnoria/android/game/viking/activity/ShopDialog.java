/*
 * Full-screen shop where the player browses items by category in a paged Flinger grid, with coin,
 * elixir, feather and shield counters above it. The constructor sets up the window and starts on
 * the army tab. On first load, onCreate seeds saved page positions and registers
 * ShopMeasureListener, whose first real measurement calls computeColumnCount and initFlinger.
 * initFlinger builds the flinger, wires the buttons and radio group, and registers for user-data
 * changes. A tab change saves the current page in categorySelections and reloads the flinger, and
 * onDismiss saves the page again and unregisters. Sub-dialogs are created lazily by id and cached
 * in dialogs.
 */
package com.calnoria.android.game.viking.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.view.OverlayView;
import com.calnoria.android.view.flingview.Flinger;
import com.calnoria.android.view.flingview.FlingerItem;
import com.calnoria.android.view.flingview.FlingerView;
import com.calnoria.viking.R;
import com.taldetor.android.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import garteto.battle.ResourceHelper;
import garteto.battle.ShopManager2;
import garteto.battle.UserDataManager;
import garteto.campaign.CoinsDialog;
import garteto.campaign.ConfirmDialog;
import garteto.campaign.ElixirDialog;
import garteto.campaign.FeathersDialog;
import garteto.model.Cage;
import garteto.model.Item;
import garteto.model.PlayerProfile;
import garteto.game.GameStage;
import garteto.util.AppUtils;
import garteto.util.FontCache;
import garteto.util.GameState;

public class ShopDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, UserDataManager.UserDataListener {
	
	/**
	 * Profile snapshot read for feather counts; it is reloaded in onCreate, initFlinger,
	 * refreshState and TopBarRefresher, and must be set before show reads it.
	 */
	PlayerProfile player = null;
	
	/**
	 * Created by initFlinger, so it is null until the first measurement; the try block in
	 * onDismiss absorbs that case.
	 */
	Flinger flinger;
	private int maxRows = 5;
	/**
	 * Sub-dialogs cached by id; showDialog fills it and dismissDialog reads it.
	 */
	SparseArray dialogs = new SparseArray();
	/**
	 * The constructor always replaces this with "army".
	 */
	String category = "category.new";// default
	/**
	 * Maps a category key to its last flinger page (Integer). initFlinger and onCheckedChanged
	 * unbox get(category), so every category reached there needs an entry; onCreate seeds each
	 * with 0.
	 */
	HashMap categorySelections = new HashMap();
	/**
	 * Holds the "dialog_message" text that dialog id 4 shows.
	 */
	Bundle dialogArgs = new Bundle();
	/**
	 * Static, so every ShopDialog shares these values; columnCount stays -1 until
	 * computeColumnCount runs.
	 */
	static int startIndex = 1;
	static int columnCount = -1;
	
	/**
	 * Per-subcategory totals rebuilt by updateItemsToBuy: *Cost sums the copies owned, *Count sums
	 * the limits at the castle level, and *ToBuy is Count minus Cost.
	 */
	int armyCost = 0;
	int armyCount = 0;
	int armyToBuy = 0;
	
	int economyCost = 0;
	int economyCount = 0;
	int economyToBuy = 0;
	
	int defenseCost = 0;
	int defenseCount = 0;
	int defenseToBuy = 0;
	
	int decorCost = 0;
	int decorCount = 0;
	int decorToBuy = 0;
	
    /**
     * created marks that onCreate has run; ShopMeasureListener sets measured after the first
     * initFlinger; pendingShow is true only while onCreate runs.
     */
    boolean created = false;
    boolean measured = false;
    boolean pendingShow = false;
    /**
     * When true, dismiss skips its event-2 notification once and then resets the flag.
     */
    boolean dismissReported = false;
    
    Activity activity;
	private TextView shopText;
	private TextView shieldBarText;
		
	/**
	 * Window features must be requested before setContentView. The backdrop is black with alpha
	 * 0x77 out of 0xFF, so the game stays faintly visible behind the shop.
	 */
	public ShopDialog(Activity activity) {
		super(activity, R.style.Dialog_Fullscreen);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x77000000));
		this.activity=activity;
		
		setContentView(R.layout.shop_dialog_tab_content_fragment);		
		// onDismiss saves the page and unregisters when the dialog closes.
		setOnDismissListener(this);
		
		// Debug logging only forces the army tab, which the block below selects anyway.
		if (UserDataManager.debugLogging) {
			RadioButton checkBoxArmy = (RadioButton) findViewById(R.id.radioBtn_army); 
			checkBoxArmy.setChecked(true);
			category = "army";			
		}

		// Both branches start on the army tab. The new-items branch hides the temp tab only while
		// no item is selected; the other branch always hides it.
		if (ShopManager2.getInstance().newItems.size() > 0) {
			RadioButton checkBox = (RadioButton) findViewById(R.id.radioBtn_army);
			checkBox.setChecked(true);
			category = "army";
			if (UserDataManager.getInstance().getSelectedItem() == null) {
				RadioButton rBoxNew = (RadioButton) findViewById(R.id.radioBtn_temp);
				rBoxNew.setVisibility(View.GONE);
			}
		} else {	
			RadioButton checkBox = (RadioButton) findViewById(R.id.radioBtn_army);
			checkBox.setChecked(true);
			category = "army";
			RadioButton checkBoxNew = (RadioButton) findViewById(R.id.radioBtn_temp);
			checkBoxNew.setVisibility(View.GONE);
		}
		
		TextView coinBarText = (TextView)findViewById(R.id.coin_bar_text);
		coinBarText.setTypeface(FontCache.getRisqueFont(activity));
		
		TextView elixirBarText = (TextView)findViewById(R.id.elixir_bar_text);
		elixirBarText.setTypeface(FontCache.getRisqueFont(activity));
		
		TextView diamondBarText = (TextView)findViewById(R.id.diamond_bar_text);
		diamondBarText.setTypeface(FontCache.getRisqueFont(activity));
		
		TextView shieldBarText = (TextView)findViewById(R.id.shield_bar_text);
		shieldBarText.setTypeface(FontCache.getRisqueFont(activity));
		
		this.shieldBarText = shieldBarText;

		
		GameStage.instance.refreshCoins();
	}

	
	 /**
	  * Shows "none" when shieldActiveTime is zero or negative, and otherwise the duration as
	  * formatted by AppUtils.
	  */
	 public void updateBarText(TextView shieldBarText2){
		   shieldBarText2.setText(UserDataManager.getInstance().userData.shieldActiveTime <= 0 ? "none" :AppUtils.formatDuration(UserDataManager.getInstance().userData.shieldActiveTime) + "");
		  
		}
	
	////////////////////////////////////////////// TUTORIAL METHODS START ////////////////////////////////////////////////////

	public void pointArrowAt(int container, int viewId){
		// Places an animated tutorial arrow centred above viewId inside the given container.
		OverlayView arrow = VikingGame.getInstance().createOverlayView((ViewGroup) findViewById(container), R.drawable.tut_arrow_flip);
		View v = findViewById(viewId);
		float globalY = 0,globalX=0;
		// Summing getLeft and getTop up the parent chain gives the position relative to the root
		// view; a view at left 10 inside a parent at left 100 ends with globalX 110.
		while(v != null){
			globalY += v.getTop();
			globalX += v.getLeft();
			ViewParent p = v.getParent();
			if(p instanceof View){
				v = (View) p;
			} else {
				v = null;
			}
		}		
		// A measure spec of 0 is UNSPECIFIED, so the arrow reports its natural size for the
		// centring below.
		arrow.layout.measure(0, 0);
		// This centres the arrow horizontally and lifts it by its own height: a target 80 wide and
		// an arrow 40 wide shift globalX by 40 - 20 = 20.
		globalX += (findViewById(viewId).getWidth()/2) - arrow.layout.getMeasuredWidth()/2;
		globalY -= arrow.layout.getMeasuredHeight();							
		arrow.layout.setX(globalX);
		arrow.layout.setY(globalY);		
		Animation arrowAnimation = AnimationUtils.loadAnimation(activity,R.anim.arrow_anim);		
		arrow.layout.startAnimation(arrowAnimation);	
	}
	
	/**
	 * Only type 1 looks an item up in the flinger; for other types, or when the lookup yields
	 * null, nothing is drawn. Unlike pointArrowAt, the arrow's left edge lines up with the target
	 * instead of being centred.
	 */
	public void pointArrowAtItem(int viewId, int itemPos, int type){
		FlingerItem item = null;
		if(type == 1){
			item = flinger.findItemById(itemPos);
		}
		if(item != null){
			OverlayView arrow = VikingGame.getInstance().createOverlayView((ViewGroup) findViewById(R.id.bottomContainer), R.drawable.tut_arrow_flip);
			View v = item.findViewById(viewId);
			float globalY = 0,globalX=0;
			while(v != null){
				globalX += v.getLeft();
				globalY += v.getTop();
				ViewParent p = v.getParent();
				if(p instanceof View){
					v = (View) p;
				} else {
					v = null;
				}
			}		
			arrow.layout.measure(0, 0);		
			globalY -= arrow.layout.getMeasuredHeight();							
			arrow.layout.setX(globalX);
			arrow.layout.setY(globalY);		
			Animation arrowAnimation = AnimationUtils.loadAnimation(activity,R.anim.arrow_anim);		
			arrow.layout.startAnimation(arrowAnimation);			
		}
	}
	
	/**
	 * Clears overlays from bottomContainer, the container that pointArrowAtItem draws into.
	 */
	public void hideArrow(){
		VikingGame.getInstance().removeOverlayView((ViewGroup) findViewById(R.id.bottomContainer));
	}
	
	////////////////////////////////////////////// TUTORIAL METHODS END ////////////////////////////////////////////////////


	public Activity getActivity(){
		return activity;
	}


	/**
	 * Runs on the first show. If shop data is not loaded, or created is already set, it builds the
	 * flinger at once when the view is already measured. Otherwise it seeds page positions and
	 * leaves initFlinger to ShopMeasureListener.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		player = UserDataManager.getInstance().userData;
		// pendingShow is raised only for this method, so the test below passes just when measured
		// is true.
		pendingShow = true;
		
		if (!ShopManager2.loaded || created) {
			if (measured && pendingShow) { 			
				boolean arrayAvaliable = false;
				// The second argument is true only for the army tab with a selected item; the same
				// rule recurs in onCheckedChanged, refreshState and ShopMeasureListener.
				if (category.equals("army") && UserDataManager.getInstance().getSelectedItem() != null) {														
					arrayAvaliable = true;
				} 				
				initFlinger(ShopManager2.getInstance().getItemsByCategory(category, arrayAvaliable), startIndex, columnCount);
			}            
		} else {
			if (ShopManager2.getInstance().newItems.size() > 0 && player.gameConfig.enableNewTab) {
				RadioButton rBoxNew = (RadioButton) findViewById(R.id.radioBtn_temp);
				rBoxNew.setVisibility(View.GONE);
				RadioButton checkBox = (RadioButton) findViewById(R.id.radioBtn_army);
				checkBox.setChecked(true);
				category = "army";
			}			
			// Seeding every category with page 0 gives initFlinger and onCheckedChanged an entry
			// to unbox.
			categorySelections.put("category.new", 0);
			categorySelections.put("category.creatures", 0);
			categorySelections.put("decor", 0);
			categorySelections.put("food", 0);
			categorySelections.put("habitat", 0);
			categorySelections.put("temple", 0);
			categorySelections.put("army", 0);
			categorySelections.put("economy", 0);
			categorySelections.put("defense", 0);			             
	        ((FlingerView) findViewById(R.id.flinger)).setMeasureListener(new ShopMeasureListener(this));
		}
		created = true;
		pendingShow = false;
			
		
		shopText = (TextView) findViewById(R.id.shop_text);
		shopText.setTypeface(FontCache.getRisqueFont(activity), Typeface.BOLD);		
	}

    /**
     * super.show runs onCreate on the first call, which sets player, so the counters below must
     * come after it.
     */
    @Override
    public void show()
    {
        super.show();

        ((TextView) findViewById(R.id.diamond_bar_text)).setText(AppUtils.formatNumber(player.feathers));
        ((TextView) findViewById(R.id.coin_bar_text)).setText(((int) ResourceHelper.getStored(2))+"");

        ((TextView) findViewById(R.id.elixir_bar_text)).setText(((int) ResourceHelper.getStored(3))+"");
        
        // Notifies the game stage with event code 1 and the open category, then refreshes the
        // shield text and the to-buy badges.
        GameStage.instance.notifyGameEvent(1, null, category);
        updateBarText(shieldBarText);
        updateItemsToBuy();
    }


	/**
	 * Saves the page for the current category, recycles the flinger items and removes the listener
	 * added in initFlinger. Any exception, such as a flinger that was never built, is ignored.
	 */
	public void onDismiss(DialogInterface dialogInterface) {
		Logger.info("shopFragment onDismiss");
		try{
			categorySelections.put(category, flinger.getCurrent());
			flinger.recycleItems();
			UserDataManager userDataManager = UserDataManager.getInstance();
			if(userDataManager != null) {
                userDataManager.removeListener(this);
			}
		}catch(Exception e){		
			
		}
	}

	/**
	 * Picks the column count from GameState.scale only: 5.0 gives 3, 7.5 gives 4 and 9.5 gives 8.
	 * Scales of 4.2 or below, and exactly 6.8 or 8.9, fall through to the default of 3.
	 */
	public void computeColumnCount(int width, int height) {
		if(GameState.scale >4.2f && GameState.scale <6.8f)
			columnCount = 3;
		else if(GameState.scale >6.8f && GameState.scale < 8.9f)
			columnCount = 4;
		else if(GameState.scale >8.9f)
			columnCount = 8;
		else
			columnCount = 3;
	}

	/**
	 * Treats the activity as finishing when the lookup throws.
	 */
	public boolean isActivityFinishing() {
		boolean ret = true;
		try {
			ret = getActivity().isFinishing();
		}catch (Exception e){
			
		}
		return ret;
	}

	/**
	 * Builds the flinger and wires the screen; ShopMeasureListener calls it, or onCreate once the
	 * view is measured. It also registers this dialog for user-data changes, which onDismiss
	 * undoes.
	 */
	public void initFlinger(ArrayList elements, int startIndex, int maxRows) {
		Logger.info("shopfragment init");
		flinger = new Flinger(getActivity(), elements, startIndex, maxRows,
				(ViewGroup) findViewById(R.id.flinger));
		// Each earn button stays visible only in its own store variant: "2" with
		// earnFeathersEnabled for the plain one, "5" with showInappshopping for the Amazon one.
		// Every other case hides both.
		if (UserDataManager.getInstance().userData.gameConfig.earnFeathersEnabled && MainActivity.storeVariant.equals("2")) {
			findViewById(R.id.btn_earn_feathers_amazon).setVisibility(View.INVISIBLE);
			findViewById(R.id.btn_earn_feathers).setOnClickListener(new FeatherEarnClickListener(this));
		} else {
			findViewById(R.id.btn_earn_feathers).setVisibility(View.INVISIBLE);
		}
		
		if (UserDataManager.getInstance().userData.gameConfig.showInappshopping && MainActivity.storeVariant.equals("5")) {
			findViewById(R.id.btn_earn_feathers).setVisibility(View.INVISIBLE);
			findViewById(R.id.btn_earn_feathers_amazon).setOnClickListener(new AmazonFeatherClickListener(this));
		} else {
			findViewById(R.id.btn_earn_feathers_amazon).setVisibility(View.INVISIBLE);
		}
		
		// Item taps go to FlingItemUnlockListener.
		flinger.setOnItemClickListener(new FlingItemUnlockListener(this));
		
		if (categorySelections.get(category).equals("category.new")) {
			((RadioGroup) findViewById(R.id.radio_group))
					.check(R.id.radioBtn_temp);
		} else if (categorySelections.get(category).equals("army")) {
			((RadioGroup) findViewById(R.id.radio_group))
					.check(R.id.radioBtn_army);
		} else if (categorySelections.get(category).equals("economy")) {
			((RadioGroup) findViewById(R.id.radio_group))
					.check(R.id.radioBtn_economy);
		} else if (categorySelections.get(category).equals("decor")) {
			((RadioGroup) findViewById(R.id.radio_group))
					.check(R.id.radioBtn_decorations);
		} else if (categorySelections.get(category).equals("defense")) {
			((RadioGroup) findViewById(R.id.radio_group))
					.check(R.id.radioBtn_defense);
		} else if (categorySelections.get(category).equals("temple")) {
			((RadioGroup) findViewById(R.id.radio_group))
					.check(R.id.radioBtn_temples);
		}
		((RadioGroup) findViewById(R.id.radio_group))
				.setOnCheckedChangeListener(this);
		((Button) findViewById(R.id.btn_close)).setOnClickListener(this);
		// Restores the page saved for this category; it throws if categorySelections has no entry
		// for it.
		flinger.goToPage(
				((Integer) categorySelections.get(category)).intValue(), false);
		
		player = UserDataManager.getInstance().userData;
		TextView textCoin = (TextView) (findViewById(R.id.txt_top_bar_coin));
		textCoin
				.setText(ResourceHelper.getStored(2) + ""); 
		textCoin.setTypeface(FontCache.getAbscissaFont(activity));
		TextView textFeather = (TextView) (findViewById(R.id.txt_top_bar_feather));
		textFeather.setTypeface(FontCache.getAbscissaFont(activity)); 
		textFeather.setText(AppUtils.formatNumber(player.feathers));
		findViewById(R.id.top_bar_coin_layout).setOnClickListener(this);
		findViewById(R.id.top_bar_feather_layout).setOnClickListener(this);

		RadioButton radioBtn_temp = (RadioButton) (findViewById(R.id.radioBtn_temp));
		radioBtn_temp.setTypeface(FontCache.getRisqueFont(activity), Typeface.BOLD);
		
		RadioButton radioBtn_army = (RadioButton) (findViewById(R.id.radioBtn_army));
		radioBtn_army.setTypeface(FontCache.getRisqueFont(activity), Typeface.BOLD);
		
		RadioButton radioBtn_economy = (RadioButton) (findViewById(R.id.radioBtn_economy));
		radioBtn_economy.setTypeface(FontCache.getRisqueFont(activity), Typeface.BOLD);
		
		RadioButton radioBtn_defense = (RadioButton) (findViewById(R.id.radioBtn_defense));
		radioBtn_defense.setTypeface(FontCache.getRisqueFont(activity), Typeface.BOLD);
		
		RadioButton radioBtn_decor = (RadioButton) (findViewById(R.id.radioBtn_decorations));
		radioBtn_decor.setTypeface(FontCache.getRisqueFont(activity), Typeface.BOLD);
		
		RadioButton radioBtn_temple = (RadioButton) (findViewById(R.id.radioBtn_temples));
		radioBtn_temple.setTypeface(FontCache.getRisqueFont(activity), Typeface.BOLD);
		
		TextView armyToBuy = (TextView) (findViewById(R.id.armyItemsToBuy));
		armyToBuy.setTypeface(FontCache.getAbscissaFont(activity), Typeface.BOLD);
		TextView economyToBuy = (TextView) (findViewById(R.id.economyItemsToBuy));
		economyToBuy.setTypeface(FontCache.getAbscissaFont(activity), Typeface.BOLD);
		TextView defenseToBuy = (TextView) (findViewById(R.id.defenceItemsToBuy));
		defenseToBuy.setTypeface(FontCache.getAbscissaFont(activity), Typeface.BOLD);
		TextView decorToBuy = (TextView) (findViewById(R.id.decorItemsToBuy));
		decorToBuy.setTypeface(FontCache.getAbscissaFont(activity), Typeface.BOLD);
        // From here on onUserDataChanged can be called; onDismiss removes the registration.
        UserDataManager.getInstance().addListener(this);
	}
	
	/**
	 * Recomputes the four to-buy badges from all shop items, skipping "builder" items and
	 * unavailable ones. Each badge shows its subcategory's running total: two army items with a
	 * limit of 3 each, with 1 and 2 owned, give armyCount 6, armyCost 3 and a badge of 3. A
	 * non-numeric item id throws NumberFormatException.
	 */
	public void updateItemsToBuy(){
		armyCost = 0;
		armyCount = 0;
		armyToBuy = 0;
	
		economyCost = 0;
		economyCount = 0;
		economyToBuy = 0;
	
		defenseCost = 0;
		defenseCount = 0;
		defenseToBuy = 0;
		
		decorCost = 0;
		decorCount = 0;
		decorToBuy = 0;
		
		// Badges start hidden and are shown only when a running total goes above zero.
		findViewById(R.id.armyItemsToBuyContainer).setVisibility(View.GONE);
		findViewById(R.id.economyItemsToBuyContainer).setVisibility(View.GONE);
		findViewById(R.id.defenceItemsToBuyContainer).setVisibility(View.GONE);
		findViewById(R.id.decorItemsToBuyContainer).setVisibility(View.GONE);
		
		Cage userCage = UserDataManager.getInstance().getStats();
		for(int i = 0; i < ShopManager2.getInstance().items.size();i++){
			if(ShopManager2.getInstance().items.get(i) instanceof Item){
				Item item = (Item) ShopManager2.getInstance().items.get(i);
				if(item.getCategory().equals("builder")){
					continue;
				}
				if(item.isAvailable()){
					if(item.getSubcategory().equals("army")){
						armyCost += userCage.countItemsById(Integer.parseInt(item.getItemId()));
						armyCount += item.getLimitValue(UserDataManager.getInstance().getStats().castle.level);
						armyToBuy = armyCount - armyCost;
						if(armyToBuy > 0){
							findViewById(R.id.armyItemsToBuyContainer).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.armyItemsToBuy)).setText(armyToBuy + "");
						}
					} else if(item.getSubcategory().equals("economy")){
						economyCost += userCage.countItemsById(Integer.parseInt(item.getItemId()));
						economyCount += item.getLimitValue(UserDataManager.getInstance().getStats().castle.level);
						economyToBuy = economyCount - economyCost;
						
						if(economyToBuy > 0){
							findViewById(R.id.economyItemsToBuyContainer).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.economyItemsToBuy)).setText(economyToBuy + "");
						}
					} else if(item.getSubcategory().equals("defense")){
						defenseCost += userCage.countItemsById(Integer.parseInt(item.getItemId()));
						defenseCount += item.getLimitValue(UserDataManager.getInstance().getStats().castle.level);
						defenseToBuy = defenseCount - defenseCost;
						
						if(defenseToBuy > 0){
							findViewById(R.id.defenceItemsToBuyContainer).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.defenceItemsToBuy)).setText(defenseToBuy + "");
						}
					} else if(item.getSubcategory().equals("decor")){
						decorCost += userCage.countItemsById(Integer.parseInt(item.getItemId()));
						decorCount += item.getLimitValue(UserDataManager.getInstance().getStats().castle.level);
						decorToBuy = decorCount - decorCost;
						
						if(decorToBuy > 0){
							findViewById(R.id.decorItemsToBuyContainer).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.decorItemsToBuy)).setText(decorToBuy + "");
						}
					}					
				}
			}
		}		
	}
	
	/**
	 * Creates each sub-dialog once and caches it; prepareDialog refreshes its content before every
	 * show.
	 */
	public void showDialog(int id) {
		Dialog dialog = (Dialog) dialogs.get(id);
		if (dialog == null) {
			dialog = createDialog(id);
			dialogs.append(id, dialog);
			prepareDialog(id, dialog);
			dialog.show();
		} else {
			prepareDialog(id, dialog);
			dialog.show();
		}
	}

	/**
	 * Ids 1 to 4 build ConfirmDialogs: 1 is a buy prompt with the selected item's image, and 2 to
	 * 4 show a sorry message with an OK button. Ids 6, 7 and 8 build the coins, feathers and
	 * elixir dialogs; any other id yields null. Id 1 needs a selected flinger item.
	 */
	protected Dialog createDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog = new ConfirmDialog(getActivity())
			.setSkipButtonResource(R.string.cancel,
					new ShopTabOneClickListener(this))
			.setBuyButtonResource(R.string.buy, new BuyClickListener(this)).setImage(((ImageView) flinger.getSelectedItem().findViewById(R.id.imgItem)).getDrawable()) ;
			break;
		case 2:
			dialog = new ConfirmDialog(getActivity())
			.setItemNameResource(R.string.sorry)
			.setExplainResource(R.string.not_enough_money_description)
			.setSkipButtonResource(android.R.string.ok, new ShopTabTwoClickListener(this));	
			break;
		case 3:
			dialog = new ConfirmDialog(getActivity())
			.setItemNameResource(R.string.sorry)
			.setExplainResource(R.string.not_enough_feather_description)
			.setSkipButtonResource(android.R.string.ok, new ShopTabThreeClickListener(this));
			break;
		case 4:
			dialog = new ConfirmDialog(getActivity())
			.setItemNameResource(R.string.sorry)
			.setExplainText((String) dialogArgs.getString("dialog_message"))
			.setSkipButtonResource(android.R.string.ok, new ShopTabFourClickListener(this));
			break;
		case 6:
			dialog = new CoinsDialog(VikingGame.getInstance().activity, -1, R.style.Theme_Transparent);
			break;
		case 7:
			dialog = new FeathersDialog(getActivity(), R.style.Theme_Transparent);
			break;
			
			case 8:
            dialog = new ElixirDialog(getActivity(), -1, R.style.Theme_Transparent);    
            break;

		}
		return dialog;
	}

	/**
	 * For id 1 the text is the item's description. When that is empty, the text is a
	 * confirm_theme_buy message with the price and currency, and a currency other than coin or
	 * feather gives empty text. Id 4 rereads dialog_message.
	 */
	protected void prepareDialog(int id, Dialog dialog) {

		switch (id) {
		case 1:
			Item selectedItem = (Item) flinger.getSelectedItem().getData();
			if (selectedItem.getDescription() == null
					|| selectedItem.getDescription().equals("")) {
				String text;
				Resources res = getActivity().getResources();

				if (selectedItem.getPriceCurrency().equals("coin")) {
					text = String.format(
							res.getString(R.string.confirm_theme_buy),
							selectedItem.getPrice(), getActivity().getString(R.string.coins));
				} else if (selectedItem.getPriceCurrency().equals("feather")) {
					text = String.format(
							res.getString(R.string.confirm_theme_buy),
							selectedItem.getPrice(), getActivity().getString(R.string.feathers));
				} else {
					text = "";
				}
				((ConfirmDialog) dialog).setExplainText(text);
			} else {
				((ConfirmDialog) dialog).setExplainText(selectedItem
						.getDescription());
			}
			((ConfirmDialog) dialog).setItemName(selectedItem.getName())
					.setImage(
							((ImageView) flinger.getSelectedItem().findViewById(R.id.imgItem)).getDrawable());
			break;
		case 4:
			((ConfirmDialog) dialog).setExplainText((String) dialogArgs.getString("dialog_message"));
			break;
		}
	}

	void postRunnable(Runnable r) {		
		VikingGame.getInstance().runOnUiThread(r);
	}

	/**
	 * Swallows any exception from dismiss.
	 */
	final void dismissSafely() {
		try {
			dismiss();
		} catch (Exception e) {
		}
	}
	
	/**
	 * After closing, notifies the game stage with event code 2 unless dismissReported is set; the
	 * flag is cleared either way.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if(!dismissReported)
			GameStage.instance.notifyGameEvent(2, null, null);
		dismissReported = false;
	}

	/**
	 * An unknown id yields null from the cache; the resulting exception is caught and logged.
	 */
	public void dismissDialog(int id) {
		try {
			Dialog dialog = (Dialog)dialogs.get(id);
			dialog.dismiss();
		} catch (Exception e) {
			Logger.error("dialog does not dismissed id is: " + id);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Saves the page of the tab being left before category changes.
		categorySelections.put(category, flinger.getCurrent());
		
		if (checkedId == R.id.radioBtn_temp) {
			category = "category.new";
		} else if (checkedId == R.id.radioBtn_army) {
			category = "army";
		} else if (checkedId == R.id.radioBtn_economy) {
			category = "economy";
		} else if (checkedId == R.id.radioBtn_defense) {
			category = "defense";
		} else if (checkedId == R.id.radioBtn_decorations) {
			category = "decor";
		} else if (checkedId == R.id.radioBtn_temples) {
			category = "temple";
		} else if (checkedId == R.id.radioBtn_army) {
			category = "army";
		}
		boolean arrayAvaliable = false;
		if(category.equals("army") && UserDataManager.getInstance().getSelectedItem() != null){
			RadioButton rBoxNew = (RadioButton)findViewById(R.id.radioBtn_temp);
			rBoxNew.setVisibility(View.GONE);			
			arrayAvaliable = true;
		}
		
		// Reloads the flinger and jumps to the saved page of the new tab, then notifies the game
		// stage with event code 7.
		flinger.setData(ShopManager2.getInstance().getItemsByCategory(category, arrayAvaliable));
		flinger.goToPage(
				((Integer) categorySelections.get(category)).intValue(), false);
		
		GameStage.instance.notifyGameEvent(7, null, category);
	}

	/**
	 * Close dismisses the shop; the coin, feather and elixir areas open sub-dialogs 6, 7 and 8.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			dismissSafely();
			break;
		case R.id.top_bar_coin_layout:
			showDialog(6);
			break;
		case R.id.top_bar_feather_layout:
			showDialog(7);
			break;
		case R.id.coin_bar_container:
			showDialog(6);
		case R.id.elixir_bar_container:
			showDialog(8);
			break;
		case R.id.diamond_bar_container:
			showDialog(7);
			break;

		}
	}
	
	/**
	 * Posts TopBarRefresher so the view updates run on the UI thread.
	 */
	@Override
	public void onUserDataChanged() {
		VikingGame.getInstance().runOnUiThread(new TopBarRefresher(this));
	}


	/**
	 * Rereads the profile and hides the temp tab, and switches to army if the new tab was open.
	 * The flinger is reloaded only once measured and outside onCreate, because measured is set
	 * only after initFlinger has built it.
	 */
	public void refreshState() {
		player = UserDataManager.getInstance().userData;
		if (ShopManager2.getInstance().newItems.size() > 0 && player.gameConfig.enableNewTab) {
			RadioButton rBoxNew = (RadioButton) findViewById(R.id.radioBtn_temp);
			rBoxNew.setVisibility(View.GONE);
		} else {
			RadioButton rBoxNew = (RadioButton) findViewById(R.id.radioBtn_temp);
			rBoxNew.setVisibility(View.GONE);
			// Checking army fires onCheckedChanged once initFlinger has set the listener, and that
			// reloads the flinger.
			if(category.equals("category.new")) {
				((RadioGroup) findViewById(R.id.radio_group)).check(R.id.radioBtn_army);
			}
		}
		if(measured && !pendingShow) {
			onUserDataChanged();
			
			boolean arrayAvaliable = false;
			if(category.equals("army") && UserDataManager.getInstance().getSelectedItem() != null){
				RadioButton rBoxNew = (RadioButton)findViewById(R.id.radioBtn_temp);
				rBoxNew.setVisibility(View.GONE);			
				arrayAvaliable = true;
			}
			
			flinger.setData(ShopManager2.getInstance().getItemsByCategory(category, arrayAvaliable));
		}
	}

	

	
}
