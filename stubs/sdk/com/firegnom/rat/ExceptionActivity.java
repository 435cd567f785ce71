// Stand-in for the com.firegnom.rat crash-report library (not served as a jar): the base of the
// app's crash screen, whose subclass answers the five questions a() to e().
package com.firegnom.rat;

import android.app.Activity;

public abstract class ExceptionActivity extends Activity
{
	public abstract boolean a();

	public abstract String b();

	public abstract String c();

	public abstract String d();

	public abstract String e();
}
