/*
 * Handles the button of an update dialog. It sends a tracking request tagged with campaign=update,
 * opens an update URL through the context, and passes null to the callback. The direct flag picks
 * the URL under AppConfig.baseUrl: a promo page that carries app details, configVersion and the
 * encoded referrer, or an .apk path built from promoQuery and apkName. MustUpdateReferrerCallback
 * receives the tracking response.
 */
package garteto.resources;

import android.content.Context;
import android.content.DialogInterface;

import com.taldetor.android.AppConfig;
import com.taldetor.android.Callback;
import com.taldetor.android.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class MustUpdateListener implements DialogInterface.OnClickListener {
	
	private final Context context;
    private final boolean direct;
	private final String appShortName;
	private final String appType;
	private final String promoQuery;
    private final String apkName;
    private final Callback callback;

    MustUpdateListener(String appType, String appShortName, String promoQuery, boolean direct, Context context, String apkName, Callback callback) {
        this.appType = appType;
        this.appShortName = appShortName;
        this.promoQuery = promoQuery;
        this.direct = direct;
        this.context = context;
        this.apkName = apkName;
        this.callback = callback;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// track the click
		final String clearReferrer = "from=" + appType + "_" + appShortName + "&campaign=update&action=1&to=" + promoQuery;
		// The clearReferrer text is used twice: raw in this tracking request and URL-encoded
		// inside the promo URL.
		String referrer = "http://tracker.example/referrer.php?" + clearReferrer;
		NetworkUtils.sendRequest(referrer, new MustUpdateReferrerCallback(this));
        
		String market_url;
        if (!direct) {
        	// promo
        	String configVersion = "";
        	// When the configVersion resource is missing, the parameter is sent with an empty
        	// value.
        	if(ResourceManager.hasResource(context, "string", "configVersion")) {
        		configVersion = context.getString(ResourceManager.getStringId(context, "configVersion"));
        	}
    		String url = AppConfig.baseUrl + "?app_short_name=" + appShortName + "&app_type="
    				+ appType + "&app_package=" + context.getPackageName();
    		url += "&promoQuery=" + promoQuery + "&configVersion=" + configVersion;
    		try {
    			// Encoding turns the referrer into one parameter value, e.g.
    			// from=t_s&campaign=update becomes from%3Dt_s%26campaign%3Dupdate.
    			url += "&referrer=" + URLEncoder.encode(clearReferrer, "UTF-8");
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    		market_url = url;
    		Logger.d("showMustUpdateDialog() open URL - ", market_url);
    		NetworkUtils.openUrl(context, market_url);
        } else {
        	// direct
        	market_url = AppConfig.baseUrl + "android/market/" + promoQuery + "/" + apkName + ".apk";
        	// For example, promoQuery p and apkName app give baseUrl followed by
        	// android/market/p/app.apk.
        	Logger.d("showMustUpdateDialog() open URL - ", market_url);
        	NetworkUtils.openUrl(context, market_url);
        }
    	// Runs after either URL is opened, without waiting for the tracking response.
    	callback.onResult(null);
    }
}
