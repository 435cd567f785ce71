package garteto.actor;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * Tween callback that plays the given animation on the aimed air defense tower, whatever the
 * event type.
 */
class TextEventListener
    implements TweenCallback
{

    TextEventListener(AirDefenseTower airdefensetower, String s)
    {
        owner = airdefensetower;
        text = s;
    }

    @Override
    public void onEvent(int type, BaseTween<?> event)
    {
        AirDefenseTower.playBaseAnimation(owner, text);
    }

    final AirDefenseTower owner;
    private final String text;
}
