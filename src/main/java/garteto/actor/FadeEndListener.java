package garteto.actor;

import garteto.b.j;

/**
 * After the fade, detaches the beam, restores full alpha for reuse, and stops damage.
 */
class FadeEndListener implements j {

	private FadeStartListener parent;
	
	FadeEndListener(FadeStartListener parent){
		this.parent = parent;
	}
	
	@Override
	public void a(int type, garteto.b.a source) {
		parent.callback.tower.fireRange.remove();
		parent.callback.tower.fireRange.getColor().a = 1f;
		parent.callback.tower.firing = false;		            
	}
}
