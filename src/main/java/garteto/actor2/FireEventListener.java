package garteto.actor2;

import garteto.skeleton.AnimationController;
import garteto.skeleton.AnimationEvent;

/**
 * Notifies the owner's finish listener when a "fire" animation event occurs.
 */
class FireEventListener implements AnimationController.AnimationStateListener {
    final DirectionalSpineActor owner;

    FireEventListener(DirectionalSpineActor owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(int trackIndex) { }

    @Override
    public void onEvent(int trackIndex, AnimationEvent event) {
        // A null finish listener, such as after walk1 clears it, drops the event.
        if (event.getData().getName().equals("fire") && owner.finishListener != null) {
            owner.finishListener.onFinish();
        }
    }

    @Override
    public void onEnd(int trackIndex) { }

    @Override
    public void onComplete(int trackIndex, int loopCount) { }
}
