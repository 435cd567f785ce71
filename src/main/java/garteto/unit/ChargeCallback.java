/*
 * Finish callback that calls reset2 on the stored charge unit once the creature's current action
 * ends.
 */
package garteto.unit;

class ChargeCallback implements CreatureActor.CreatureCallback {
    final ChargeUnit charger;

    ChargeCallback(ChargeUnit charger) {
        this.charger = charger;
    }

    @Override
    public void onFinish(CreatureActor creature) {
        charger.reset2();
    }
}
