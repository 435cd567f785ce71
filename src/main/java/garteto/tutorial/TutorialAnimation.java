/*
 * When the hand animation completes, the hand overlay tweens over 0.3 to the point at the
 * manager's current handPointIndex, converted from stage to map-local coordinates.
 * TutorialAnimationEnd then replays the animation when the tween ends. When TutorialStep has
 * advanced the index, each cycle moves the hand to the next point.
 */
package garteto.tutorial;

import com.badlogic.gdx.math.Vector2;
import com.calnoria.android.game.viking.VikingGame;

import java.util.List;

import garteto.actor2.SkeletonActor2;
import garteto.game.GameStage;
import aurelienribon.tweenengine.Tween;

class TutorialAnimation implements SkeletonActor2.CompletionCallback
{
    final TutorialStart start;
    private final List points;
    
    TutorialAnimation(TutorialStart owner, final List points) {
        this.start = owner;
        this.points = points;
    }
    
    @Override
    public void onComplete() {
        final Vector2 battleVector = new Vector2(((Vector2) points.get(start.manager.handPointIndex)).x, ((Vector2) points.get(start.manager.handPointIndex)).y);
        GameStage.instance.mapActor.stageToLocalCoordinates(battleVector);
        Tween.to(start.manager.battleOverlay, 1, 0.3f).target(battleVector.x, battleVector.y).setCallback(new TutorialAnimationEnd(this)).start(VikingGame.getInstance().tweenManager);
    }
}
