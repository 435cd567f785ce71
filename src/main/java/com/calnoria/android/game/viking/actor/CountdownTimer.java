/*
 * Group holding one label that shows a remaining time, counting down as tick is called each frame.
 * The time is formatted as HH:MM:SS, MM:SS or SS depending on its size. The label is only rebuilt
 * when the countdown crosses a whole-second boundary, so most frames skip the string work.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.calnoria.android.game.viking.VikingGame;

public class CountdownTimer extends Group {

	private float remainingSeconds;
	private float previousSeconds;

	private Label label;

	public CountdownTimer(float time) {
		remainingSeconds = time;
		label = new Label("", VikingGame.getInstance().skin, "font-35", "white");
		addActor(label);
		updateLabel();
	}

	public void setRemaining(float t) {
		remainingSeconds = t;
		this.updateLabel();
	}

	/**
	 * Subtracts the frame delta and stops at zero, so the countdown never goes negative.
	 */
	public void tick(float delta) {
		previousSeconds = remainingSeconds;
		remainingSeconds -= delta;
		if (remainingSeconds < 0)
			remainingSeconds = 0;

		// refresh only when a whole second has passed
		if ((previousSeconds % 1) <= (remainingSeconds % 1)) {
			// Comparing fractional parts detects a wrap. For example, 5.3 minus 0.4 gives 4.9, and
			// 0.3 ≤ 0.9 triggers a refresh. Going from 5.9 to 5.5 gives 0.9 > 0.5, so there is no
			// refresh.
			updateLabel();
		}
	}

	private void updateLabel() {

		// Hours wrap at 24. For example, 3725 s gives 01:02:05, 65 s gives 01:05 and 9 s gives 09.
		// The leading field is zero-padded too.
		int secs = (int) Math.floor(remainingSeconds % 60);
		int mins = (int) Math.floor((remainingSeconds / 60) % 60);
		int hours = (int) Math
				.floor((remainingSeconds / (60 * 60)) % 24);

		String secStr = String.valueOf(secs);
		String minStr = String.valueOf(mins);
		String hoursStr = String.valueOf(hours);

		String result;

		if (secs < 10)
			secStr = "0" + secStr;

		if (mins < 10)
			minStr = "0" + minStr;

		if (hours < 10)
			hoursStr = "0" + hoursStr;

		if (hours > 0) {
			result = hoursStr + ":" + minStr + ":" + secStr;
		} else {
			if (mins > 0) {
				result = minStr + ":" + secStr;
			} else {
				result = secStr;
			}
		}

		label.setText(result);
	}
}
