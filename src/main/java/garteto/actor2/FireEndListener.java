/*
 * Spine animation listener for a SpellBuildingEffect. When the owner's animation fires an event
 * named "fire", it runs the owner's fireCallback and then clears it. A later fire event does
 * nothing until a new callback is assigned. It does nothing on start, end or complete.
 */
package garteto.actor2;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

class FireEndListener extends AnimationState.AnimationStateAdapter {
    final SpellBuildingEffect owner;

    FireEndListener(SpellBuildingEffect spellBuildingEffect) {
        this.owner = spellBuildingEffect;
    }

    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {
        if (event.getData().getName().equals("fire")) {
            if (owner.fireCallback != null) {
                owner.fireCallback.onFire();
                // Clearing it makes the callback one-shot.
                owner.fireCallback = null;
            }
        }
    }

    @Override
    public void end(AnimationState.TrackEntry entry) {

    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {
    }

    @Override
    public void start(AnimationState.TrackEntry entry) {

    }
}
