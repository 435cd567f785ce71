/*
 * Touch handler that offers to finish the target's pending timer for a price. The cost is derived
 * from the remaining stateChangeTime and passed, together with a FinishCallback, to
 * ResourceHelper.checkOrPaySpeedUp.
 */
package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import garteto.battle.ResourceHelper;
import garteto.util.AppUtils;

class FinishTimeListener extends InputListener {
    private final int costType;
    final ActionMenu owner;
    
    FinishTimeListener(ActionMenu owner, int costType) {
        super();
        this.owner = owner;
        this.costType = costType;
    }
    
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // The same rounded cost goes to FinishCallback, so the amount charged matches the amount
        // checked.
        int cost = AppUtils.roundScaledValue((float) this.owner.target.data.stateChangeTime);
        ResourceHelper.checkOrPaySpeedUp(this.costType, "This building will finish in ", 1, cost, true, new FinishCallback(this, cost));
        return false;
    }
}
