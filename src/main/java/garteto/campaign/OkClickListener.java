/*
 * Click listener for the OK button of BattleResultDialog; it closes the dialog first and then lets
 * ClickListener finish its own click handling.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class OkClickListener extends ClickListener {
    final BattleResultDialog dialog;

    OkClickListener(BattleResultDialog dialog) {
        this.dialog =dialog;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        dialog.closeDialog();
        super.clicked(event, x, y);
    }
}
