/*
 * Completion listener that an archer installs with each shot; it keeps its owner but takes no
 * action.
 */
package garteto.unit;

import garteto.actor2.SkeletonActor;

class ArcherIdleListener implements SkeletonActor.CompletionListener
{
	final ArcherActor owner;
	
	ArcherIdleListener(ArcherActor owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onComplete()
	{
	}
}
