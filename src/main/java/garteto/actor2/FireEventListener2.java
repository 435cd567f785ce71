/*
 * Bridges Spine animation events to a CombatActor: only an event named "fire" runs the owner's
 * fireCallback, which is then set to null so one assignment fires once even if the clip repeats.
 */
package garteto.actor2;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

class FireEventListener2 extends AnimationState.AnimationStateAdapter
{
    final CombatActor owner;
    
    FireEventListener2(final CombatActor owner) {
        this.owner = owner;
    }
    
    @Override
    public void start(final AnimationState.TrackEntry entry) {
    }
    
    @Override
    public void event(final AnimationState.TrackEntry entry, final Event animationEvent) {
        // Other event names and a null callback are ignored.
        if (animationEvent.getData().getName().equals("fire") && this.owner.fireCallback != null) {
            this.owner.fireCallback.onFire();
            this.owner.fireCallback = null;
        }
    }
    
    @Override
    public void end(final AnimationState.TrackEntry entry) {
    }
    
    @Override
    public void complete(final AnimationState.TrackEntry entry) {
    }
}
