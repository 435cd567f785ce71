/*
 * Full-screen dialog offering three coin top-ups paid in feathers: 10% of coin capacity, 50% of
 * capacity, and whatever fills the store. The constructor first computes tier amounts and feather
 * prices into the static prices table from stored coins and capacity. For store variants 2 and 5
 * it then shows those prices and wires the buy buttons, and it greys out each tier that
 * shouldDisable rejects. A buy click hands the chosen amounts to a CoinPurchaseCallback through
 * ResourceHelper.checkEither, and that callback credits the coins and closes the dialog.
 */
package garteto.campaign;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoria.android.game.viking.activity.MainActivity;
import com.calnoria.viking.R;
import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.util.AppUtils;
import garteto.util.FontCache;

public class CoinsDialog extends Dialog implements View.OnClickListener {
  
  /**
   * Percent of coin capacity for the first tier; capacity 50000 gives 5000 coins.
   */
  private final int tenPercentValue = 10;
  /**
   * Percent of capacity for the second tier; capacity 50000 gives 25000 coins.
   */
  private final int halfPercentValue = 50;
  /**
   * Coins held when computePrices last ran; shouldDisable compares against this snapshot, not the
   * live count.
   */
  private int ownedAmount = 0;
  /**
   * Coin capacity, read in the same computePrices call.
   */
  private int maxAmount = 0;
  /**
   * Target total from the caller; -1 means no target, so only free space decides which tiers stay
   * enabled.
   */
  private int purchaseLimit = -1;
  private Activity activity;

  /**
   * Rows are tiers, with column 0 the coin amount and column 1 the feather price. The table is
   * static, so every dialog shares it, and each construction overwrites all three rows before this
   * class reads them.
   */
  public static int[][] prices = { { 10000, 2 },
                                   { 25000, 5 },
                                   { 50000, 10 },
                                  };

  /**
   * purchaseLimit feeds shouldDisable; theme goes to the Dialog superclass.
   */
  public CoinsDialog (Activity activity, int purchaseLimit, int theme) {
    super(activity, theme);
    this.activity = activity;

    this.purchaseLimit = purchaseLimit;
    // Must come before setContentView, because Android rejects window feature requests once
    // content has been set.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Semi-transparent black backdrop, so the game stays visible but dimmed behind the dialog.
    this.getWindow().setBackgroundDrawable(new ColorDrawable(0x77000000));

    setContentView(R.layout.coins_layout);
    // Runs before bindPrices and the shouldDisable checks below, because both read the prices
    // table and the owned and capacity fields that it fills.
    computePrices();

    // Pay wall
    if (MainActivity.storeVariant.equalsIgnoreCase("2") ||
        MainActivity.storeVariant.equalsIgnoreCase("5")) {
      // Only these variants get price text and buy-button listeners; elsewhere this class attaches
      // no click handler to the buy buttons.
      bindPrices();
    }

    // Set whatever the store variant, so the dialog can always be closed.
    findViewById(R.id.btn_close).setOnClickListener(this);

    // Earn feathers button is shown if feature is enabled
    if (UserDataManager.getInstance().userData.gameConfig.earnFeathersEnabled && MainActivity.storeVariant.equals("2")) {
      // The earn-feathers button is handled by EarnFeathersListener, not by this dialog's onClick,
      // and the other earn button is hidden.
      findViewById(R.id.btn_earn_feathers_amazon).setVisibility(View.INVISIBLE);
      findViewById(R.id.btn_earn_feathers).setOnClickListener(new EarnFeathersListener(this));
    }
    else {
      findViewById(R.id.btn_earn_feathers).setVisibility(View.INVISIBLE);
    }

    // Runs after the block above. In variant 5 with shopping enabled, it hides the earn-feathers
    // button and routes the other button to BillingClickListener. Because the two blocks need
    // different variants, both buttons are never wired at once.
    if (UserDataManager.getInstance().userData.gameConfig.showInappshopping && MainActivity.storeVariant.equals("5")) {
      findViewById(R.id.btn_earn_feathers).setVisibility(View.INVISIBLE);
      findViewById(R.id.btn_earn_feathers_amazon).setOnClickListener(new BillingClickListener(this));
    }
    else {
      findViewById(R.id.btn_earn_feathers_amazon).setVisibility(View.INVISIBLE);
    }
    // Fonts
    ((TextView)findViewById(R.id.petCoinId)).setTypeface(FontCache.getRisqueFont(this.activity));
    ((TextView)findViewById(R.id.txt_coins1)).setTypeface(FontCache.getAbscissaFont(this.activity));
    ((TextView)findViewById(R.id.txt_coins2)).setTypeface(FontCache.getAbscissaFont(this.activity));
    ((TextView)findViewById(R.id.txt_coins3)).setTypeface(FontCache.getAbscissaFont(this.activity));
    ((TextView)findViewById(R.id.txt_coins4)).setTypeface(FontCache.getAbscissaFont(this.activity));
    ((TextView)findViewById(R.id.for1)).setTypeface(FontCache.getRisqueFont(this.activity));
    ((TextView)findViewById(R.id.for2)).setTypeface(FontCache.getRisqueFont(this.activity));
    ((TextView)findViewById(R.id.for3)).setTypeface(FontCache.getRisqueFont(this.activity));
    ((TextView)findViewById(R.id.for4)).setTypeface(FontCache.getRisqueFont(this.activity));
    ((TextView)findViewById(R.id.txt_money1)).setTypeface(FontCache.getAbscissaFont(this.activity));
    ((TextView)findViewById(R.id.txt_money2)).setTypeface(FontCache.getAbscissaFont(this.activity));
    ((TextView)findViewById(R.id.txt_money3)).setTypeface(FontCache.getAbscissaFont(this.activity));
    ((TextView)findViewById(R.id.txt_money4)).setTypeface(FontCache.getAbscissaFont(this.activity));
    ((TextView)findViewById(R.id.btn_buy1)).setTypeface(FontCache.getRisqueFont(this.activity));
    ((TextView)findViewById(R.id.btn_buy2)).setTypeface(FontCache.getRisqueFont(this.activity));
    ((TextView)findViewById(R.id.btn_buy3)).setTypeface(FontCache.getRisqueFont(this.activity));

    // The fourth tier row is hidden, so three tiers are offered. Coin icons are reset to full
    // opacity before the checks below, which may dim them to 50.
    findViewById(R.id.relative4).setVisibility(View.GONE);
    ((ImageView) findViewById(R.id.coinImgId1)).getBackground().setAlpha(255);
    ((ImageView) findViewById(R.id.coinImgId2)).getBackground().setAlpha(255);
    ((ImageView) findViewById(R.id.coinImgId3)).getBackground().setAlpha(255);
    // A tier is greyed when its coin amount is 0 or shouldDisable rejects it; the three checks are
    // independent, so any subset can end up disabled.
    if (shouldDisable(prices[0][0])) {
      disableTier1();
    }
    if (shouldDisable(prices[1][0])) {
      disableTier2();
    }
    if (shouldDisable(prices[2][0])) {
      disableTier3();
    }
  }

