/*
 * Projectile that reuses CurvedArrow's flight at a speed of 250 without rotating, keeps the target
 * it started with, and on arrival plays an impact sound, applies damage and makes the listener
 * explode.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import garteto.battle.SoundManager;
import garteto.actor.Building;
import garteto.game.GameStage;

public class ImpactActor extends CurvedArrow {

    public ImpactActor(TextureRegion region, GameStage parentStage) {
        super(region, parentStage);
        setSpeed(250);
        setRotating(false);
    }

    @Override
    protected void refreshTarget() {
        // Do nothing
    }

    @Override
    protected void onHit() {
        SoundManager.getInstance().playSound("karlson_impact", false);
        applyDamage();
    }

    @Override
    protected void computeControlPoint() {
        if (startY > targetY) {
            // Both branches give the midpoint between start and target; for example, start 100 and
            // target 300 give 200.
            controlY = startY - (startY - targetY) / 2;
        } else {
            controlY = targetY - (targetY - startY) / 2;
        }

        if (startX > targetX) {
            controlX = startX - (startX - targetX) / 2;
        } else {
            controlX = targetX - (targetX - startX) / 2;
        }
    }

    @Override
    public void computeDuration() {
        float distance = (float) Math.sqrt((targetX - startX) * (targetX - startX) + (targetY - startY) * (targetY - startY));
        // Flight time is distance over speed, so 500 units at 250 take 2.
        setDuration(distance / getSpeed());
    }

    @Override
    public void setBoundaryType(int boundaryType) {
    }

    @Override
    public void setRotation(float rotationInDegrees) {
    }

    @Override
    protected void applyDamage() {
        super.applyDamage();
        // The listener must be a Building or the cast throws.
        if (listener != null) {
            ((Building) listener).explode();
        }
    }
}
