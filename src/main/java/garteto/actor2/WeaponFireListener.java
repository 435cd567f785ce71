package garteto.actor2;

class WeaponFireListener implements garteto.e.b.a
{
    final WeaponActor owner;
    
    WeaponFireListener(final WeaponActor owner) {
        this.owner = owner;
    }
    
    @Override
    public void a(final int track) {
    }
    
    @Override
    public void a(final int track, final garteto.e.g animationEvent) {
        // Fires only on a "fire" event and clears the callback, so each assignment is fired once.
        if (animationEvent.a().d().equals("fire") && this.owner.fireCallback != null) {
            this.owner.fireCallback.onFire();
            this.owner.fireCallback = null;
        }
    }
    
    @Override
    public void b(final int track) {
    }
    
    @Override
    public void a(final int track, final int count) {
    }
}