  /**
   * Greys tier 1's label and button and makes the button unclickable, dims its coin icon, and
   * hides its price, "for" text and bone icon.
   */
  public void disableTier1() {
    ((TextView) findViewById(R.id.txt_coins1)).setTextColor(Color.argb(80, 0, 0, 0));
    ((Button) findViewById(R.id.btn_buy1)).getBackground().setAlpha(80);
    ((Button) findViewById(R.id.btn_buy1)).setClickable(false);
    ((ImageView) findViewById(R.id.coinImgId1)).getBackground().setAlpha(50);
    ((TextView) findViewById(R.id.for1)).setVisibility(View.INVISIBLE);
    ((TextView) findViewById(R.id.txt_money1)).setVisibility(View.INVISIBLE);
    ((ImageView) findViewById(R.id.boneImgId1)).setVisibility(View.INVISIBLE);
  }

  /**
   * Applies the tier 1 treatment to the second row.
   */
  public void disableTier2() {
    ((TextView) findViewById(R.id.txt_coins2)).setTextColor(Color.argb(80, 0, 0, 0));
    ((Button) findViewById(R.id.btn_buy2)).getBackground().setAlpha(80);
    ((Button) findViewById(R.id.btn_buy2)).setClickable(false);
    ((ImageView) findViewById(R.id.coinImgId2)).getBackground().setAlpha(50);
    ((TextView) findViewById(R.id.for2)).setVisibility(View.INVISIBLE);
    ((ImageView) findViewById(R.id.boneImgId2)).setVisibility(View.INVISIBLE);
    ((TextView) findViewById(R.id.txt_money2)).setVisibility(View.INVISIBLE);
  }

  /**
   * Applies the tier 1 treatment to the third row.
   */
  public void disableTier3() {
    ((TextView) findViewById(R.id.txt_coins3)).setTextColor(Color.argb(80, 0, 0, 0));
    ((Button) findViewById(R.id.btn_buy3)).getBackground().setAlpha(80);
    ((Button) findViewById(R.id.btn_buy3)).setClickable(false);
    ((ImageView) findViewById(R.id.coinImgId3)).getBackground().setAlpha(50);
    ((TextView) findViewById(R.id.for3)).setVisibility(View.INVISIBLE);
    ((TextView) findViewById(R.id.txt_money3)).setVisibility(View.INVISIBLE);
    ((ImageView) findViewById(R.id.boneImgId3)).setVisibility(View.INVISIBLE);
  }

