/*
 * Periodic heal-timer callback that decides whether the healer should drop its current group and
 * search again. It holds the missing-health total captured when the timer was built and compares
 * it with the healer's clusterScore. On a mismatch it only copies the captured total into
 * clusterScore, so a later tick can match. On a match it resets healing only when more ground,
 * non-healer units exist than are being healed and at least one of them is below full health.
 */
package garteto.unit;

import garteto.battle.BattleController;
import garteto.util.ActionTimer;

class HealTickCallback implements ActionTimer.FinishListener {
    final MageHealer healer;
    private final int totalEnergy;

    HealTickCallback(MageHealer healer, int totalEnergy) {
        this.healer = healer;
        this.totalEnergy = totalEnergy;
    }

    @Override
    public void onFinished(ActionTimer timer)
    {
        int index = 0;
        healer.faceTarget();

        if (totalEnergy == healer.clusterScore)
        {
            //Compare all eligible units with the units currently healed.
            //If the healing pool could grow and some unit is damaged, reset healing and start over.

            //Is healing pool maxed out?
            int counter = 0;

            // Counts the units that could be healed: every battle unit that is not a MageHealer
            // and does not walk by air, the same filter getNodes uses.
            for (int i2 = 0; i2 < BattleController.instance.getUnits().size(); i2++)
            {
                if (!(BattleController.instance.getUnits().get(i2) instanceof MageHealer) &&
                        !BattleController.instance.getUnits().get(i2).getDefinition().getData().walkType.equals("air"))
                {
                    counter++;
                }
            }

            if (counter > healer.healTargets.size())
            {
                boolean result = false;
                //Are all units maxed out?

                for (; index < BattleController.instance.getUnits().size(); index++)
                {
                    if ((!(BattleController.instance.getUnits().get(index) instanceof MageHealer) &&
                            !BattleController.instance.getUnits().get(index).getDefinition().getData().walkType.equals("air")) &&
                            BattleController.instance.getUnits().get(index).getDefinition().getData().hp >
                                    BattleController.instance.getUnits().get(index).health)
                    {
                        result = true;
                    }
                }
                if (result)
                {
                    // resetHealing only queues a ResetHealingCallback, so the teardown happens
                    // when the healer's current action finishes.
                    healer.resetHealing();
                }
            }
        }
        else
        {
            healer.clusterScore = totalEnergy;
        }
    }
}
