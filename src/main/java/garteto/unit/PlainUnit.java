package garteto.unit;

import garteto.model.Soldier;

/**
 * Building with no added behaviour of its own.
 */
public class PlainUnit extends Building
{

    public PlainUnit(Soldier soldier)
    {
        super(soldier);
    }
}
