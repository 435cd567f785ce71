/*
 * Tween callback that replays the hand animation once after the hand reaches its next point,
 * continuing the loop that TutorialAnimation drives.
 */
package garteto.tutorial;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class TutorialAnimationEnd implements TweenCallback
{
    final TutorialAnimation animation;
    
    TutorialAnimationEnd(TutorialAnimation owner) {
        this.animation = owner;
    }
    
    @Override
    public void onEvent(final int type, final BaseTween source) {
        animation.start.manager.battleOverlay.playOnce();
    }
}
