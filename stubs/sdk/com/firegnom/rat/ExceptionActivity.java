// Stand-in for the com.firegnom.rat crash-report library (not served as a jar): the base of the
// app's crash screen. It shows the crash report it is started with (the extra "report"), scrolling
// between the subclass's title b() and message c() and a close button labelled d(); when a() is true
// it also offers to send the report by e-mail to the address e(). Null answers keep the defaults.
package com.firegnom.rat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public abstract class ExceptionActivity extends Activity
{
	public abstract boolean a();

	public abstract String b();

	public abstract String c();

	public abstract String d();

	public abstract String e();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final String report = getIntent().getStringExtra("report");
		setTitle(b() != null ? b() : "Crash report");
		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		TextView message = new TextView(this);
		message.setText(c() != null ? c() : "The application stopped because of an error.");
		screen.addView(message);
		// the report scrolls in the room left between the message and the buttons
		ScrollView scroll = new ScrollView(this);
		TextView details = new TextView(this);
		details.setText(report);
		scroll.addView(details);
		screen.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		if (a())
		{
			Button send = new Button(this);
			send.setText("Send");
			send.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent mail = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, report);
					if (e() != null)
					{
						mail.putExtra(Intent.EXTRA_EMAIL, new String[] { e() });
					}
					startActivity(mail);
					finish();
				}
			});
			screen.addView(send);
		}
		Button close = new Button(this);
		close.setText(d() != null ? d() : "Close");
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		screen.addView(close);
		setContentView(screen);
	}
}
