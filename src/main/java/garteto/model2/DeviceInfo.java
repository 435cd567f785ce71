/*
 * Gathers details about the Android device and serializes them for the server: a persistent device
 * identifier, network and SIM country and operator, API level, manufacturer and model, plus an id
 * and state set by the caller. Every getter that touches the platform throws IllegalStateException
 * until setAndroidContext is called, so that call must come first. toJson also needs setState
 * beforehand, since it calls toString on the state. The device identifier is computed once, stored
 * in the "taldetor" shared preferences and read back from there afterwards.
 */
package garteto.model2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.UUID;

import garteto.resources.ReflectionUtils;
import garteto.api.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    public static enum DeviceState {
        CREATED,
        FREED,
        UNKNOWN,
        VERIFIED;
    }

    /**
     * Process-wide cache shared by all instances. It is filled only when getDeviceId2 finds a
     * usable value already stored in preferences.
     */
    private static String deviceId = null;

    private Context context;

    private String id;
    private DeviceState state;

    /**
     * Resolves the identifier in a fixed order: first the cached static value, then a stored
     * "device_id" preference that isUnknownId accepts, then a random UUID when the config property
     * forkSession is "true", and otherwise an id built from hardware sources. Each newly made id
     * is written back with commit, so the next call picks it up from preferences.
     */
    public String getDeviceId2() {
        if (context == null) {
            throw new IllegalStateException("please use setAndroidContext before calling this method");
        } else {
            String result = null;
            // check if this method has been called before
            if (deviceId == null) {

                Properties config = SessionManager.getInstance().getConfig();
                SharedPreferences sp = context.getSharedPreferences("taldetor", 0);

                String deviceIdPref = sp.getString("device_id", null);
                if (!isUnknownId(deviceIdPref)) {
                    result = deviceIdPref;
                }

                if (result != null) {
                    DeviceInfo.deviceId = result;
                } else if ("true".equals(config.getProperty("forkSession", "false"))) {
                    // forked sessions use a random id
                    result = UUID.randomUUID().toString();
                    sp.edit().putString("device_id", result).commit();
                } else {
                    String serial;
                    // This value is kept when the Wi-Fi permission is missing. The serial step
                    // then appends to it, giving for example "0-0-0-0" when no serial is found.
                    result = "0-0-0";

                    PackageManager pm = context.getPackageManager();

                    // get MAC Address or set it to zero
                    if (pm.checkPermission("android.permission.ACCESS_WIFI_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo info = wifiMgr.getConnectionInfo();
                        result = info.getMacAddress();
                        if (result == null) {
                            result = "0";
                        }
                    }

                    // get linux serial number
                    try {
                        // android.os.SystemProperties is a hidden class, so ro.serialno is read
                        // through reflection. An empty serial is appended as "-0", so a MAC result
                        // of "0" becomes "0-0". If reflection fails, nothing is appended.
                        Class props = Class.forName("android.os.SystemProperties");
                        Method getMethod = props.getMethod("get", String.class);
                        serial = (String) getMethod.invoke(props, "ro.serialno");
                        if (serial == null || "".equals(serial))
                            serial = "-0";
                        else
                            serial = "-" + serial;
                        result += serial;
                    } catch (Exception e) {
                    }

                    // When MAC and serial give only a placeholder, the IMEI replaces the whole
                    // value if READ_PHONE_STATE is granted. A null IMEI becomes "0".
                    if (isUnknownId(result)) {
                        // get IMEI code
                        if (pm.checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            String imeiCode = mTelephonyMgr.getDeviceId();
                            if (imeiCode == null) imeiCode = "0";
                            result = imeiCode;
                        }
                    }

                    // Only these short placeholders get the ANDROID_ID appended. For example, "0"
                    // becomes "0-" followed by the secure setting's value.
                    if (result.equals("0") || result.equals("0-") || result.equals("0-0")) {
                        // Secure.ANDROID_ID
                        result += "-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    }

                    // As a last resort, an existing "device_id" entry is reused whenever the key
                    // exists; the current time in milliseconds is only getString's default.
                    // Without the key, a random UUID is used.
                    if (isUnknownId(result)) {
                        if (sp.contains("device_id")) {
                            result = sp.getString("device_id", String.valueOf(System.currentTimeMillis()));
                        } else {
                            result = UUID.randomUUID().toString();
                        }
                    }
                    sp.edit().putString("device_id", result).commit();
                }
            } else {
                result = deviceId;
            }
            return result;
        }
    }

    public String getNetworkCountry() {
        if (context == null) {
            throw new IllegalStateException("please use setAndroidContext before calling this method");
        } else {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getNetworkCountryIso();
        }
    }

    /**
     * The operator name is URL-encoded as UTF-8. The catch would leave the result null, though
     * every Java platform supports UTF-8.
     */
    public String getNetworkOperator() {
        if (context == null) {
            throw new IllegalStateException("please use setAndroidContext before calling this method");
        } else {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = null;
            try {
                name = URLEncoder.encode(manager.getNetworkOperatorName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            return name;
        }
    }

    public String getSimCountry() {
        if (context == null) {
            throw new IllegalStateException("please use setAndroidContext before calling this method");
        } else {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getSimCountryIso();
        }
    }

    public String getSimOperator() {
        if (context == null) {
            throw new IllegalStateException("please use setAndroidContext before calling this method");
        } else {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = null;
            try {
                name = URLEncoder.encode(manager.getSimOperatorName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            return name;
        }
    }

    /**
     * Reads Build.VERSION.SDK_INT through ReflectionUtils rather than referencing the field
     * directly.
     */
    public Integer getApiLevel() {
        if (context == null) {
            throw new IllegalStateException("please use setAndroidContext before calling this method");
        } else {
            return ReflectionUtils.getStaticInteger(android.os.Build.VERSION.class, "SDK_INT");
        }
    }

    public String getType() {
        return "android";
    }

    /**
     * Manufacturer and model are read from Build through ReflectionUtils and URL-encoded as UTF-8,
     * so spaces become "+".
     */
    public String getManufacturer() {
        if (context == null) {
            throw new IllegalStateException("please use setAndroidContext before calling this method");
        } else {
            String name = null;
            try {
                name = URLEncoder.encode(ReflectionUtils.getStaticString(android.os.Build.class, "MANUFACTURER"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            return name;
        }
    }

    public String getModel() {
        if (context == null) {
            throw new IllegalStateException("please use setAndroidContext before calling this method");
        } else {
            String name = null;
            try {
                name = URLEncoder.encode(ReflectionUtils.getStaticString(android.os.Build.class, "MODEL"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            return name;
        }
    }

    public void setAndroidContext(Context context) {
        this.context = context;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setState(DeviceState state) {
        this.state = state;
    }

    public DeviceInfo.DeviceState getState() {
        return state;
    }

    /**
     * Calls every getter, so a missing context throws IllegalStateException and a null state
     * throws NullPointerException before anything is returned. The "device_id" key also triggers
     * the identifier lookup and any preference write it makes.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", getId());
        jsonObject.put("device_id", getDeviceId2());
        jsonObject.put("network_country", getNetworkCountry());
        jsonObject.put("network_operator", getNetworkOperator());
        jsonObject.put("sim_country", getSimCountry());
        jsonObject.put("sim_operator", getSimOperator());
        jsonObject.put("api_level", getApiLevel());
        jsonObject.put("type", getType());
        jsonObject.put("manufacturer", getManufacturer());
        jsonObject.put("model", getModel());
        jsonObject.put("state", getState().toString());
        return jsonObject;
    }

    /**
     * Treats null and a fixed set of zero-and-dash placeholders as no identifier. Any other string
     * counts as known.
     */
    private boolean isUnknownId(final String id) {
        return id == null || id.equals("0") || id.equals("0-") || id.equals("0-0") || id.equals("0-0-0") || id.equals("0-0-0-0") || id.equals("000000000000000") || id.equals("00000000");
    }

    
}
