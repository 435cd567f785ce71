/*
 * Shows the player's fight history as two lists inside a ViewFlipper, one for defences and one for
 * attacks. Each list is filled by its own ArrayAdapter, which turns FightReport entries into
 * fight_log_item rows with loot, rating change, stars and lost troops. Switching the radio group
 * does not load a list directly: it opens the game's loading dialog with a FightLogShowListener,
 * which on show calls showDefenceLogs or showAttackLogs and flips to the matching child. Those
 * methods rebuild the adapter, set the shared empty message from the stored user data and, when
 * isRevenging is set, post a runnable that hides the loading dialog again.
 */
package garteto.campaign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.view.flingview.FightLogItemAndroid;
import com.calnoria.android.view.flingview.LostTroopItemAndroid;
import com.calnoria.viking.R;

import java.util.ArrayList;

import garteto.battle.UserDataManager;
import garteto.game.GameStage;
import garteto.model.FightReport;
import garteto.model.ItemCost;
import garteto.model.SpellCost;
import garteto.util.AppUtils;
import garteto.util.FontCache;

public class FightLogDialog extends Dialog implements OnClickListener , OnCheckedChangeListener {

	private Context context;

	private ListView defenceList;
	private ListView attackList;
	private boolean isClosing    = false;
	private DefenceLogAdapter defenceAdapter;
	private AttackLogAdapter attackAdapter;



	/**
	 * Builds rows for fights the player started: the name column shows the defender, loot is shown
	 * as stored, the rating change is the attacker's, and the revenge button is always hidden.
	 */
	private class AttackLogAdapter extends ArrayAdapter implements View.OnClickListener {

		private Context context;

		public AttackLogAdapter(Context context, int textViewResourceId, ArrayList objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
		}

