package garteto.actor2;

import garteto.skeleton.AnimationController;
import garteto.skeleton.AnimationEvent;

/**
 * Fires the owner's one-shot fire callback on the animation event named "fire".
 */
class FireEndListener implements AnimationController.AnimationStateListener {
    final SpellBuildingEffect owner;

    FireEndListener(SpellBuildingEffect spellBuildingEffect) {
        this.owner = spellBuildingEffect;
    }

    @Override
    public void onEvent(int trackIndex, AnimationEvent event) {
        if (event.getData().getName().equals("fire")) {
            // The callback is cleared after one call, so repeated "fire" events in a loop trigger
            // it only once until a new one is set.
            if (owner.fireCallback != null) {
                owner.fireCallback.onFire();
                owner.fireCallback = null;
            }
        }
    }

    @Override
    public void onEnd(int trackIndex) {

    }

    @Override
    public void onComplete(int trackIndex, int loopCount) {
    }

    @Override
    public void onStart(int trackIndex) {

    }
}
