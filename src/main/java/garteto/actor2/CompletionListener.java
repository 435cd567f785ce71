package garteto.actor2;

class CompletionListener implements garteto.e.b.a
{
    final SkeletonActor2 owner;
    
    CompletionListener(final SkeletonActor2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void a(final int track) {
    }
    
    @Override
    public void a(final int track, final garteto.e.g animationEvent) {
        // Every event is forwarded, whatever its name, and the callback stays set afterwards.
        if (this.owner.eventCallback != null) {
            this.owner.eventCallback.onFire();
        }
    }
    
    @Override
    public void b(final int track) {
    }
    
    @Override
    public void a(final int track, final int count) {
    }
}
