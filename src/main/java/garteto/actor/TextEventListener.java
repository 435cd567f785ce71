package garteto.actor;

/**
 * Tween callback that shows a fixed text on the air defense tower, whatever the event type.
 */
class TextEventListener
    implements garteto.b.j
{

    TextEventListener(AirDefenseTower airdefensetower, String s)
    {
        owner = airdefensetower;
        text = s;
    }

    @Override
    public void a(int type, garteto.b.a event)
    {
        owner.showText(text);
    }

    final AirDefenseTower owner;
    private final String text;
}
