/*
 * Set as the model's finishListener for each shot, it makes the owning archer fire its arrow.
 */
package garteto.unit;

import garteto.actor2.SkeletonActor;

class ArcherShootListener implements SkeletonActor.CompletionListener
{
	final ArcherActor owner;
	
	ArcherShootListener(ArcherActor owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onComplete()
	{
		owner.fireArrow();
	}
}
