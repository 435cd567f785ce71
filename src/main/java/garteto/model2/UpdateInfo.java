/*
 * Carries the server's answer about app updates and settings: whether the update is forced, the
 * version code, a message, a market query, ad provider and keywords, a logging flag and a
 * free-form properties object.
 */
package garteto.model2;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {
    private boolean forceUpdate;
    private int versionCode;
    private String message;
    private String marketQuery;
    private String adProvider;
    private String keyWords;
    private boolean log;
    private JSONObject props;

    /**
     * Both constructors start from the same defaults: no forced update, version code 1, null
     * strings, logging off and an empty props object, so getProps never returns null.
     */
    public UpdateInfo() {
        forceUpdate = false;
        versionCode = 1;
        message = null;
        marketQuery = null;
        adProvider = null;
        keyWords = null;
        log = false;
        props = new JSONObject();
    }

    public UpdateInfo(JSONObject json) throws JSONException {
        forceUpdate = false;
        versionCode = 1;
        message = null;
        marketQuery = null;
        adProvider = null;
        keyWords = null;
        log = false;
        props = new JSONObject();
        populate(json);
    }

    public void populate(JSONObject json) throws JSONException {
        if (json.has("force_update")) {
            // Boxing and unboxing give the same value as getBoolean alone. A value that is neither
            // a boolean nor a "true"/"false" string throws JSONException.
            forceUpdate = Boolean.valueOf(json.getBoolean("force_update")).booleanValue();
        }

        if (json.has("version_code")) {
            versionCode = json.getInt("version_code");
        }

        if (json.has("message")) {
            message = json.getString("message");
        }

        if (json.has("market_query")) {
            marketQuery = json.getString("market_query");
        }

        if (json.has("ad_provider")) {
            adProvider = json.getString("ad_provider");
        }

        if (json.has("key_words")) {
            keyWords = json.getString("key_words");
        }

        if (json.has("log")) {
            log = json.getBoolean("log");
        }

        // The props value is read as a string of JSON text and parsed into an object here. Text
        // that is not a JSON object throws JSONException.
        if (json.has("props")) {
            props = new JSONObject(json.getString("props"));
        }
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getMessage() {
        return message;
    }

    public String getMarketQuery() {
        return marketQuery;
    }

    public JSONObject getProps() {
        return props;
    }
}
