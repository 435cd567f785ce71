/*
 * Starts the tutorial hand loop when its tween fires. It notifies game event 55, builds four fixed
 * stage points, and creates the hand skeleton on the map at the point for handPointIndex, playing
 * it once. TutorialStep taps a point as the animation's event fires, and TutorialAnimation moves
 * the hand on completion, so the hand cycles through the four points.
 */
package garteto.tutorial;

import com.badlogic.gdx.math.Vector2;
import com.calnoria.android.game.viking.VikingGame;

import java.util.ArrayList;
import java.util.List;

import garteto.actor2.SkeletonActor2;
import garteto.game.GameStage;
import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class TutorialStart implements TweenCallback
{
    final TutorialManager manager;
    
    TutorialStart(TutorialManager owner) {
        this.manager = owner;
    }
  
    @Override
    public void onEvent(final int actionId, final BaseTween data) {
        GameStage.instance.notifyGameEvent(55, null, null);
        final List points = new ArrayList();
        points.add(new Vector2(680, 200));
        points.add(new Vector2(640, 250));
        points.add(new Vector2(680, 300));
        points.add(new Vector2(700, 250));
        manager.battleOverlay = new SkeletonActor2("gfx/spine/tut-hand/skeleton.json", VikingGame.getInstance().gameAtlas, true);
        GameStage.instance.mapActor.addActor(manager.battleOverlay);
        final Vector2 battleVector = new Vector2(((Vector2) points.get(manager.handPointIndex)).x, ((Vector2) points.get(manager.handPointIndex)).y);
        // The points are in stage coordinates, but the overlay lives inside the map actor, so its
        // position is converted to map-local coordinates; TutorialStep passes the unconverted
        // points to handleTap.
        GameStage.instance.mapActor.stageToLocalCoordinates(battleVector);
        manager.battleOverlay.setScale(3.0f);
        manager.battleOverlay.setPosition(battleVector.x, battleVector.y);
        manager.battleOverlay.playOnce();
        (manager.battleOverlay).eventCallback = new TutorialStep(this , points);
        (manager.battleOverlay).completionCallback = new TutorialAnimation(this , points);
    }
}