  /**
   * Writes each tier's feather price and label, hides the loading indicator, shows the best-value
   * marker and makes this dialog the buy buttons' click handler. The prices shown are the ones
   * computePrices just stored.
   */
  private void bindPrices() {
    ((TextView) findViewById(R.id.txt_money1)).setText(String.valueOf(prices[0][1]));
    ((TextView) findViewById(R.id.txt_coins1)).setText(R.string.fill_by_10);

    ((TextView) findViewById(R.id.txt_money2)).setText(String.valueOf(prices[1][1]));
    ((TextView) findViewById(R.id.txt_coins2)).setText(R.string.fill_by_half);

    ((TextView) findViewById(R.id.txt_money3)).setText(String.valueOf(prices[2][1]));
    ((TextView) findViewById(R.id.txt_coins3)).setText(R.string.full_fill);

    findViewById(R.id.btn_close).setOnClickListener(this);

    findViewById(R.id.loading).setVisibility(View.GONE);
    findViewById(R.id.bestValue).setVisibility(View.VISIBLE);

    findViewById(R.id.btn_buy1).setOnClickListener(this);
    findViewById(R.id.btn_buy2).setOnClickListener(this);
    findViewById(R.id.btn_buy3).setOnClickListener(this);
  }


  /**
   * Close dismisses the dialog and the earn-feathers button is ignored; any other click picks a
   * tier's amounts and starts the feather check.
   */
  @Override
  public void onClick (View view) {
    if (view == findViewById(R.id.btn_earn_feathers)) {
      return;
    }
    if (view == findViewById(R.id.btn_close)) {
      dismiss();
      return;
    }
    // Amounts are read from the static table at click time; outside variants 2 and 5 both stay 0.
    int purchaseCoins = 0;
    int purchaseFeathers = 0;

    // Pay wall prices
    if (MainActivity.storeVariant.equalsIgnoreCase("2") ||
        MainActivity.storeVariant.equalsIgnoreCase("5")) {

      // The clicked view is matched against this dialog's own views. The callback receives the int
      // amounts by value, so a later overwrite of prices does not alter a pending check.
      if (view == findViewById(R.id.btn_buy1)) {
        purchaseCoins = prices[0][0];
        purchaseFeathers = prices[0][1];
      }
      else if (view == findViewById(R.id.btn_buy2)) {
        purchaseCoins = prices[1][0];
        purchaseFeathers = prices[1][1];
      }
      else if (view == findViewById(R.id.btn_buy3)) {
        purchaseCoins = prices[2][0];
        purchaseFeathers = prices[2][1];
      }
      else if (view == findViewById(R.id.btn_buy4)) {
        purchaseCoins = prices[3][0];
        purchaseFeathers = prices[3][1];
      }
    }

    // If user doesn't have enough feather check out
    ResourceHelper.checkEither(0, purchaseFeathers, false, new CoinPurchaseCallback(this, purchaseCoins, purchaseFeathers));
  }

  /**
   * Derives tier amounts from coin capacity and stored coins. Example: capacity 50000 and 12000
   * stored give 5000, 25000 and 38000 coins; integer division truncates, so capacity 999 gives 99
   * and 499. Feather prices are AppUtils.computeScaledCount of each amount.
   */
  public void computePrices () {
    // resource index 2 holds the coins
    ownedAmount = (int) ResourceHelper.getStored(2);
    maxAmount = ResourceHelper.getCapacity(2);

    int price10percent = maxAmount * tenPercentValue / 100;
    // maxAmount * 50 fits in an int only while capacity stays below about 42.9 million.
    int priceHalf = maxAmount * halfPercentValue / 100;
    // The fill tier is the free space, so a full store makes it 0, and shouldDisable then greys
    // it.
    int priceFull = maxAmount - ownedAmount;

    int feather10percent = AppUtils.computeScaledCount(price10percent);
    int feather50percent = AppUtils.computeScaledCount(priceHalf);
    int featherFull = AppUtils.computeScaledCount(priceFull);

    prices[0][0] = price10percent;
    prices[0][1] = feather10percent;
    prices[1][0] = priceHalf;
    prices[1][1] = feather50percent;
    prices[2][0] = priceFull;
    prices[2][1] = featherFull;
  }

  /**
   * Returns true to grey a tier. An amount of 0 always disables. With no limit (-1), a tier is
   * disabled only when it exceeds free space; with a limit, the owned total plus the amount must
   * also reach purchaseLimit. Example: 12000 owned, capacity 50000, limit 20000: 5000 reaches only
   * 17000 and is disabled, while 25000 reaches 37000 and fits, so it stays enabled.
   */
  public boolean shouldDisable (int amount) {
    boolean capReached = false;
    if (amount == 0) {
      capReached = true;
    }
    else {
      boolean hasEnoughSpace = maxAmount - ownedAmount >= amount;
      boolean limitReached = ownedAmount + amount >= purchaseLimit;
      if (purchaseLimit > -1) {
        if (!hasEnoughSpace || !limitReached) {
          capReached = true;
        }
      }
      else {
        if (!hasEnoughSpace) {
          capReached = true;
        }
      }
    }
    return capReached;
  }
}
