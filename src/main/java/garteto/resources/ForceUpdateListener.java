/*
 * Handles the button of a forced-update dialog in three steps: it sends a tracking request whose
 * query describes this click, opens an update URL in the activity, and passes null to the
 * callback. The direct flag picks the URL under AppConfig.baseUrl: a promo page with query
 * parameters, or a path to an .apk download. ForceUpdateReferrerCallback receives the tracking
 * response.
 */
package garteto.resources;

import android.app.Activity;
import android.content.DialogInterface;

import com.taldetor.android.AppConfig;
import com.taldetor.android.Callback;
import com.taldetor.android.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class ForceUpdateListener implements DialogInterface.OnClickListener {
	private final String appType;
	private final String appShortName;
	private final String promoQuery;
    private final boolean direct;
	private final Activity activity;
    private final String apkName;
    private final Callback callback;

    ForceUpdateListener(String appType, String appShortName, String promoQuery, boolean direct, Activity activity, String apkName, Callback callback) {
        this.appType = appType;
        this.appShortName = appShortName;
        this.promoQuery = promoQuery;
        this.direct = direct;
        this.activity = activity;
        this.apkName = apkName;
        this.callback = callback;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// track the click
		final String clearReferrer = "from=" + appType + "_" + appShortName + "&campaign=forceUpdate&action=1&to=" + promoQuery;
		// The clearReferrer string is sent raw here, and the same text is later URL-encoded as one
		// parameter of the promo URL.
		String referrer = "http://tracker.example/referrer.php?" + clearReferrer;
		NetworkUtils.sendRequest(referrer, new ForceUpdateReferrerCallback(this));
		
		String market_url;
        if (!direct) {
        	// promo
        	String configVersion = "";
        	// When the resource is missing, configVersion stays empty, and the parameter is still
        	// sent with no value.
        	if(ResourceManager.hasResource(activity, "string", "configVersion")) {
        		configVersion = activity.getString(ResourceManager.getStringId(activity, "configVersion"));
        	}
    		String url = AppConfig.baseUrl + "?app_short_name=" + appShortName + "&app_type="
    				+ appType + "&app_package=" + activity.getPackageName();
    		url += "&promoQuery=" + promoQuery + "&configVersion=" + configVersion;
    		try {
    			// Encoding keeps the referrer's own & and = from splitting into separate outer
    			// parameters, e.g. from=a_b&campaign=forceUpdate becomes
    			// from%3Da_b%26campaign%3DforceUpdate.
    			url += "&referrer=" + URLEncoder.encode(clearReferrer, "UTF-8");
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    		market_url = url;
    		Logger.d("showMustUpdateDialog() open URL - ", market_url);
    		NetworkUtils.openUrl(activity, market_url);
        } else {
        	// direct
        	market_url = AppConfig.baseUrl + "android/market/" + promoQuery + "/" + apkName + ".apk";
        	// For example, promoQuery p and apkName app give baseUrl followed by
        	// android/market/p/app.apk.
        	Logger.d("showMustUpdateDialog() open direct URL - ", market_url);
        	NetworkUtils.openUrl(activity, market_url);
        }
    	// Runs after either URL is opened, without waiting for the tracking request's response.
    	callback.onResult(null);
    }
}
