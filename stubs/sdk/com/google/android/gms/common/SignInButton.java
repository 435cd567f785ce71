// Stand-in for Google Play Services (not served as a jar): the Google sign-in button, a plain
// button whose word follows the size set by setStyle (standard, wide, icon only).
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button
{
	private static final String[] WORDS = { "Sign in", "Sign in with Google", "G+" };

	public SignInButton(Context context)
	{
		super(context);
		setText(WORDS[0]);
	}

	public SignInButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setText(WORDS[0]);
	}

	public SignInButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setText(WORDS[0]);
	}

	/**
	 * colorScheme is ignored; the real button also switches between dark and light looks.
	 */
	public void setStyle(int buttonSize, int colorScheme)
	{
		setText(WORDS[buttonSize]);
	}
}
