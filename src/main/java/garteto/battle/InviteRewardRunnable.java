/*
 * Shows, on the UI thread, a dialog telling the player the feathers earned for inviting friends:
 * the config's invite bonus times the number of friends. How the sentence ends depends on whether
 * a last friend name is given and on how many friends there are.
 */
package garteto.battle;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.campaign.ConfirmDialog;

import org.json.JSONArray;

class InviteRewardRunnable implements Runnable {
    final UserDataManager.InviteCallback parent;
    private final JSONArray friends;
    private final String lastFriend;
    private final String separator;

    InviteRewardRunnable(UserDataManager.InviteCallback parent, JSONArray friends, String lastFriend, String separator) {
        this.parent = parent;
        this.friends = friends;
        this.lastFriend = lastFriend;
        this.separator = separator;
    }

    @Override
    public void run() {
        // The prefix is the you-got text, the total bonus and the feathers text, separated by
        // spaces with a trailing space; a bonus of 5 with 3 friends shows 15.
        String message = new StringBuilder(String.valueOf(String.format(VikingGame.getInstance().activity.getResources().getString(R.string.you_got_text)))).append(" ").append(UserDataManager.getInstance().userData.gameConfig.inviteBonus * this.friends.length()).append(" ").append(String.format(VikingGame.getInstance().activity.getResources().getString(R.string.feathers_for_inviting))).append(" ").toString();
        if (this.lastFriend == null) {
            message = new StringBuilder(String.valueOf(message)).append(this.separator).toString();
        } else if (this.friends.length() == 2) {
            StringBuilder builder = new StringBuilder(String.valueOf(message)).append(this.separator).append(" ");
            String and = String.format(VikingGame.getInstance().activity.getResources().getString(R.string.and));
            message = builder.append(and).append(" ").append(this.lastFriend).toString();
        } else {
            StringBuilder builder = new StringBuilder(String.valueOf(message)).append(this.separator).append(" ");
            String and = String.format(VikingGame.getInstance().activity.getResources().getString(R.string.and));
            builder = builder.append(and).append(" ").append(this.lastFriend).append(" ");
            and = String.format(VikingGame.getInstance().activity.getResources().getString(R.string.and));
            builder = builder.append(and).append(" ").append(this.friends.length() - 2).append(" ");
            String others = String.format(VikingGame.getInstance().activity.getResources().getString(R.string.others));
            message = builder.append(others).toString();
        }
        ConfirmDialog dialog = new ConfirmDialog(VikingGame.getInstance().activityContext);
        dialog.setExplainText(message);
        // The skip button is the only button; it is labelled OK and only dismisses.
        dialog.setSkipButtonResource(android.R.string.ok, new DismissClickListener(this, dialog));
        dialog.show();
    }
}
