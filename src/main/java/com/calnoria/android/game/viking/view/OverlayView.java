/*
 * A plain reference holder; OverlayViewAccessor changes the held layout's view properties in
 * place.
 */
package com.calnoria.android.game.viking.view;

import android.widget.RelativeLayout;

/**
 * Holds the Android layout that VikingGame lays over a dialog, so that tweens can target it.
 */
public class OverlayView {
	public RelativeLayout layout;
}
