/*
 * Switches the queue's fight panel to its end-battle state when the battle finishes.
 */
package garteto.battle;

class ActionEndListener implements BattleController.FinishListener {
    final BattleQueue parent;

    ActionEndListener(BattleQueue queue){this.parent = queue; }

    @Override
    public void onFinished() {
        this.parent.actionPanel.switchToEndBattle();
    }
}
