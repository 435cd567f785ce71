/*
 * Fire-frame callback of the fire tower's attack animation. It sets firing, so that FireTower.act
 * applies beam damage each frame, then shows the fire range once with a map shake, and schedules
 * the fade after gameConfig.fireTowerFireTime.
 */
package garteto.actor;

import aurelienribon.tweenengine.Tween;
import com.calnoria.android.game.viking.VikingGame;
import garteto.actor2.CombatActor;
import garteto.battle.UserDataManager;

class FireStartCallback implements CombatActor.FireCallback {
	
	final FireTower tower;
	
	FireStartCallback(FireTower tower){
		this.tower = tower;
	}

	@Override
	public void onFire() {
		tower.firing = true;
		tower.gameScreen.mapActor.unitLayer.addActor(tower.fireRange);
		// The effect was just added to the unit layer, so the children are re-sorted to draw it at
		// the right depth.
		tower.gameScreen.sortChildren();
		tower.fireRange.playOnce();
		tower.gameScreen.mapActor.shake(2);
		Tween t = (Tween) Tween.call(new FadeStartListener(this)).delay(UserDataManager.getInstance().userData.gameConfig.fireTowerFireTime);
		t.start(VikingGame.getInstance().tweenManager);
	}
}
