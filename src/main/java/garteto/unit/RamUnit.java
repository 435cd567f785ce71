/*
 * Soldier that swaps in its own sounds: a looping move sound started in onStart and stopped by
 * onCleanup, which arrival also calls, an attack sound, and a destroy sound that replaces the
 * death effect.
 */
package garteto.unit;

import garteto.battle.SoundManager;

public class RamUnit extends Soldier
{

    public RamUnit(garteto.model.Soldier soldier)
    {
        super(soldier);
    }

    @Override
    public void spawnDeathEffect()
    {
        SoundManager.getInstance().playSound("ram_destroy", false);
    }

    @Override
    protected void playAttackSound()
    {
        SoundManager.getInstance().playSound("ram_attack", false);
    }

    @Override
    public void onStart()
    {
        SoundManager.getInstance().playSound("ram_move", true);
    }

    @Override
    public void onCleanup()
    {
        SoundManager.getInstance().stopSound("ram_move");
    }

    @Override
    public void onArrive()
    {
        onCleanup();
        super.onArrive();
    }
}
