// Stand-in for Google Play Services (not served as a jar): the Google +1 button. Without the
// services there is no +1 to give, so it is a plain "+1" button that stays disabled.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

public class PlusOneButton extends Button
{
	public PlusOneButton(Context context)
	{
		super(context);
		setText("+1");
		setEnabled(false);
	}

	/**
	 * Without the services there is no +1 count to show beside the button.
	 */
	public void setAnnotation(int annotation)
	{
	}

	/**
	 * Ignored here; the real button gives the +1 to url through listener.
	 */
	public void initialize(String url, OnPlusOneClickListener listener)
	{
	}

	public interface OnPlusOneClickListener
	{
		void onPlusOneClick(Intent intent);
	}
}
