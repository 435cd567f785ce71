/*
 * Lists the player's received gifts in a dialog, with one row per gift. Each row shows the sender,
 * a claim countdown, an image and an optional message. From a row the player can claim a gift, pay
 * feathers to claim it at once, open the sender in a friend search, or read the message. The inner
 * adapter creates a repeating one-second timer registered with the game that redraws the list, and
 * dismiss removes that timer. Every click goes through the dialog's onClick, which finds the row's
 * GiftItem by walking up the view parents. A successful claim removes the gift from the shared
 * list, updates or hides the gift collector's actor, and shows dialog 18.
 */
package garteto.campaign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.view.flingview.GiftItem;
import com.calnoria.viking.R;
import com.taldetor.android.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import garteto.actor.GiftCollector;
import garteto.battle.Analytics;
import garteto.battle.ResourceHelper;
import garteto.battle.ResourceHelper.ResultCallback;
import garteto.battle.UserDataManager;
import garteto.model.Gift;
import garteto.api2.ServerApi;
import garteto.api2.ServerApi.ApiCallback;
import garteto.game.GameStage;
import garteto.util.ActionTimer;
import garteto.util.AnalyticsTracker;
import garteto.util.AppUtils;
import garteto.util.FontCache;
import garteto.util.GameState;

import org.json.JSONObject;

public class GiftDialog extends Dialog implements View.OnClickListener {
	GiftAdapter adapter = null;
	private Context context;
	private ListView listView;
	private Typeface font, font2;
	private ActionTimer refreshTimer;
	/**
	 * The same list object is passed to the adapter, so removing a gift in claimGift also changes
	 * what the adapter shows.
	 */
	List gifts;
	private boolean loaded = true;
	public Gift selectedGift = null;
	/**
	 * Holds one asset name per list position, used to load gift/<name>.png for that row.
	 */
	private String[] giftFileNames;
	GiftCollector gameScreen;
	
	public GiftDialog(Context context, List gifts, GiftCollector gameScreen) {
		super(context, R.style.Theme_Transparent);
		setContentView(R.layout.gift_dialog);
		getWindow().setFlags(1024, 1024);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(0x77000000));
		this.context = context;
		this.gameScreen = gameScreen;
		font = FontCache.getRisqueFont(context);
		font2 = FontCache.getAbscissaFont(context);
		findViewById(R.id.btnGiftClose).setOnClickListener(this);

		TextView titleText = (TextView) findViewById(R.id.title);

