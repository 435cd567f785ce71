/*
 * Full-screen Android dialog that lists the active goals from GoalManager in a ListView, each row
 * showing progress, rewards and, when claimable, a Claim button. Tapping Claim marks that
 * Achievement3 as claimed and saves it through DatabaseManager. It then hands a ClaimRewardTask to
 * the game via postToRender and refreshes the list. GoalsAdapter keeps the list fetched at
 * construction: refreshMissions calls GoalManager.refreshAll, then notifyDataSetChanged re-reads
 * that same list. Dismissing the dialog by any route clears GoalManager.dialogShowing.
 */
package garteto.campaign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import java.util.ArrayList;

import garteto.battle.GoalManager;
import garteto.database.DatabaseManager;
import garteto.game.GameStage;
import garteto.imagecache.ImageLoader;
import garteto.model.Achievement3;
import garteto.util.FontCache;

public class MissionsDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener{
	
	private ListView missionList;
	private GoalsAdapter adapter = null;
	private String[] goalNames;
	private ImageView icon;

	private Context context;
	private Typeface titleFont;
	/**
	 * While true, the Back key clears this flag instead of closing the dialog; btn_back also
	 * clears it.
	 */
	public boolean claimInProgress = false;
	
	private Typeface valueFont;
	ImageLoader imageLoader;
	
	
	public MissionsDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;

		// Window features must be requested before any content is set, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		// ARGB colour black at alpha 0x77 (119 of 255, about 47 percent), which dims the game
		// behind the dialog.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x77000000));

		super.setContentView(R.layout.missions_dialog);

		titleFont = FontCache.getAbscissaFont(context);
		valueFont = FontCache.getRisqueFont(context);
		
		findViewById(R.id.btn_close).setOnClickListener(this);
		
		// getActiveGoals(true) becomes the adapter's backing list and is not fetched again while
		// this dialog exists.
		adapter = new GoalsAdapter(context, GoalManager.getInstance().getActiveGoals(true));
		missionList = (ListView) findViewById(R.id.list_view_missions);
		missionList.setAdapter(adapter);
		goalNames = context.getResources().getStringArray(R.array.goal_array);
		
		TextView goalsText = (TextView)findViewById(R.id.goals_txt);
		goalsText.setTypeface(FontCache.getRisqueFont(context));
			
		icon = new ImageView(this.getContext());
		
		// The dialog is its own dismiss listener, so GoalManager learns it is gone however it
		// closes.
		this.setOnDismissListener(this);
		
		imageLoader = new ImageLoader(context, R.drawable.no_image);
		
