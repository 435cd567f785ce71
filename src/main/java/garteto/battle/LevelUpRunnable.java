package garteto.battle;

import com.calnoria.viking.R;

import garteto.game.GameStage;
import garteto.util.AppUtils;
import com.calnoria.android.game.viking.VikingGame;

/**
 * Closes the menu and shows a toast with the player's current level, then the level-up dialog (7).
 */
class LevelUpRunnable implements Runnable
{
  final Analytics parent;

  LevelUpRunnable(Analytics analytics)
  {
    parent = analytics;
  }

  public void run()
  {
	  GameStage.instance.toggleMenu();
      AppUtils.showToast(VikingGame.getInstance().activity.getContext(), String.format(VikingGame.getInstance().activity.getString(R.string.levelup_description, new Object[] { Integer.valueOf(UserDataManager.getInstance().userData.level) })), 0);
      VikingGame.getInstance().activity.showDialog(7);

  }
}
