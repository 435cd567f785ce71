package garteto.actor2;

class FireEventListener2 implements garteto.e.b.a
{
    final CombatActor owner;
    
    FireEventListener2(final CombatActor owner) {
        this.owner = owner;
    }
    
    @Override
    public void a(final int track) {
    }
    
    @Override
    public void a(final int track, final garteto.e.g animationEvent) {
        // Only an event named "fire" counts, and the callback is cleared after one call, so it
        // fires once per assignment.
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
