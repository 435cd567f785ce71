/*
 * Decides at startup whether this device needs a new GCM registration id and, if so, starts a
 * GcmRegisterTask that fills in the fields this class shares with it. A stored id from
 * GamePreferences is reused unless it is empty or the activity reports needsUpgrade. When Google
 * Play Services is unavailable, register only logs a message.
 */
package garteto.battle;

import android.content.Context;
import android.util.Log;

import com.calnoria.android.game.viking.activity.MainActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmRegistrar {
	
	private MainActivity activity;
    GoogleCloudMessaging gcm;
    Context context;
    String registrationId;
	
	public GcmRegistrar(MainActivity activity) {
		this.activity = activity;
	}
	
	private boolean isPlayServicesAvailable() {
	    // Any result other than SUCCESS counts as unavailable, including cases the user could
	    // resolve.
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
	    if (resultCode != ConnectionResult.SUCCESS) {
	    	return false;
	    }
	    return true;
	}
	
	public void register() {
		if (isPlayServicesAvailable()) {
			gcm = GoogleCloudMessaging.getInstance(activity);
            registrationId = loadRegistrationId(context);
            // An empty result means either that no id is stored or that the app was upgraded; in
            // both cases a fresh registration starts.
            if (registrationId.isEmpty()) {
                registerInBackground();
            }
		} else {
            Log.i("GCMDemo", "No valid Google Play Services APK found.");
        }
	}
	
	private String loadRegistrationId(Context context) {
		String registrationId = GamePreferences.getInstance().getGcmRegistrationId();
		if (registrationId.isEmpty()) {
			Log.i("GCMDemo", "Registration not found.");
			return "";
		}
		
		// After an upgrade the stored id is treated as unusable and is replaced, even though it is
		// not empty.
		if (activity.needsUpgrade) {
			// App version changed
			Log.i("GCMDemo", "App version changed.");
			return "";
		}
		return registrationId;
	}
	
	private void registerInBackground() {
		new GcmRegisterTask(this).execute(new Void[]{null, null, null});
	}

}
