/*
 * PlainUnit built from a Soldier, with no behaviour of its own.
 */
package garteto.unit;

import garteto.model.Soldier;

public class BasicActor extends PlainUnit
{
	public BasicActor(Soldier creatureDefine)
	{
		super(creatureDefine);
	}
}