		/**
		 * Reuses convertView when the list supplies one, so every text, listener and child
		 * container is rewritten on each bind. The elapsed time is serverTime minus fightDate
		 * parsed as a long, formatted and followed by the ago string, so fightDate must hold a
		 * numeric string. Each bind also calls GameStage.startAlarm.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			garteto.game.GameStage.instance.startAlarm();
			final FightReport tmp = (FightReport)this.getItem(position);
			final FightLogItemAndroid logItem;

			// A recycled row must be a FightLogItemAndroid from the same layout, or the cast
			// fails.
			if (convertView == null) {
				LayoutInflater logItemInflater = ((Activity) context).getLayoutInflater();
				logItem = (FightLogItemAndroid) logItemInflater.inflate(R.layout.fight_log_item, null);
			}else
				logItem = (FightLogItemAndroid) convertView;
			// The report is stored on the row first, because the lines below read it back through
			// getAttackLogData.
			logItem.setAttackLogData(tmp);
			logItem.setOnClickListener(this);


			((TextView)logItem.findViewById(R.id.name)).setTypeface(FontCache.getRisqueFont(context));
			((TextView)logItem.findViewById(R.id.battleTime)).setTypeface(FontCache.getRisqueFont(context));
			((TextView)logItem.findViewById(R.id.percentageTxt)).setTypeface(FontCache.getRisqueFont(context));
			((TextView)logItem.findViewById(R.id.coinTxt)).setTypeface(FontCache.getRisqueFont(context));
			((TextView)logItem.findViewById(R.id.mannaTxt)).setTypeface(FontCache.getRisqueFont(context));
			((TextView)logItem.findViewById(R.id.cupTxt)).setTypeface(FontCache.getRisqueFont(context));
			((TextView)logItem.findViewById(R.id.winLoseTxt)).setTypeface(FontCache.getRisqueFont(context), Typeface.BOLD);

			((TextView) logItem.findViewById(R.id.name)).setText(logItem.getAttackLogData().defenderUsername);
			((TextView) logItem.findViewById(R.id.battleTime)).setText(AppUtils.formatLongDuration(UserDataManager.getInstance().userData.serverTime - Long.valueOf(logItem.getAttackLogData().fightDate)) + garteto.util.AppUtils.getStringResource(R.string.ago));
			((TextView) logItem.findViewById(R.id.percentageTxt)).setText(logItem.getAttackLogData().wonPercent + "%");
			((TextView) logItem.findViewById(R.id.coinTxt)).setText(logItem.getAttackLogData().lootCoinAmount + "");
			((TextView) logItem.findViewById(R.id.mannaTxt)).setText(logItem.getAttackLogData().lootElixirAmount + "");
			((TextView) logItem.findViewById(R.id.cupTxt)).setText(logItem.getAttackLogData().attackerRatingChange + "");

			// Any star counts as a win for the attacker and is shown in green; zero stars is a
			// loss, shown in red.
			if(logItem.getAttackLogData().starCount>0){
				((TextView) logItem.findViewById(R.id.winLoseTxt)).setText(String.format(context.getResources().getString(R.string.wonText)));
				((TextView) logItem.findViewById(R.id.winLoseTxt)).setTextColor(Color.argb(255, 137, 177, 13));
			}else{
				((TextView) logItem.findViewById(R.id.winLoseTxt)).setText(String.format(context.getResources().getString(R.string.loseText)));
				((TextView) logItem.findViewById(R.id.winLoseTxt)).setTextColor(Color.RED);
			}


			// Both helpers clear their containers first, which drops troop and star views left
			// over from a recycled row.
			addLostTroops(logItem.getAttackLogData(),logItem);
			addStarImages(logItem.getAttackLogData().starCount, context, logItem);

			((Button) logItem.findViewById(R.id.revengeBtn)).setVisibility(View.GONE);

			return logItem;
		}

		/**
		 * Draws three stars for counts up to 3, filled ones first and then star_empty for the
		 * rest; for example, 2 gives two star images and one star_empty. A count above 3 draws
		 * that many filled stars and no empty ones.
		 */
		public void addStarImages(int filledStarCount, Context context, FightLogItemAndroid logItem){
			((LinearLayout) logItem.findViewById(R.id.percentageStarsList)).removeAllViewsInLayout();
			for(int i=0; i<filledStarCount; i++){
				ImageView iv = new ImageView(context);
				iv.setBackgroundResource(R.drawable.star);
				((LinearLayout) logItem.findViewById(R.id.percentageStarsList)).addView(iv);
			}
			for(int i=0; i<3-filledStarCount; i++){
				ImageView iv = new ImageView(context);
				iv.setBackgroundResource(R.drawable.star_empty);
				((LinearLayout) logItem.findViewById(R.id.percentageStarsList)).addView(iv);
			}
		}

		/**
		 * Adds one soldier_item per entry to lostSoldierContainer. Entries in rounds are cast to
		 * ItemCost and shown with a thumbnail and a count; entries in events are then cast to
		 * SpellCost and shown with both flags off. Every entry uses its own maxValue for its
		 * stars.
		 */
		public void addLostTroops(FightReport fightReport, FightLogItemAndroid logItem){
			((LinearLayout) logItem.findViewById(R.id.lostSoldierContainer)).removeAllViewsInLayout();

			// With rounds null the container stays empty, and events is not read either.
			if(fightReport.rounds != null) {
				for (int i = 0; i < fightReport.rounds.size(); i++) {
					// Inflating this way needs the adapter's context to be an Activity.
					LayoutInflater lostLogItemInflater = ((Activity) context).getLayoutInflater();
					LostTroopItemAndroid lostLogItem = (LostTroopItemAndroid) lostLogItemInflater.inflate(R.layout.soldier_item, null);

					lostLogItem.setLostSoldierData((ItemCost) fightReport.rounds.get(i));
					lostLogItem.showThumbnail(true, context);
					lostLogItem.showStars(((ItemCost) fightReport.rounds.get(i)).maxValue, context);
					lostLogItem.showCount(true, context);
					((LinearLayout) logItem.findViewById(R.id.lostSoldierContainer)).addView(lostLogItem);
				}

				for (int i = 0; i < fightReport.events.size(); i++) {
					LayoutInflater lostLogItemInflater = ((Activity) context).getLayoutInflater();
					LostTroopItemAndroid lostLogItem = (LostTroopItemAndroid) lostLogItemInflater.inflate(R.layout.soldier_item, null);

					lostLogItem.setLostSpellData((SpellCost) fightReport.events.get(i));
					lostLogItem.showThumbnail(false, context);
					lostLogItem.showStars(((SpellCost) fightReport.events.get(i)).maxValue, context);
					lostLogItem.showCount(false, context);
					((LinearLayout) logItem.findViewById(R.id.lostSoldierContainer)).addView(lostLogItem);
				}
			}
		}

