/*
 * Runnable that handles a tap on a gift collector; the collector's showGiftDialog posts it to the
 * UI thread. In mode 1, unless GameStage.zoomLevel is 3, it opens a gift dialog listing the user's
 * gifts stored under the collector's userItemId. In mode 3, when the game config enables gifts, it
 * checks the daily send limit and then the per-friend delay. If sending is allowed, it opens the
 * send dialog with a last-sent record stamped now; otherwise it shows a toast with the time left,
 * or one naming the daily limit.
 */
package garteto.actor;

import com.calnoria.viking.R;
import com.calnoria.android.game.viking.VikingGame;
import garteto.battle.UserDataManager;
import garteto.campaign.FriendGiftDialog;
import garteto.campaign.GiftDialog;
import garteto.database.DatabaseManager;
import garteto.model.ReceivedMessage;
import garteto.game.GameStage;
import garteto.util.AppUtils;
import garteto.util.GameState;

import java.util.ArrayList;

final class GiftClaimTask implements Runnable
{
    final GiftCollector owner;
    
    GiftClaimTask(final GiftCollector owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        if (GameState.defaultMode == 1 && GameStage.zoomLevel != 3) {
            // userItemId is parsed as an int key into the user's gift map, so a non-numeric id
            // throws NumberFormatException.
            final ArrayList list = (ArrayList)UserDataManager.getInstance().userData.userGifts.get(Integer.parseInt(this.owner.data.userItemId));
            final GiftDialog currentDialog = new GiftDialog(VikingGame.getInstance().activity, list, this.owner);
            currentDialog.show();
            // The dialog is stored as the activity's current dialog after it is shown.
            VikingGame.getInstance().activity.currentDialog = currentDialog;
        }
        else if (GameState.defaultMode == 3 && UserDataManager.getInstance().userData.gameConfig.enableGifts) {
            ReceivedMessage sentGift = null;
            try {
                sentGift = DatabaseManager.getInstance().getSentGift(UserDataManager.getInstance().userData.selectedFriend.userId2);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            // All times here are whole seconds since the epoch.
            final long n = System.currentTimeMillis() / 1000L;
            if (DatabaseManager.getInstance().countGiftsSince(n) < UserDataManager.getInstance().userData.gameConfig.maxGiftCountPerDay) {
                long n2;
                if (sentGift != null) {
                    // These are the seconds since the last gift to this friend, or 0 when none was
                    // found.
                    n2 = n - sentGift.dateSent;
                }
                else {
                    n2 = 0L;
                }
                // onCreate repeats the lookup and limit check on its own to decide whether a gift
                // may be sent now.
                if (this.owner.onCreate()) {
                    final long now = System.currentTimeMillis() / 1000L;
                    if (sentGift != null) {
                        // An existing record is re-stamped in place; otherwise a new one is made
                        // for the selected friend with the same time.
                        sentGift.dateSent = now;
                    }
                    else {
                        sentGift = new ReceivedMessage(UserDataManager.getInstance().userData.selectedFriend.userId2, now);
                    }
                    new FriendGiftDialog(VikingGame.getInstance().activity, this.owner, sentGift).show();
                }
                else {
                    // remaining wait time as "1h 2m 3s "
                    final long n4 = UserDataManager.getInstance().userData.gameConfig.giftDelayForFriend * 60 - n2;
                    // For example, a 60-minute delay with 1000 seconds elapsed leaves 3600 - 1000
                    // = 2600, which splits into 0 h, 43 m and 20 s and is written "43m 20s ",
                    // since zero parts are left out.
                    final long n5 = n4 / 3600L;
                    final long n6 = n4 % 3600L;
                    final long n7 = n6 / 60L;
                    final long n8 = n6 % 60L;
                    String s = "";
                    if (n5 > 0L) {
                        s = new StringBuilder(String.valueOf(s)).append(n5).append("h ").toString();
                    }
                    String s2;
                    if (n7 > 0L) {
                        s2 = new StringBuilder(String.valueOf(s)).append(n7).append("m ").toString();
                    }
                    else {
                        s2 = s;
                    }
                    String string = s2;
                    if (n8 > 0L) {
                        string = new StringBuilder(String.valueOf(s2)).append(n8).append("s ").toString();
                    }
                    AppUtils.showToast(VikingGame.getInstance().activity, String.format(VikingGame.getInstance().activity.getString(R.string.gift_delay_message), string), 0);
                }
            }
            else {
                // The daily limit value is filled into the message's format string.
                AppUtils.showToast(VikingGame.getInstance().activity, String.format(VikingGame.getInstance().activity.getString(R.string.daily_gifts_limit_reached_message), UserDataManager.getInstance().userData.gameConfig.maxGiftCountPerDay), 0);
            }
        }
    }
}
