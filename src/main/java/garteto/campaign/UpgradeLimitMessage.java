/*
 * Runnable that shows the upgrade_limit string as a toast with the application context.
 * UpgradeTouchListener posts it to the UI thread while an energy or speed-up process is active.
 */
package garteto.campaign;

import android.content.Context;

import com.calnoria.viking.R;

import com.calnoria.android.game.viking.VikingGame;

import garteto.util.AppUtils;

class UpgradeLimitMessage
  implements Runnable
{
  final UpgradeTouchListener listener;

  UpgradeLimitMessage(UpgradeTouchListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    int duration = 1;
    Context context = VikingGame.getInstance().activity.getApplicationContext();
    AppUtils.showToastResource(context, R.string.upgrade_limit, duration);
  }
}
