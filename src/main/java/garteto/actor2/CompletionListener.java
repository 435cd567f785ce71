/*
 * Forwards every Spine event on the owner's animation state to its eventCallback, whatever the
 * event's name; the callback stays set, so it runs for each event. Start, end and complete are
 * ignored.
 */
package garteto.actor2;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

class CompletionListener extends AnimationState.AnimationStateAdapter
{
    final SkeletonActor2 owner;
    
    CompletionListener(final SkeletonActor2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void start(final AnimationState.TrackEntry entry) {
    }
    
    @Override
    public void event(final AnimationState.TrackEntry entry, final Event animationEvent) {
        if (this.owner.eventCallback != null) {
            this.owner.eventCallback.onFire();
        }
    }
    
    @Override
    public void end(final AnimationState.TrackEntry entry) {
    }
    
    @Override
    public void complete(final AnimationState.TrackEntry entry) {
    }
}