		/**
		 * A row click only calls GameStage.startAlarm.
		 */
		@Override
		public void onClick(View v) {
			if(v instanceof FightLogItemAndroid){
				garteto.game.GameStage.instance.startAlarm();
			}
		}
	}

	
	/**
	 * Builds rows for fights against the player: the name column shows the attacker, loot is
	 * divided by the report's multiplier, the rating change is the defender's, and each row gets a
	 * revenge button bound to its report.
	 */
	class DefenceLogAdapter extends ArrayAdapter implements View.OnClickListener {

		private Context context;
		// The log dialog that revenge closes or hands to the battle.
		final FightLogDialog dialog = FightLogDialog.this;

		public DefenceLogAdapter(Context context, int textViewResourceId, ArrayList objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
		}

		/**
		 * Recycles and binds rows the same way as the attack adapter. Loot is shown as the stored
		 * amount over multiplier, truncated by the int cast; for example, 1500 coins with a
		 * multiplier of 2 show as 750.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			garteto.game.GameStage.instance.startAlarm();
			final FightReport tmp = (FightReport)this.getItem(position);
			final FightLogItemAndroid logItem;

			if (convertView == null) {
				LayoutInflater logItemInflater = ((Activity) context).getLayoutInflater();
				logItem = (FightLogItemAndroid) logItemInflater.inflate(R.layout.fight_log_item, null);
			}else
				logItem = (FightLogItemAndroid) convertView;
			logItem.setAttackLogData(tmp);
			logItem.setOnClickListener(this);

			((TextView)logItem.findViewById(R.id.name)).setTypeface(FontCache.getRisqueFont(context));
			((TextView)logItem.findViewById(R.id.battleTime)).setTypeface(FontCache.getRisqueFont(context));
			((TextView)logItem.findViewById(R.id.percentageTxt)).setTypeface(FontCache.getRisqueFont(context));
			((TextView)logItem.findViewById(R.id.coinTxt)).setTypeface(FontCache.getRisqueFont(context));
			((TextView)logItem.findViewById(R.id.mannaTxt)).setTypeface(FontCache.getRisqueFont(context));
			((TextView)logItem.findViewById(R.id.cupTxt)).setTypeface(FontCache.getRisqueFont(context));
			((TextView)logItem.findViewById(R.id.winLoseTxt)).setTypeface(FontCache.getRisqueFont(context), Typeface.BOLD);
			((Button)logItem.findViewById(R.id.revengeBtn)).setTypeface(FontCache.getRisqueFont(context));


			((TextView)logItem.findViewById(R.id.name)).setText(logItem.getAttackLogData().attackerUsername);
			((TextView)logItem.findViewById(R.id.battleTime)).setText(AppUtils.formatLongDuration(UserDataManager.getInstance().userData.serverTime - Long.valueOf(logItem.getAttackLogData().fightDate)) + garteto.util.AppUtils.getStringResource(R.string.ago));
			((TextView)logItem.findViewById(R.id.percentageTxt)).setText(logItem.getAttackLogData().wonPercent + "%");
			
			((TextView)logItem.findViewById(R.id.coinTxt)).setText(((int)(logItem.getAttackLogData().lootCoinAmount/ logItem.getAttackLogData().multiplier))  + "");
			((TextView)logItem.findViewById(R.id.mannaTxt)).setText(((int)(logItem.getAttackLogData().lootElixirAmount/ logItem.getAttackLogData().multiplier))  + "");
			((TextView)logItem.findViewById(R.id.cupTxt)).setText(logItem.getAttackLogData().defenderRatingChange  + "");
			// The result is the reverse of the attack view: stars earned by the attacker mean the
			// defence was lost (red), and zero stars show a green win.
			if(logItem.getAttackLogData().starCount>0){
				((TextView) logItem.findViewById(R.id.winLoseTxt)).setText(String.format(context.getResources().getString(R.string.loseText)));
				((TextView) logItem.findViewById(R.id.winLoseTxt)).setTextColor(Color.RED);
			}else{
				((TextView) logItem.findViewById(R.id.winLoseTxt)).setText(String.format(context.getResources().getString(R.string.wonText)));
				((TextView) logItem.findViewById(R.id.winLoseTxt)).setTextColor(Color.argb(255, 137, 177, 13));
			}

			addLostTroops(logItem.getAttackLogData(),logItem);
			addStarImages(logItem.getAttackLogData().starCount, context, logItem);
			// The button is rebound on every bind, so a recycled row acts on its current report.
			setupRevengeButton(logItem,logItem.getAttackLogData());

			return logItem;
		}

		/**
		 * Uses the same three-slot star layout as the attack adapter.
		 */
		public void addStarImages(int filledStarCount, Context context, FightLogItemAndroid logItem){
			((LinearLayout) logItem.findViewById(R.id.percentageStarsList)).removeAllViewsInLayout();
			for(int i=0; i<filledStarCount; i++){
				ImageView iv = new ImageView(context);
				iv.setBackgroundResource(R.drawable.star);
				((LinearLayout) logItem.findViewById(R.id.percentageStarsList)).addView(iv);
			}
			for(int i=0; i<3-filledStarCount; i++){
				ImageView iv = new ImageView(context);
				iv.setBackgroundResource(R.drawable.star_empty);
				((LinearLayout) logItem.findViewById(R.id.percentageStarsList)).addView(iv);
			}
		}