		this.gifts = gifts;
		// For a null or empty list no adapter is built, so no refresh timer exists and dismiss
		// skips its removal.
		if (this.gifts != null && this.gifts.size() > 0) {
			giftFileNames = new String[gifts.size()];
			setupList();
		}
		else {
			// show empty text
			TextView textView = (TextView) findViewById(R.id.emptyMessage);
			textView.setVisibility(View.VISIBLE);
			textView.setTypeface(font);
		}
		titleText.setTypeface(font);
	}

	public void setupList() {

		// Names are "1" to "n" by position. Example: with 3 gifts they are "1", "2" and "3", so
		// the image depends on the row's position, not on the gift.
		for (int i = 0; i < gifts.size(); i++) {
			giftFileNames[i] = String.valueOf(i + 1);
		}
		adapter = new GiftAdapter(context, R.layout.gift_item, gifts);
		listView = (ListView) findViewById(R.id.list_view_creatures);
		listView.setAdapter(adapter);
	}

	class GiftAdapter extends ArrayAdapter {
		private Context context;
		private int layoutId;
		public List items;
		private Runnable refreshTask;

		public GiftAdapter(Context context, int layoutId, List items) {
			super(context, layoutId, items);
			this.context = context;
			this.layoutId = layoutId;
			this.items = items;
			// A repeating one-second timer redraws the list, so claim countdowns tick without new
			// data. It is added to the game's updateables and removed when the dialog is dismissed.
			refreshTimer = new ActionTimer(1.0F, true, true,
					new ActionTimer.FinishListener() {

						public void onFinished(ActionTimer actionTimer) {
							scheduleRefresh();
						}
					});
			VikingGame.getInstance().addUpdateable(refreshTimer);
		}

		/**
		 * The redraw is posted with runOnUiThread because the timer is driven by the game's
		 * updateables and list views must change on the UI thread.
		 */
		public void scheduleRefresh() {
			refreshTask = new Runnable() {

				public void run() {
					adapter.notifyDataSetChanged();

				}
			};
			VikingGame.getInstance().runOnUiThread(refreshTask);
		}

		/**
		 * Reuses a recycled row when one is given. Fonts, visibility and listeners are set again
		 * each time, because a recycled row may still hold another gift's state.
		 */
		public View getView(int postion, View view, ViewGroup viewGroup) {

			Gift gift = (Gift) getItem(postion);
			GiftItem giftItem;
			if (view == null) {
				giftItem = (GiftItem) ((Activity) context).getLayoutInflater()
						.inflate(R.layout.gift_item, null);
			} else {
				giftItem = (GiftItem) view;
			}
			giftItem.setGiftData(gift);
			((TextView) giftItem.findViewById(R.id.from_text)).setTypeface(font2);
			((TextView) giftItem.findViewById(R.id.gift_sender))
					.setTypeface(font);
			((TextView) giftItem.findViewById(R.id.hatchesin_text))
					.setTypeface(font2);
			((TextView) giftItem.findViewById(R.id.claim_tiemer))
					.setTypeface(font2);
			((TextView) giftItem.findViewById(R.id.gift_sender))
					.setOnClickListener(GiftDialog.this);

			// The sender name is underlined and routed to onClick, which opens a friend search for
			// that sender.
			SpannableString content = new SpannableString(giftItem
					.getGiftData().senderName);
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			((TextView) giftItem.findViewById(R.id.gift_sender))
					.setText(content);

			// Time calculate
			TextView timeTextView = (TextView) giftItem
					.findViewById(R.id.claim_tiemer);
			// claimTime is in seconds. Example: 3725 gives 1 hour, leaves 125, then 2 minutes and
			// 5 seconds, so "1h 2m 5s". 65 gives "1m 5s", and 0 gives an empty string.
			int second = giftItem.getGiftData().claimTime;
			int hours = second / 3600;
			second = second - hours * 3600;
			int minutes = second / 60;
			second = second - minutes * 60;
			String time = hours + "h " + minutes + "m " + second + "s";
			if (hours == 0) {
				time = minutes + "m " + second + "s";
				if (minutes == 0) {
					time = second + "s";
					if (second == 0) {
						time = "";
					}
				}
			}
			timeTextView.setText(time);

			Button button = (Button) giftItem.findViewById(R.id.btnGiftClaim);
			button.setTypeface(font);
			((Button) giftItem.findViewById(R.id.speedUpTxt)).setTypeface(font);

			// There are three row states. If expireTime is 0, the row shows the expired label and
			// no buttons. If claimTime is 0, only the claim button shows. Otherwise the countdown
			// and the speed-up button show.
			if (giftItem.getGiftData().expireTime == 0) {
				((TextView) giftItem.findViewById(R.id.expired))
						.setVisibility(View.VISIBLE);
				((TextView) giftItem.findViewById(R.id.expired))
						.setTypeface(font);
				((LinearLayout) giftItem.findViewById(R.id.timer))
						.setVisibility(View.GONE);
				((Button) giftItem.findViewById(R.id.speedUpTxt))
						.setVisibility(View.INVISIBLE);
				button.setVisibility(View.INVISIBLE);
			} else if (giftItem.getGiftData().claimTime == 0) {
				((LinearLayout) giftItem.findViewById(R.id.timer))
						.setVisibility(View.GONE);
				((TextView) giftItem.findViewById(R.id.expired))
						.setVisibility(View.INVISIBLE);
				((Button) giftItem.findViewById(R.id.speedUpTxt))
						.setVisibility(View.INVISIBLE);
				button.setVisibility(View.VISIBLE);
				button.setTypeface(font);
				button.setOnClickListener(GiftDialog.this);
			} else {
				((LinearLayout) giftItem.findViewById(R.id.timer))
						.setVisibility(View.VISIBLE);
				((TextView) giftItem.findViewById(R.id.expired))
						.setVisibility(View.INVISIBLE);
				((Button) giftItem.findViewById(R.id.speedUpTxt))
						.setVisibility(View.VISIBLE);
				((Button) giftItem.findViewById(R.id.speedUpTxt))
						.setOnClickListener(GiftDialog.this);
				button.setVisibility(View.INVISIBLE);
			}

			ImageView giftImage = (ImageView) giftItem
					.findViewById(R.id.egg_icon);
			// If the asset cannot be opened, the IOException is swallowed and the image view keeps
			// whatever it already showed.
			if (gifts.size() > 0) {
				try {
					AssetManager am = context.getAssets();
					InputStream is = am.open("gift/" + giftFileNames [postion] + ".png");
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					giftImage.setImageBitmap(bitmap);
				} catch (IOException e) {
				}
			}
			// An empty message hides the envelope and makes the image unclickable. Otherwise both
			// open the message in onClick.
			if (giftItem.getGiftData().message.equals("")) {
				giftItem.findViewById(R.id.envelopBtn).setVisibility(View.GONE);
				giftImage.setClickable(false);
			}
			else {
				giftItem.findViewById(R.id.envelopBtn).setVisibility(View.VISIBLE);
				giftItem.findViewById(R.id.envelopBtn).setOnClickListener(GiftDialog.this);
				giftImage.setClickable(true);
				giftImage.setOnClickListener(GiftDialog.this);
			}
			return giftItem;
		}
	}

	/**
	 * instant is 0 for a normal claim and 1 for a claim paid for through the speed-up button. The
	 * ids are sent as strings.
	 */
	public void claimGift(final Gift gift, int instant) {
		ServerApi.openGift("" + gift.id, "" + gift.goodId, gift.type,
				"dir:1,x:55,y:189", true, GameState.userId,
				GameState.currentScreen, instant, new ApiCallback() {
					public void onSuccess(JSONObject response) {
						// Removes the first gift with a matching id, then sets the actor frame.
						// Example: if the collector holds 5 gifts and 2 remain, frame 1 is used.
						// If none remain, the popup is hidden and the actor is reset to frame 0
						// and made invisible.
						for (int i = 0; i < gifts.size(); i++) {
							if (((Gift) gifts.get(i)).id == gift.id) {
								gifts.remove(gifts.get(i));

								if (gifts.size() > 0) {
									if (gameScreen.getGifts().size > gifts
											.size())
										gameScreen.getGiftActor().setFrame(
												gifts.size() - 1);
									else
										gameScreen.getGiftActor().setFrame(
												gameScreen.getGifts().size - 1);
								} else {
									gameScreen.hidePopup();
									gameScreen.getGiftActor().setFrame(0);
									gameScreen.getGiftActor().setVisible(false);
								}
								break;
							}
						}
						// The progress indicator from onClick is hidden on success and on error.
						VikingGame.getInstance().activity.hideProgress();
						// Dialog 18 and the analytics event run on the UI thread, after the
						// progress indicator is hidden.
						VikingGame.getInstance().activity.runOnUiThread(new Runnable(){
							public void run(){
								VikingGame.getInstance().activity.showDialog(18);
								Analytics.getInstance().logEvent(
										13, gift.type, false);
							}
						});
					}

					// The error dialog is built and shown on the UI thread.
					public void onError(String response, Exception e) {
						Logger.log("error in response get item e:" + e
								+ " response: " + response);
						VikingGame.getInstance().activity.hideProgress();
						VikingGame.getInstance().runOnUiThread(new Runnable() {

							public void run() {
								AppUtils
										.buildErrorDialog(
												VikingGame.getInstance().activity,
												0).show();
							}
						});
					}
				});
	}

	/**
	 * Also removes the list's refresh timer, which would otherwise keep redrawing a dialog that is
	 * gone.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (refreshTimer != null)
			VikingGame.getInstance().removeUpdateable(refreshTimer);
	}

	/**
	 * Every branch except the message branch dismisses the list first, which also stops its
	 * refresh timer.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.btnGiftClose) {
			this.dismiss();
		} else if (v.getId() == R.id.btnGiftClaim) {
			this.dismiss();
			VikingGame.getInstance().activity.showProgress("");
			// The claim button's direct parent must be the GiftItem. The parent depth in each
			// branch depends on the gift_item layout, so the two must change together.
			selectedGift = ((GiftItem) (v.getParent())).getGiftData();
			claimGift(selectedGift, 0);
		} else if (v.getId() == R.id.speedUpTxt) {
			this.dismiss();
			selectedGift = ((GiftItem) (v.getParent().getParent()))
					.getGiftData();
			// On onEnough the gift is claimed with instant 1. onNotEnough and onCancel do nothing,
			// and the list is already dismissed by then.
			ResourceHelper.checkOrPay(1, UserDataManager.getInstance().userData.gameConfig.giftClaimFeather, true, new ResultCallback() {
				
				public void onNotEnough() {
				}
				
				public void onEnough() {
					Analytics.getInstance().logEvent(
							14, false);
					claimGift(selectedGift, 1);
				}
				
				public void onCancel() {
				}
			});
		} else if (v.getId() == R.id.gift_sender) {
			AnalyticsTracker.trackGiftFriendView();
			// The sender text sits four levels below the GiftItem.
			Gift gift = ((GiftItem) (v.getParent().getParent().getParent().getParent()))
					.getGiftData();
			GiftDialog.this.dismiss();
			FriendsDialog friendsDialog = new FriendsDialog(
					VikingGame.getInstance().activity, R.style.Theme_Transparent);
			friendsDialog.startSearch(gift.senderName,
					gift.senderId);
			friendsDialog.show();

			VikingGame.getInstance().activity.showProgress("");
		} else if (v.getId() == R.id.envelopBtn || v.getId() == R.id.egg_icon) {
			final Gift gift = ((GiftItem) (v.getParent().getParent()))
				.getGiftData();
			final String message = gift.message;
			final String sender = gift.senderName;
			// Shows the message in a confirm dialog titled with the sender's name and a single
			// close button.
			VikingGame.getInstance().activity.runOnUiThread(new Runnable() {
				public void run() {
					final ConfirmDialog dialog = new ConfirmDialog(
							VikingGame.getInstance().activityContext);
					if (GameStage.instance == null) {
						dialog.dismiss();
					}

					dialog.setSkipButton(
							VikingGame.getInstance().activity.getString(R.string.close),
							new android.view.View.OnClickListener() {

								public void onClick(View v) {
									dialog.dismiss();
								}
							}).setExplainText(message).setItemName(
							"Message from " + sender);
					dialog.show();
				}
			});

		}

	}

}
