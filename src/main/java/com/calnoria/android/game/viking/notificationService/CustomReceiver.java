/*
 * Receives a broadcast and, when it carries a "referrer" extra, stores the raw referrer in
 * GamePreferences, URL-decodes it and splits it into key=value pairs, storing the utm_source,
 * utm_medium and utm_content values. GamePreferences is initialised with the application context
 * before any of its setters are called. Whether or not a referrer is present, the same context and
 * intent are then passed to a new CampaignTrackingReceiver.
 */
package com.calnoria.android.game.viking.notificationService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.analytics.tracking.android.CampaignTrackingReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import garteto.battle.GamePreferences;

public class CustomReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	     Bundle extras = intent.getExtras();
	     Log.d("custom_receiver", "in custom receiver: "+context.getClass().getName()+"--app context "+context.getApplicationContext());
	     if (extras != null && extras.getString("referrer") != null) {
	    	 String referrer = extras.getString("referrer");
	    	 
	    	 GamePreferences.getInstance().init(context.getApplicationContext());
	    	 // The still-encoded referrer is stored before decoding, so this setter receives the
	    	 // original string.
	    	 GamePreferences.getInstance().setUtmReferrer(referrer);
	    	 
	    	 // If decoding throws, the exception is only logged and referrer keeps its encoded
	    	 // text, which the split below then works on.
	    	 try {
	    		 referrer = URLDecoder.decode(referrer, "UTF-8"); //This will replace all of the encoded sequences, e.g. "%3D", with the characters that they represent - in this case "=".
			} catch (UnsupportedEncodingException e) {
				Log.d("custom_receiver", "UnsupportedEncodingException");
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				Log.d("custom_receiver", "IllegalArgumentException");
				e.printStackTrace();
			} 
	 			
	    	// Example: "utm_source=a&utm_medium=b" gives the fields "utm_source=a" and
	    	// "utm_medium=b"; for "k=a=b" split gives three parts and only "a" is used as the
	    	// value.
	    	String splitReferrerfields[] = referrer.split("&");	    		
			for (String field : splitReferrerfields) {
				String keyValue[] = field.split("=");
				// a key without a value carries nothing to store
				if (keyValue.length < 2) {
					continue;
				}
				// Keys are matched case-sensitively and other keys are skipped; a repeated key
				// calls the setter again with the later value.
				if (keyValue[0].equals("utm_source")) {
					Log.d("custom_receiver", "UTM_SOURCE:: "+keyValue[1]);
					GamePreferences.getInstance().setUtmSource(keyValue[1]);
				}
				else if (keyValue[0].equals("utm_medium")) {
					Log.d("custom_receiver", "UTM_MEDIUM:: "+keyValue[1]);
					GamePreferences.getInstance().setUtmMedium(keyValue[1]);
				}
				else if (keyValue[0].equals("utm_content")){
					Log.d("custom_receiver", "UTM_CONTENT:: "+keyValue[1]);
					GamePreferences.getInstance().setUtmContent(keyValue[1]);
				}
				
			}
		}
         
	    //don't forget to send the Intent so that the Google Analytics Receiver also catches it
        CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
        // Runs even when the extras or the referrer are null.
        receiver.onReceive(context, intent);
	}
}