		/**
		 * Builds the same lost-troop listing as the attack adapter, from this row's report.
		 */
		public void addLostTroops(FightReport fightReport, FightLogItemAndroid logItem){
			((LinearLayout) logItem.findViewById(R.id.lostSoldierContainer)).removeAllViewsInLayout();

			if(fightReport.rounds != null) {
				for (int i = 0; i < fightReport.rounds.size(); i++) {
					LayoutInflater lostLogItemInflater = ((Activity) context).getLayoutInflater();
					LostTroopItemAndroid lostLogItem = (LostTroopItemAndroid) lostLogItemInflater.inflate(R.layout.soldier_item, null);

					lostLogItem.setLostSoldierData((ItemCost) fightReport.rounds.get(i));
					lostLogItem.showThumbnail(true, context);
					lostLogItem.showStars(((ItemCost) fightReport.rounds.get(i)).maxValue, context);
					lostLogItem.showCount(true, context);
					((LinearLayout) logItem.findViewById(R.id.lostSoldierContainer)).addView(lostLogItem);
				}

				for (int i = 0; i < fightReport.events.size(); i++) {
					LayoutInflater lostLogItemInflater = ((Activity) context).getLayoutInflater();
					LostTroopItemAndroid lostLogItem = (LostTroopItemAndroid) lostLogItemInflater.inflate(R.layout.soldier_item, null);

					lostLogItem.setLostSpellData((SpellCost) fightReport.events.get(i));
					lostLogItem.showThumbnail(false, context);
					lostLogItem.showStars(((SpellCost) fightReport.events.get(i)).maxValue, context);
					lostLogItem.showCount(false, context);
					((LinearLayout) logItem.findViewById(R.id.lostSoldierContainer)).addView(lostLogItem);
				}
			}
		}

		/**
		 * A new RevengeClickListener, holding this adapter, the row and the report, replaces any
		 * listener set earlier on the button.
		 */
		public void setupRevengeButton(FightLogItemAndroid logItem, final FightReport fightReport){
			((Button)logItem.findViewById(R.id.revengeBtn)).setOnClickListener(new RevengeClickListener(this,logItem,fightReport));
		}