		missionList.setVerticalFadingEdgeEnabled(true);
	}
	
	@Override
	public void show() {
		super.show();
		
		// Sends game event code 32 to the stage only after the dialog is on screen.
		GameStage.instance.notifyGameEvent(32,
				null, null);
	}
	
	/**
	 * Refreshes goal state in GoalManager, then makes the ListView rebuild its rows from the
	 * adapter's list.
	 */
	public void refreshMissions(){
		GoalManager.getInstance().refreshAll();
		this.adapter.notifyDataSetChanged();
	}
	
	/**
	 * Consumes every key by returning true. With claimInProgress set, the first Back only clears
	 * the flag, and a later Back with the flag false dismisses.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch(keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	if (this.claimInProgress){
	        		this.claimInProgress = false;
	        	}else{
	        		this.dismiss();
	        	}
	            break;	 
	    }
	    return true;
	}
	
	/**
	 * Adapter over a raw ArrayList whose elements are cast to Achievement3; item IDs are just the
	 * positions.
	 */
	public class GoalsAdapter extends BaseAdapter{
		
		ArrayList missions;
		Context context;
		
		public GoalsAdapter(Context context,ArrayList items){
			this.context = context;
			missions = items;
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		public Object getItem(int position) {
			return this.getMission(position);
		}
		
		public int getCount() {
			return missions.size();
		}
		
		public Achievement3 getMission(int position){
			return (Achievement3) missions.get(position);
		}
		
		/**
		 * Rows are recycled, so every text and visibility that can differ between missions is set
		 * on each call. Inflating, font setup and the row click listener happen only when
		 * convertView is null.
		 */
		public View getView(int position, View convertView, ViewGroup parent){

			Achievement3 mis = getMission(position);
			
			if (convertView == null){
				convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.goal_item, null);
			
				((TextView)convertView.findViewById(R.id.txt_goal_title)).setTypeface(valueFont, Typeface.BOLD);
				((TextView)convertView.findViewById(R.id.txt_goal_value)).setTypeface(titleFont, Typeface.BOLD);
				
				// Row background taps go to MissionsDialog.onClick, whose switch has no case for
				// bg_layout, so they are consumed with no action.
				convertView.findViewById(R.id.bg_layout).setOnClickListener(MissionsDialog.this);
			}
			
			((TextView)convertView.findViewById(R.id.txt_goal_title)).setText(mis.title);
			
			// Three cases follow. Status 1 shows Claim and hides the progress. A status other than
			// 1 with count 0 hides both. Anything else shows "curCount / count", e.g. curCount 3
			// and count 10 give "3 / 10".
			final TextView txtValue = (TextView)convertView.findViewById(R.id.txt_goal_value);
			final Button btnClaim = (Button)convertView.findViewById(R.id.btn_claim);
			
			// status 1: the reward can be claimed
			if ((mis.status == 1 || mis.count == 0)){
				if (mis.status == 1){
					txtValue.setVisibility(View.INVISIBLE);
					btnClaim.setVisibility(View.VISIBLE);
					
					btnClaim.setOnClickListener(MissionsDialog.this);
					btnClaim.setTypeface(valueFont);
					// The mission rides on the button's tag so onClick knows which goal was
					// claimed; each claimable row replaces the tag left by a recycled view.
					convertView.findViewById(R.id.btn_claim).setTag(mis);
				}else{
					btnClaim.setVisibility(View.GONE);
					txtValue.setVisibility(View.INVISIBLE);
				}
			}else{
				btnClaim.setVisibility(View.GONE);
				txtValue.setVisibility(View.VISIBLE);
				txtValue.setText(mis.curCount + " / " + mis.count);
			}

			// Claimable missions hide their description; all others show it.
			if (mis.status == 1){
				convertView.findViewById(R.id.txt_description).setVisibility(View.GONE);
			}else{
				convertView.findViewById(R.id.txt_description).setVisibility(View.VISIBLE);
			}
			
						
			// Also overwrites the dialog-level icon field with this row's view.
			icon = (ImageView)convertView.findViewById(R.id.icon);
			icon.setImageBitmap(mis.getImage());
			
			((TextView)convertView.findViewById(R.id.rewardsText)).setTypeface(valueFont);
			((TextView)convertView.findViewById(R.id.txt_description)).setTypeface(titleFont);
			((TextView)convertView.findViewById(R.id.txt_description)).setText(mis.description);
			
			// Runs after the branch above: any mission with a non-zero count shows its progress
			// again, including a status-1 mission whose value was just made INVISIBLE. With count
			// 0 the earlier visibility stands.
			TextView txtValue2 = (TextView)convertView.findViewById(R.id.txt_goal_value);
			
			if (mis.count != 0){
                txtValue2.setVisibility(View.VISIBLE);
                txtValue2.setText(mis.curCount + " / " + mis.count);
            }
			
			// Each reward block is shown only for a positive amount and hidden otherwise, so a
			// recycled row never keeps the previous mission's reward.
			if (mis.reward.coin > 0){
				convertView.findViewById(R.id.layout_coin).setVisibility(View.VISIBLE);
				TextView text = ((TextView)convertView.findViewById(R.id.txt_coin));
				text.setText(String.valueOf(mis.reward.coin));
				text.setTypeface(valueFont);
			}else{
				convertView.findViewById(R.id.layout_coin).setVisibility(View.GONE);
			}
			
			if (mis.reward.feather > 0){
				convertView.findViewById(R.id.layout_feather).setVisibility(View.VISIBLE);
				TextView text = ((TextView)convertView.findViewById(R.id.txt_feather));
				text.setText(String.valueOf(mis.reward.feather));
				text.setTypeface(valueFont);
			}else{
				convertView.findViewById(R.id.layout_feather).setVisibility(View.GONE);
			}
			
			if (mis.reward.exp > 0){
				convertView.findViewById(R.id.layout_exp).setVisibility(View.VISIBLE);
				TextView text = (((TextView)convertView.findViewById(R.id.txt_exp)));
				text.setText(String.valueOf(mis.reward.exp));
				text.setTypeface(valueFont);
			}else{
				convertView.findViewById(R.id.layout_exp).setVisibility(View.GONE);
			}
			
			// Food is tested with != 0, so a negative food amount is shown too.
			if (mis.reward.food != 0){
				convertView.findViewById(R.id.layout_food).setVisibility(View.VISIBLE);
				TextView text = (((TextView)convertView.findViewById(R.id.txt_food)));
				text.setText(String.valueOf(mis.reward.food));
				text.setTypeface(valueFont);
			}else{
				convertView.findViewById(R.id.layout_food).setVisibility(View.GONE);
			}
			
			// A null or empty string both count as no item reward and hide the row.
			if (mis.reward.item == null || mis.reward.item.equals("")){
				convertView.findViewById(R.id.layout_item).setVisibility(View.GONE);
			}else{
				TextView text = (((TextView)convertView.findViewById(R.id.txt_item)));
			}
			
			if (mis.reward.unlockItem == null || mis.reward.unlockItem.equals("")){
				convertView.findViewById(R.id.layout_item_unlock).setVisibility(View.GONE);
			}else{
				TextView text = (((TextView)convertView.findViewById(R.id.txt_item_unlock)));
			}
			
			if (mis.reward.unlockBird == null || mis.reward.unlockBird.equals("")){
				convertView.findViewById(R.id.layout_bird_unlock).setVisibility(View.GONE);
			}else{
				TextView text = ((TextView)convertView.findViewById(R.id.txt_bird_unlock));
			}
			
			return convertView;
		}
	}

	/**
	 * Handles the close button, each row's Claim button and btn_back.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_close:
				dismiss();
				break;
			case R.id.btn_claim:
				Achievement3 mis = (Achievement3)v.getTag();
				// status 3: the reward has been claimed
				mis.status = 3;
				// The status is saved before the claim task runs; refreshMissions then redraws the
				// rows from the updated status, so status 3 no longer shows Claim.
				DatabaseManager.getInstance().saveGoal(mis);
				
				// Claiming in UserDataManager and the analytics log both happen inside
				// ClaimRewardTask, handed to the game through postToRender.
				VikingGame.getInstance().postToRender(new ClaimRewardTask(this, mis));
				
				refreshMissions();
				break;
			// Only clears the claim flag; it does not close the dialog.
			case R.id.btn_back:
				claimInProgress = false;
				break;
		}
	}

	/**
	 * Runs on every dismissal, whether by close button, Back or code, and clears GoalManager's
	 * dialogShowing flag.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		GoalManager.getInstance().dialogShowing = false;
	}
}
