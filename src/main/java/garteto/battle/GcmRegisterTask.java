/*
 * Registers the device with Google Cloud Messaging off the UI thread and writes the resulting id
 * back into the GcmRegistrar it was given, so the registrar and this task share the gcm and
 * registrationId fields. After registering, it sends the id to the server when a user id is
 * stored, saves it in GamePreferences, and logs a result message on the UI thread.
 */
package garteto.battle;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import garteto.api2.ServerApi;

class GcmRegisterTask extends AsyncTask {
	
	final GcmRegistrar registrar;
	
	GcmRegisterTask(GcmRegistrar registrar) {
		super();
		this.registrar = registrar;
	}
	
    @Override
    protected Object doInBackground(Object... params) {
        return registerWithGcm((Void[])params);
    }

    @Override
    protected void onPostExecute(Object msg) {
        logResult((String)msg);
    }
    
    protected String registerWithGcm(Void... params) {
        String msg = "";
        try {
            if (registrar.gcm == null) {
            	registrar.gcm = GoogleCloudMessaging.getInstance(registrar.context);
            }
            // If register throws IOException, the server call and the local save are skipped,
            // registrationId keeps its earlier value, and the returned message carries the
            // exception text.
            registrar.registrationId = registrar.gcm.register("YOUR_GCM_SENDER_ID");
            msg = "Device registered";
            Log.d("GCMDemo", "Registration ID received.");

            String userId = GamePreferences.getInstance().getUserId();
            // The id is saved locally even when no user id exists yet.
            if (userId != null) {
	            ServerApi.saveGcmRegistration(userId, registrar.registrationId, null);
            }
            GamePreferences.getInstance().setGcmRegistrationId(registrar.registrationId);

        } catch (IOException e) {
            msg = "Error :" + e.getMessage();
        }
        return msg;
    }
	    
    protected void logResult(String msg) {
        Log.i("GCMDemo", msg);
    }
}
