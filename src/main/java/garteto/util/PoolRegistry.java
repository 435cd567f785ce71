/*
 * Keeps one libGDX ReflectionPool per class in a static map, created on first use with capacity 4
 * and at most 300 free objects. free returns an object to the pool of its exact runtime class.
 */
package garteto.util;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ReflectionPool;

public class PoolRegistry
{

	private static final ObjectMap poolsByType = new ObjectMap();

	public static Pool getPool(Class type)
	{
		Pool pool = (Pool) poolsByType.get(type);

		if(pool == null)
		{
			pool = new ReflectionPool(type, 4, 300);
			poolsByType.put(type, pool);
		}

		return pool;
	}

	public static Object obtain2(Class type)
	{
		Pool pool = (Pool) poolsByType.get(type);

		if(pool == null)
		{
			pool = new ReflectionPool(type, 4, 300);
			poolsByType.put(type, pool);
		}

		return pool.obtain();
	}

	public static void free(Object object)
	{
		if(object == null)
		{
			throw new IllegalArgumentException("object cannot be null.");
		}
		else
		{
			Pool pool = (Pool) poolsByType.get(object.getClass());

			// An object whose class never got a pool here is silently dropped.
			if(pool != null)
			{
				pool.free(object);
			}

		}
	}
}
