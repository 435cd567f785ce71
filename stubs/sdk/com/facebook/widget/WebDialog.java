// Stand-in for the Facebook Android SDK 3.x (not served as a jar): the dialog that shows a Facebook
// web page (here the app-requests page). It is a plain, empty dialog; cancelling it tells the
// listener that the user cancelled.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog
{
	public WebDialog(Context context, final OnCompleteListener listener)
	{
		super(context);
		if (listener != null)
		{
			setOnCancelListener(dialog -> listener.onComplete(null, new FacebookOperationCanceledException()));
		}
	}

	public interface OnCompleteListener
	{
		void onComplete(Bundle values, FacebookException error);
	}

	public static class RequestsDialogBuilder
	{
		private final Context context;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters)
		{
			// The session and parameters are dropped; the SDK sends them to the requests page.
			this.context = context;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener)
		{
			this.listener = listener;
			return this;
		}

		public WebDialog build()
		{
			return new WebDialog(context, listener);
		}
	}
}
