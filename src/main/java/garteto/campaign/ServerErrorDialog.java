/*
 * Non-cancelable full-screen dialog shown for server errors, offering Retry and Quit. Retry and
 * the Back key both check connectivity first. Without a network they only show the no_connection
 * toast and keep the dialog open; with one they wake ServerApi's request queue and close. Quit
 * finishes the game's activity.
 */
package garteto.campaign;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.api2.ServerApi;
import garteto.util.AppUtils;
import garteto.util.FontCache;

public class ServerErrorDialog extends Dialog implements View.OnClickListener{

	Activity activity;
	
	public ServerErrorDialog(final Activity activity) {
		super(activity, R.style.Theme_Transparent);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x77000000));

		super.setContentView(R.layout.server_error_dialog);
		
		this.activity = activity;
		
		((TextView)findViewById(R.id.txt_title)).setTypeface(FontCache.getRisqueFont(activity));
		((TextView)findViewById(R.id.server_error_title)).setTypeface(FontCache.getRisqueFont(activity));
		((Button)findViewById(R.id.btn_quit)).setTypeface(FontCache.getRisqueFont(activity));
		((Button)findViewById(R.id.btn_retry)).setTypeface(FontCache.getRisqueFont(activity));
		
		// Blocks Back or an outside touch from cancelling the dialog, so it closes only through
		// retry.
		setCancelable(false);
		
		findViewById(R.id.btn_quit).setOnClickListener(this);
		findViewById(R.id.btn_retry).setOnClickListener(this);
	}
	

	public void retry () {
		if (!VikingGame.getInstance().isNetworkConnected()) {
			AppUtils.showToastResource(activity.getApplicationContext(), R.string.no_connection, Toast.LENGTH_SHORT);
		} else {
			// Dismisses straight after the wake-up call without waiting for it;
			// EmptyConnectionListener discards the result.
			ServerApi.wakeRequestQueue(new EmptyConnectionListener(this));
			dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_retry:
				retry();
				break;
			case R.id.btn_quit:
				VikingGame.getInstance().activity.finish();
				break;
		}
	}
	
	 /**
	  * Back maps to retry instead of closing, and every key is reported as handled.
	  */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
	        case KeyEvent.KEYCODE_BACK:	
	        	retry();
	            break;	             
	    }
	    return true;
	 }
}
