// Stand-in for the Facebook Android SDK 3.x (not served as a jar): the view that shows a Facebook
// user's picture. No picture can be fetched without Facebook, so it is a plain, empty view.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProfilePictureView extends FrameLayout
{
	public ProfilePictureView(Context context)
	{
		super(context);
	}

	public ProfilePictureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ProfilePictureView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Empty here; in the SDK it picks a square crop over the picture's own shape.
	 */
	public void setCropped(boolean cropped)
	{
	}

	public void setProfileId(String profileId)
	{
	}
}
