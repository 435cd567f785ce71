/*
 * Shows a dialog that lets the player send a gift to the friend in a received message. On send, it
 * picks a gift type by weighted random choice from the configured probabilities, falls back to a
 * type with a positive configured amount, and calls the server with that amount, the type name and
 * an optional typed message. On success it advances the gift collector's actor frame, hides the
 * popup and records the sent gift in the database; on error it only logs. The progress indicator
 * shown before the request is hidden in both callbacks.
 */
package garteto.campaign;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import com.taldetor.android.Logger;

import java.util.Random;

import garteto.actor.GiftCollector;
import garteto.battle.UserDataManager;
import garteto.database.DatabaseManager;
import garteto.model.ReceivedMessage;
import garteto.api2.ServerApi;
import garteto.api2.ServerApi.ApiCallback;
import garteto.util.AnalyticsTracker;
import garteto.util.AppUtils;
import garteto.util.FontCache;

import org.json.JSONObject;

public class FriendGiftDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private Typeface font;
	GiftCollector gameScreen;
	ReceivedMessage friend;

	public FriendGiftDialog(Context context, GiftCollector gameScreen,
			ReceivedMessage friend) {
		super(context, R.style.Theme_Transparent);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, so the dialog also covers the status
		// bar.
		getWindow().setFlags(1024, 1024);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x77000000));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		setContentView(R.layout.special_item_dialog_for_friend);

		this.context = context;
		this.gameScreen = gameScreen;
		this.friend = friend;

		font = FontCache.getRisqueFont(context);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.gift_layout);

		((TextView) findViewById(R.id.description)).setTypeface(font);
		((TextView) findViewById(R.id.btn_send_gift)).setTypeface(font);
		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.btn_send_gift).setOnClickListener(this);
		((EditText) findViewById(R.id.msgTextField)).setTypeface(font);
		// onClick checks the same config flag before reading this field, so a hidden box is never
		// read.
		if (!UserDataManager.getInstance().userData.gameConfig.showGiftMessageBox)
				findViewById(R.id.msgTextField).setVisibility(View.GONE);
	}

	/**
	 * Returns 0 for coin, 1 for feather or 2 for food. The rolled index is kept only if that
	 * type's configured amount is positive. Example: the roll gives 1 while giftFeather is 0 and
	 * giftCoin is 5, so the result is 0.
	 */
	public int rollGiftType() {
		int selectedGift = AppUtils.weightedRandomIndex(UserDataManager.getInstance().userData.gameConfig.giftsProbability);
		
		//check if selected gift is available, if not select another one
		switch (selectedGift)
		{
		case 0:
			//coin
			if (UserDataManager.getInstance().userData.gameConfig.giftCoin > 0)
				return selectedGift;
			break;
		case 1:
			//feather
			if (UserDataManager.getInstance().userData.gameConfig.giftFeather > 0)
				return selectedGift;
			break;
		case 2:
			//food
			if (UserDataManager.getInstance().userData.gameConfig.giftFood > 0)
				return selectedGift;
			break;
		default:
			break;
		}
		// Fallback order is coin, then feather, then food. If all three amounts are 0, the rolled
		// index is returned unchanged.
		if (UserDataManager.getInstance().userData.gameConfig.giftCoin > 0)
			selectedGift = 0;
		else if (UserDataManager.getInstance().userData.gameConfig.giftFeather > 0)
			selectedGift = 1;
		else if (UserDataManager.getInstance().userData.gameConfig.giftFood > 0)
			selectedGift = 2;

		return selectedGift;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_close) {
			this.dismiss();
		} else if (v.getId() == R.id.btn_send_gift) {
			this.dismiss();
			int rollGift = rollGiftType();
			new Random();
			// If rollGift is outside 0 to 2, these defaults stay, so the request sends 0 of
			// "coin".
			int giftCount = 0;
			String type = "coin";

			switch (rollGift) {
			case 0:
				giftCount = UserDataManager.getInstance().userData.gameConfig.giftCoin;
				type = "coin";
				break;
			case 1:
				giftCount = UserDataManager.getInstance().userData.gameConfig.giftFeather;
				type = "feather";
				break;
			case 2:
				giftCount = UserDataManager.getInstance().userData.gameConfig.giftFood;
				type = "food";
				break;
			default:
				break;
			}

			// Each API callback below hides this indicator again.
			VikingGame.getInstance().activity.showProgress("");
			String msg;
			if (UserDataManager.getInstance().userData.gameConfig.showGiftMessageBox)
				msg = ((EditText) findViewById(R.id.msgTextField)).getText().toString();
			else
				msg = "";
			// The current user's id and friend.receiverId are sent together with the amount and
			// type chosen above.
			ServerApi.addGiftForFriend(
					giftCount,
					type,
					UserDataManager.getInstance().userData.userId,
					friend.receiverId,
					msg,
					new ApiCallback() {

						public void onSuccess(JSONObject response) {
							VikingGame.getInstance().activity.hideProgress();
							// Moves to the next frame, but never past the last one. Example:
							// count2 is 3 and there are 4 gifts, so 4 is not less than 4 and frame
							// 3 is used.
							if (gameScreen.getCount2() + 1 < gameScreen
									.getGifts().size)
								gameScreen.getGiftActor().setFrame(
										gameScreen.getCount2() + 1);
							else
								gameScreen.getGiftActor().setFrame(
										gameScreen.getGifts().size - 1);

							gameScreen.hidePopup();
							
							// The sent gift is saved only after the server accepts it.
							DatabaseManager.getInstance().saveSentGift(friend);
						}

						public void onError(String response, Exception e) {
							VikingGame.getInstance().activity.hideProgress();
							Logger
									.error("error addGiftForFriend "
											+ ", "
											+ "response: " + response + " e: "
											+ e);
						}
					});
			// This is tracked as soon as the request is sent, before either callback runs.
			AnalyticsTracker.trackEggPutView();
		}
	}

}
