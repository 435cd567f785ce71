/*
 * A UnitHost that also answers an int through getLevel2.
 */
package garteto.actor;

import com.calnoria.android.game.viking.actor.UnitHost;

/**
 * A building as soldiers see it: a unit host that also tells its item type, which a soldier's
 * bonus damage is matched against.
 */
public interface BuildingActor extends UnitHost {
	public int getLevel2();
}
