/*
 * Shows a non-cancelable dialog when a goal is completed. showGoal fills in the note, the icon and
 * a row for each nonzero reward. The claim button reads its goal from the button's tag, marks it
 * claimed, saves it, reloads the goals and posts a ClaimRewardRunnable to the render thread, then
 * dismisses. The back key dismisses without claiming.
 */
package garteto.campaign;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import com.taldetor.android.Logger;

import garteto.battle.GoalManager;
import garteto.database.DatabaseManager;
import garteto.model.Achievement3;
import garteto.util.FontCache;

public class GoalCompleteDialog extends Dialog implements View.OnClickListener {
	private Typeface titleFont, valueFont;
	private Achievement3 goal = null;
	public GoalCompleteDialog(Context context) {
		super(context, R.style.Theme_Transparent);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(1024, 1024);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x77000000));
		setContentView(R.layout.dialog_goal_complete_layout);

		valueFont = FontCache.getAbscissaFont(context);
		titleFont = FontCache.getRisqueFont(context);

		((TextView) findViewById(R.id.txt_goal_completed)).setTypeface(titleFont);
		((TextView) findViewById(R.id.txt_coin)).setTypeface(valueFont);
		((TextView) findViewById(R.id.txt_exp)).setTypeface(valueFont);
		((TextView) findViewById(R.id.txt_food)).setTypeface(valueFont);
		((TextView) findViewById(R.id.txt_feather)).setTypeface(valueFont);
		((TextView) findViewById(R.id.txtData)).setTypeface(valueFont);

		Button btn_claim = (Button) findViewById(R.id.btn_claim);
		btn_claim.setTypeface(titleFont);
		btn_claim.setOnClickListener(this);
		
		// Touches outside the dialog do not close it; the back key is handled separately in
		// onKeyDown.
		this.setCancelable(false);
	}

	/**
	 * Stores the goal and returns this dialog, so it can be chained with show.
	 */
	public GoalCompleteDialog showGoal(Achievement3 goal) {
		// The reward_note string is formatted with the goal title, then parsed as HTML.
		Spanned text = Html.fromHtml(String.format(VikingGame.getInstance().activity.getResources().getString(R.string.reward_note), goal.title));
		((TextView) findViewById(R.id.txtData)).setText(text);
		((ImageView) findViewById(R.id.icon)).setImageBitmap(goal.getImage());

		// Each reward row is shown only when its value is nonzero, including negative values.
		// Example: coin 50 and exp 0 show "50" in the coin row and hide the exp row.
		if (goal.reward.coin != 0) {
			findViewById(R.id.layout_coin).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txt_coin)).setText(""
					+ goal.reward.coin);
		} else {
			findViewById(R.id.layout_coin).setVisibility(View.GONE);
		}

		if (goal.reward.exp != 0) {
			findViewById(R.id.layout_exp).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txt_exp)).setText(""
					+ goal.reward.exp);
		} else {
			findViewById(R.id.layout_exp).setVisibility(View.GONE);
		}

		if (goal.reward.feather != 0) {
			findViewById(R.id.layout_feather).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txt_feather)).setText(""
					+ goal.reward.feather);
		} else {
			findViewById(R.id.layout_feather).setVisibility(View.GONE);
		}
		
		if (goal.reward.food != 0) {
			findViewById(R.id.layout_food).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txt_food)).setText(""
					+ goal.reward.food);
		} else {
			findViewById(R.id.layout_food).setVisibility(View.GONE);
		}
		
		this.goal = goal;
		return this;
	}

	public Achievement3 getGoal() {
		return goal;
	}

	/**
	 * Returns true for every key, so all key presses are consumed. Back dismisses without claiming
	 * the goal.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			dismiss();
			return true;
		}

		return true;
	}

	/**
	 * Status 3 marks the goal as claimed, and it is saved before the goal list is reloaded and the
	 * reward runs. The reward itself is posted to the render thread.
	 */
	public void claim(Achievement3 goal) {
		goal.status = 3;
		Logger.log("claimed description: " + goal.description);
		DatabaseManager.getInstance().saveGoal(goal);
		GoalManager.getInstance().reloadFromStorage();
		// The runnable receives this dialog as its owner along with the goal.
		VikingGame.getInstance().postToRender(
				new ClaimRewardRunnable(this, goal));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_claim:
			// The goal comes from the button's tag, not from the goal field set by showGoal.
			claim(((Achievement3) v.getTag()));
			// The dialog is dismissed only after the claim is saved and the reward has been
			// posted.
			dismiss();
			break;

		default:
			break;
		}
	}

}
