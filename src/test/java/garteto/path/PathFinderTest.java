package garteto.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnoria.android.game.viking.actor.BattleMap;

import garteto.actor.WallBuilding;
import garteto.model.Tile;

import java.lang.reflect.Field;

import org.junit.Test;

import sun.misc.Unsafe;

/** Soldiers are sent along paths that the A* finder searches on the battle map's grid. */
public class PathFinderTest
{
	@Test
	public void aPathGoesRoundAWallAndOverItOnlyWhenWallsMayBeCrossed() throws Exception
	{
		// The map's grid alone (tiles and size), without the scene the game builds around it.
		BattleMap map = allocate(BattleMap.class);
		setField(map, "gridWidth", 8);
		setField(map, "gridHeight", 8);
		map.tiles = new Tile[8][8];
		for(int x = 0; x < 8; x++)
			for(int y = 0; y < 8; y++)
				map.tiles[x][y] = new Tile();
		WallBuilding wall = allocate(WallBuilding.class);
		for(int y = 0; y < 7; y++)
			map.tiles[4][y].view = wall;

		PathFinder finder = new PathFinder(map, 42, true);
		PathPoints around = finder.findPath(null, 1, 1, 6, 1, false);
		assertNotNull(around);
		assertEquals(1, around.getX(0));
		assertEquals(1, around.getY(0));
		assertEquals(6, around.getX(around.size() - 1));
		assertEquals(1, around.getY(around.size() - 1));
		boolean throughGap = false;
		for(int i = 0; i < around.size(); i++)
		{
			assertFalse(map.tiles[around.getX(i)][around.getY(i)].view == wall);
			throughGap |= around.getX(i) == 4 && around.getY(i) == 7;
			if(i > 0)
				assertTrue(Math.abs(around.getX(i) - around.getX(i - 1)) <= 1 && Math.abs(around.getY(i) - around.getY(i - 1)) <= 1);
		}
		assertTrue(throughGap);

		// With walls crossable the path goes straight, and too short a step limit finds nothing.
		PathPoints over = finder.findPath(null, 1, 1, 6, 1, true);
		assertEquals(6, over.size());
		assertEquals(5f, over.getLength(), 0.001f);
		assertNull(finder.findPath(null, 1, 1, 6, 1, false, 5));
	}

	private static <T> T allocate(Class<T> type) throws Exception
	{
		Field field = Unsafe.class.getDeclaredField("theUnsafe");
		field.setAccessible(true);
		return type.cast(((Unsafe) field.get(null)).allocateInstance(type));
	}

	private static void setField(Object target, String name, int value) throws Exception
	{
		Field field = BattleMap.class.getDeclaredField(name);
		field.setAccessible(true);
		field.setInt(target, value);
	}
}
