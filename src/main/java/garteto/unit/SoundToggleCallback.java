package garteto.unit;

import garteto.effect.TimedEffect;

/**
 * Plays animation 14 once, without looping, when the timer triggers.
 */
class SoundToggleCallback implements TimedEffect.CompletionListener
{
    final Soldier owner;
    
    SoundToggleCallback(final Soldier owner) {
        this.owner = owner;
    }
    
    @Override
    public void onTrigger() {
        this.owner.model.playAnimation(14, false);
    }
}
