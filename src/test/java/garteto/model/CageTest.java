/*
 * Checks Cage's tallies on one hand-built village. It sums camp capacity over the camps and counts
 * items by numeric id and by type. It counts the soldiers' housing and the soldiers by id, and
 * works out the soldier limit once a training queue is added. Items get only a type, an id and a
 * capacity, and soldiers and queues go straight into the cage's public collections.
 */
package garteto.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import garteto.spellqueue.TrainingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A village's counts: the army's housing against the camps, and its buildings by id and type. */
@RunWith(RobolectricTestRunner.class)
public class CageTest
{
	@Test
	public void soldierCapacityAndItemCounts()
	{
		Cage cage = new Cage();
		Item2 castle = item("castle", "1", 0);
		cage.addItem(castle);
		cage.addItem(item("camp", "12", 20));
		cage.addItem(item("camp", "12", 25));
		// 45 = 20 + 25 from the two camps.
		assertEquals(45, cage.campCapacity());
		// Item ids are held as strings, yet the count takes the number 12 and is expected to match
		// both camps.
		assertEquals(2, cage.countItemsById(12));
		assertEquals(1, cage.countItemsByType("castle"));

		for (int i = 0; i < 3; i++)
		{
			Soldier soldier = new Soldier("4");
			SoldierData data = new SoldierData();
			data.capacity = 5;
			soldier.setData(data);
			cage.soldiers.add(soldier);
		}
		TrainingQueue queue = new TrainingQueue("7");
		queue.cost = 20;
		queue.remainingCost = 12;
		cage.soldierTrainings.put("7", queue);
		// Three soldiers of capacity 5 each house 15.
		assertEquals(15, cage.totalSoldierHousing());
		assertEquals(3, cage.countCreaturesById(4));
		// With 15 housed and the queue at 12 of 20 still to pay, the limit is expected to be 23.
		assertEquals(23, cage.getSoldierLimit());

		cage.removeItem(castle);
		assertNull(cage.castle);
		assertEquals(0, cage.countItemsByType("castle"));
	}

	private static Item2 item(String type, String itemId, int capacity)
	{
		Item2 item = new Item2();
		item.type = type;
		item.itemId = itemId;
		item.capacity = capacity;
		return item;
	}
}
