package garteto.actor;

import com.calnoria.android.game.viking.VikingGame;
import garteto.b.f;
import garteto.b.j;

/**
 * When the first tween completes, fades the beam's alpha to zero over 0.5 seconds.
 */
class FadeStartListener implements j {

	final FireStartCallback callback;
	
	FadeStartListener(FireStartCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void a(int type, garteto.b.a source) {
		f t = (f) f.a(callback.tower.fireRange, 4, 0.5f).d(0.0f).a(VikingGame.getInstance().tweenManager);
		t.a(new FadeEndListener(this));
	}
}
