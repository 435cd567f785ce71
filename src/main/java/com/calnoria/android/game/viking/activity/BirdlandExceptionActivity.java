/*
 * Subclass of the library ExceptionActivity whose boolean hook returns false and whose four String
 * hooks all return null.
 */
package com.calnoria.android.game.viking.activity;

import com.firegnom.rat.ExceptionActivity;

public class BirdlandExceptionActivity extends ExceptionActivity {

	@Override
	public boolean a() {
		return false;
	}

	@Override
	public String b() {
		return null;
	}

	@Override
	public String c() {
		return null;
	}

	@Override
	public String d() {
		return null;
	}

	@Override
	public String e() {
		return null;
	}
}