		@Override
		public void onClick(View v) {
			if(v instanceof FightLogItemAndroid){
				garteto.game.GameStage.instance.startAlarm();
			}
		}
	}
	
	
	/**
	 * Builds the full-screen, dimmed window from fight_log_dialog_android, hooks up the close
	 * button and the radio group, and sets the fonts; the lists have no adapters until refreshLogs
	 * or a radio change fills them.
	 */
	public FightLogDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x77000000));
		this.setContentView(R.layout.fight_log_dialog_android);
		defenceList = (ListView)this.findViewById(R.id.fightLogListView);
		attackList = (ListView)this.findViewById(R.id.attackLogListView);
		// Opens on the defence log (flipper child 2), which the dialog fills when it is shown.
		((ViewFlipper)this.findViewById(R.id.flipper)).setDisplayedChild(2);

		((Button)this.findViewById(R.id.btn_close)).setOnClickListener(this);

		((RadioGroup) this.findViewById(R.id.logRadioGroup)).setOnCheckedChangeListener(this);
		((RadioButton) this.findViewById(R.id.radioBtn_defence)).setTypeface(FontCache.getRisqueFont(context));
		((RadioButton) this.findViewById(R.id.radioBtn_attack)).setTypeface(FontCache.getRisqueFont(context));
		((TextView) this.findViewById(R.id.emptyTxtMessage)).setTypeface(FontCache.getAbscissaFont(context));

		// Fading edges show that a list scrolls past its visible rows.
		defenceList.setVerticalFadingEdgeEnabled(true);
		attackList.setVerticalFadingEdgeEnabled(true);
	}

	/**
	 * checkedId is passed to the show listener, which loads the chosen log once the loading dialog
	 * is visible.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		VikingGame.getInstance().showLoadingDialog(new FightLogShowListener(this, checkedId));
	}

	/**
	 * Loads one log straight from the stored user data; isRevenging only decides whether the
	 * loading dialog is hidden afterwards.
	 */
	public void refreshLogs(boolean isAttackLog, boolean isRevenging)
	{
		if(isAttackLog){
			showAttackLogs(UserDataManager.getInstance().userData.attackLogs, isRevenging);
		}
		else{
			showDefenceLogs(UserDataManager.getInstance().userData.defenceLogs, isRevenging);
			// Only the defence branch clears GameStage's message button.
			GameStage.instance.clearMessageButton();
		}
	}
	
	/**
	 * Each call creates a new adapter over the given list instead of updating the previous one.
	 */
	public void showDefenceLogs(ArrayList defenceLog, boolean isRevenging)
	{
		defenceAdapter = new DefenceLogAdapter(context,R.layout.fight_log_item, defenceLog);
		defenceList.setAdapter(defenceAdapter);
		defenceAdapter.notifyDataSetChanged();
		// Whether the empty message shows depends on the stored defenceLogs, not on the parameter,
		// and both logs share one TextView, so the most recent call decides it.
		if(UserDataManager.getInstance().userData.defenceLogs.size() <= 0)
			((TextView) this.findViewById(R.id.emptyTxtMessage)).setVisibility(View.VISIBLE);
		else
			((TextView) this.findViewById(R.id.emptyTxtMessage)).setVisibility(View.GONE);
		// When set, a runnable posted to the UI thread hides the loading dialog that was opened
		// for this load.
		if(isRevenging){
			VikingGame.getInstance().runOnUiThread(new FightLogRefreshRunnable(this));
		}

	}
	
	/**
	 * Mirrors showDefenceLogs for the attack list and checks the stored attackLogs for the empty
	 * message.
	 */
	public void showAttackLogs(ArrayList attackLog,boolean isRevenging)
	{
		attackAdapter = new AttackLogAdapter(context,R.layout.fight_log_item, attackLog);
		attackList.setAdapter(attackAdapter);
		attackAdapter.notifyDataSetChanged();
		if(UserDataManager.getInstance().userData.attackLogs.size() <= 0)
			((TextView) this.findViewById(R.id.emptyTxtMessage)).setVisibility(View.VISIBLE);
		else
			((TextView) this.findViewById(R.id.emptyTxtMessage)).setVisibility(View.GONE);
		if(isRevenging){
			VikingGame.getInstance().runOnUiThread(new FightLogReloadRunnable(this));
		}

	}


	
	/**
	 * Only the close button is handled, and it dismisses the dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.btn_close:
			this.dismiss();
		}
	}
}
