/*
 * When the +1 button is clicked, starts the intent it supplies from the game activity with request
 * code 0, so any result returns to that activity.
 */
package garteto.campaign;

import android.content.Intent;

import com.calnoria.android.game.viking.VikingGame;
import com.google.android.gms.plus.PlusOneButton;

class PlusOneListener implements PlusOneButton.OnPlusOneClickListener {

	final FriendsDialog	owner;

	PlusOneListener(FriendsDialog friendsDialog) {
		this.owner = friendsDialog;
	}

	@Override
	public void onPlusOneClick(Intent intent) {
		VikingGame.getInstance().activity.startActivityForResult(intent, 0);
	}
}
