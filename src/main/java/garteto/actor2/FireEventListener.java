/*
 * A Spine animation listener that DirectionalSpineActor attaches to each facing's AnimationState.
 * Only the event callback acts; start, end and complete are left empty.
 */
package garteto.actor2;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

/**
 * Notifies the owner's finish listener when a "fire" animation event occurs.
 */
class FireEventListener extends AnimationState.AnimationStateAdapter {
    final DirectionalSpineActor owner;

    FireEventListener(DirectionalSpineActor owner) {
        this.owner = owner;
    }

    @Override
    public void start(AnimationState.TrackEntry entry) { }

    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {
        // finishListener is read when the event arrives, so clearing it, as setState(8) does,
        // silences later "fire" events.
        if (event.getData().getName().equals("fire") && owner.finishListener != null) {
            owner.finishListener.onComplete();
        }
    }

    @Override
    public void end(AnimationState.TrackEntry entry) { }

    @Override
    public void complete(AnimationState.TrackEntry entry) { }
}
