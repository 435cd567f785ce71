/*
 * One registry per process, created on the first getInstance call, that maps each object's runtime
 * class to the object last registered for it.
 */
package garteto.registry;

import java.util.HashMap;

/**
 * Keeps the current long-lived object of each kind on the game screen (such as its
 * TutorialManager): registering one replaces the earlier object of the same class.
 */
public class ObjectRegistry
{
	private static ObjectRegistry instance;

	private final HashMap objects = new HashMap();

	public static ObjectRegistry getInstance()
	{
		if (instance == null)
		{
			instance = new ObjectRegistry();
		}
		return instance;
	}

	public void register(Object object)
	{
		// Keyed by exact runtime class, so a subclass instance does not replace its parent class's
		// entry. A null object throws here.
		objects.put(object.getClass(), object);
	}
}
