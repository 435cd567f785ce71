/*
 * Fire callback of the tutorial hand: it taps the map at the current point in stage coordinates
 * and advances handPointIndex, wrapping after the last point. Example: with four points, index 3
 * taps (700, 250) and the index becomes 4, which wraps to 0.
 */
package garteto.tutorial;

import com.badlogic.gdx.math.Vector2;

import java.util.List;

import garteto.actor2.CombatActor;
import garteto.game.GameStage;

class TutorialStep implements CombatActor.FireCallback
{
    final TutorialStart start;
    private final List points;
    
    TutorialStep(TutorialStart owner, final List points) {
        this.start = owner;
        this.points = points;
    }
    
    @Override
    public void onFire() {
        // While paused, neither the tap nor the index changes.
        if (!start.manager.paused) {
            GameStage.instance.mapActor.handleTap(((Vector2) points.get(start.manager.handPointIndex)).x, ((Vector2) points.get(start.manager.handPointIndex)).y);
            ++start.manager.handPointIndex;
            if (start.manager.handPointIndex == points.size()) {
                start.manager.handPointIndex = 0;
            }
        }
    }
}
