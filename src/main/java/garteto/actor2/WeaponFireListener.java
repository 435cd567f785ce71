/*
 * Same one-shot "fire" handling as FireEventListener2, but for a WeaponActor: an event named
 * "fire" runs the owner's fireCallback and then clears it.
 */
package garteto.actor2;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

class WeaponFireListener extends AnimationState.AnimationStateAdapter
{
    final WeaponActor owner;
    
    WeaponFireListener(final WeaponActor owner) {
        this.owner = owner;
    }
    
    @Override
    public void start(final AnimationState.TrackEntry entry) {
    }
    
    @Override
    public void event(final AnimationState.TrackEntry entry, final Event animationEvent) {
        // Any other event, or a null callback, does nothing; WeaponActor.initialize registers this
        // listener.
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
