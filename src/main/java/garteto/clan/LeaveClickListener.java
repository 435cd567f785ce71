/*
 * Handles a tap on the leave button. An owner with more than one member is shown a toast; anyone
 * else gets a leave confirmation dialog.
 */
package garteto.clan;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.calnoria.android.game.viking.VikingGame;
import garteto.battle.ClanManager;

class LeaveClickListener extends ClickListener {

    final ClanInfoPanel panel;

    LeaveClickListener(ClanInfoPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // an owner cannot leave while other members remain
        if (ClanManager.getInstance().isOwner(panel.clan) && panel.clan.getMembers().size() > 1) {
            // For example, an owner in a 3-member clan lands here. An owner alone in the clan,
            // with size 1, goes to the confirmation instead.
            VikingGame.getInstance().runOnUiThread(new CantLeaveMessageTask(this));

        } else {
            VikingGame.getInstance().runOnUiThread(new LeaveConfirmTask(this));
        }
    }
}
