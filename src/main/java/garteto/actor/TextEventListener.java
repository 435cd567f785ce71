package garteto.actor;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * Tween callback that shows a fixed text on the air defense tower, whatever the event type.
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
        owner.showText(text);
    }

    final AirDefenseTower owner;
    private final String text;
}
