/*
 * Builds unit and controller actors from model data. createUnit compares the data's maxLevel
 * string with the codes in unitTypeCodes in a fixed order and returns the matching Soldier
 * subclass, or a plain Soldier; createController picks a controller from the creature type string.
 */
package garteto.unit;

import java.util.HashMap;

import garteto.model.CreatureType;

public class UnitFactory
{
    /**
     * Codes are strings: "bomber" maps to "5", so data with maxLevel "5" builds a KamikazeUnit,
     * and any code not listed, such as "3", gives a plain Soldier.
     */
    public static HashMap unitTypeCodes;
    
    public static Soldier createUnit(final garteto.model.Soldier soldierData) {
        Soldier giantActor;
        // maxLevel must not be null, since equals is called on it.
        if (soldierData.maxLevel.equals(UnitFactory.unitTypeCodes.get("footman"))) {
            giantActor = new BasicActor(soldierData);
        }
        else if (soldierData.maxLevel.equals(UnitFactory.unitTypeCodes.get("giant"))) {
            giantActor = new GiantActor(soldierData);
        }
        else if (soldierData.maxLevel.equals(UnitFactory.unitTypeCodes.get("bowman"))) {
            giantActor = new ArcherActor(soldierData);
        }
        else if (soldierData.maxLevel.equals(UnitFactory.unitTypeCodes.get("bomber"))) {
            giantActor = new KamikazeUnit(soldierData);
        }
        else if (soldierData.maxLevel.equals(UnitFactory.unitTypeCodes.get("mage"))) {
            giantActor = new MageHealer(soldierData);
        }
        else if (soldierData.maxLevel.equals(UnitFactory.unitTypeCodes.get("dragon"))) {
            giantActor = new DragonActor(soldierData);
        }
        else if (soldierData.maxLevel.equals(UnitFactory.unitTypeCodes.get("karlson"))) {
            giantActor = new KarlsonActor(soldierData);
        }
        else if (soldierData.maxLevel.equals(UnitFactory.unitTypeCodes.get("ram"))) {
            giantActor = new RamUnit(soldierData);
        }
        else {
            giantActor = new Soldier(soldierData);
        }
        return giantActor;
    }
    
    public static CreatureActor createController(final CreatureType creatureType) {
        // Stays null for any type other than "bot" or "worker".
        CreatureActor creatureActor = null;
        if (creatureType.creatureType.equals("bot")) {
            creatureActor = new WalkingActor(creatureType);
        }
        else if (creatureType.creatureType.equals("worker")) {
            creatureActor = new WorkerController(creatureType);
        }
        return creatureActor;
    }
    
    static {
        // The null assignment is replaced at once; all eight codes differ, so each code selects
        // exactly one branch.
        UnitFactory.unitTypeCodes = null;
        unitTypeCodes = new HashMap();
        UnitFactory.unitTypeCodes.put("footman", "4");
        UnitFactory.unitTypeCodes.put("bowman", "2");
        UnitFactory.unitTypeCodes.put("giant", "1");
        UnitFactory.unitTypeCodes.put("bomber", "5");
        UnitFactory.unitTypeCodes.put("mage", "6");
        UnitFactory.unitTypeCodes.put("ram", "7");
        UnitFactory.unitTypeCodes.put("dragon", "8");
        UnitFactory.unitTypeCodes.put("karlson", "9");
    }
}
