/*
 * Supplies a float on demand through a single getValue method.
 */
package com.calnoria.android.game.viking.actor;

public interface ValueSource {
    public float getValue();
}
