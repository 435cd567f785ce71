/*
 * Soldier with no behaviour of its own beyond the superclass.
 */
package garteto.unit;


public class PlainUnit extends Soldier
{

    public PlainUnit(garteto.model.Soldier soldier)
    {
        super(soldier);
    }
}
