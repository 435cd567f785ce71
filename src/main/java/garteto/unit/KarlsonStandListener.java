/*
 * Completion listener that sends the owning actor's model a "stand" event after each shot
 * animation.
 */
package garteto.unit;

import garteto.actor2.SkeletonActor;

class KarlsonStandListener implements SkeletonActor.CompletionListener
{
	final KarlsonActor owner;

	KarlsonStandListener(KarlsonActor owner)
	{
		this.owner = owner;
	}

	@Override
	public void onComplete()
	{
		owner.model.onEvent("stand");

	}
}
