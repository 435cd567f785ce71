/*
 * Runnable that shows an Android toast when an upgrade cannot proceed, choosing the message by the
 * upgrade button's caption. If the caption matches the localized upgrade string it shows a fixed
 * message, otherwise a message filled with the target's upgradeLevel.
 */
package garteto.menu;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.util.AppUtils;

class UpgradeDisabledMessage implements Runnable {
   final UpgradeListener2 listener;

   UpgradeDisabledMessage(UpgradeListener2 upgradeListener) {
      this.listener = upgradeListener;
   }

   @Override
   public void run() {
      // Needs the menu to hold a button with id 10, since findButtonById returns null otherwise
      // and the result is used directly.
      if (listener.owner.findButtonById(10).textLabel.getText().toString().equals(this.listener.owner.getLocalizedString(R.string.controller_upgrade))) {
         AppUtils.showToastResource(VikingGame.getInstance().activity, R.string.farm_upgrade_disable, 0);
      } else {
         AppUtils.showToast(VikingGame.getInstance().activity, VikingGame.getInstance().activity.getString(R.string.upgrade_disable_by_level, new Object[]{Integer.valueOf(this.listener.owner.target.data.upgradeLevel)}), 0);
      }
   }
}
