/*
 * Runnable that shows the level_limit string as a toast with the application context.
 * UpgradeTouchListener posts it to the UI thread when the building or troop level blocks an
 * upgrade.
 */
package garteto.campaign;

import android.content.Context;

import com.calnoria.viking.R;

import com.calnoria.android.game.viking.VikingGame;

import garteto.util.AppUtils;

class LevelLimitMessage
  implements Runnable
{
  final UpgradeTouchListener listener;

  LevelLimitMessage(UpgradeTouchListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    int duration = 1;
    Context context = VikingGame.getInstance().activity.getApplicationContext();
    AppUtils.showToastResource(context, R.string.level_limit, duration);
  }
}
