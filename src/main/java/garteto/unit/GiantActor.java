/*
 * PlainUnit that plays the giant's own sound clip when it attacks.
 */
package garteto.unit;

import garteto.battle.SoundManager;
import garteto.model.Soldier;

public class GiantActor extends PlainUnit
{
	public GiantActor(Soldier s)
	{
		super(s);
	}

	@Override
	protected void playAttackSound()
	{
		SoundManager.getInstance().playSound("giant_attack", false);
	}
}
