/*
 * Keeps the app, device, user, state, settings, cache and server-sent data in one object, which
 * init publishes as the static instance that every class reaches through getInstance. init starts
 * the session in INITIAL, with a device in UNKNOWN state, an empty user, cache and listener list,
 * and a RequestQueue built from the settings. AuthController and SessionParser then move the state
 * through AUTHENTICATING to AUTHENTICATED or FAILED, and the parser stores the server's sections
 * through the plain setters.
 */
package garteto.api;

import android.content.Context;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import garteto.model2.AppCategoryList;
import garteto.model2.AppInfo;
import garteto.model2.AppUser;
import garteto.model2.DeviceInfo;
import garteto.model2.ItemList;
import garteto.model2.Location;
import garteto.model2.UpdateInfo;
import garteto.model2.User;
import garteto.ak.RequestQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the process-wide session state. Every field starts as null, including the singleton
 * instance, so callers rely on it having been set up (SessionStarter.start) before use.
 */
public class SessionManager
{
    public static enum State
    {
        AUTHENTICATED, AUTHENTICATING, DEVICE_KNOWN, DEVICE_UNKNOWN, DEVICE_VERIFIED, FAILED, INITIAL, READY
    }


    private AppUser appUser;
    private UpdateInfo appExt;
    private AppCategoryList extras;
    private State state;
    private Context context;
    private DeviceInfo device;
    private User user;
    private AppInfo app;
    private ItemList items;
    private ArrayList achievements;
    private HashMap cache;
    private Properties config;
    private ArrayList listeners;
    private RequestQueue requestQueue;
    private static SessionManager instance;
    private Location location;

    public SessionManager()
    {
    }

    /**
     * Makes this the process's session, not yet authenticated, of the app the settings name
     * (appUid, appSecret, resourceVersion, targetMarket) on this device; its requests go to the
     * settings' serverUrl.
     */
    void init(Context context1, Properties properties)
    {
        context = context1;
        config = properties;
        try
        {
            // The app starts with only its uid; SessionParser fills in the rest from the server's
            // "app" section. A JSONException is wrapped in IllegalStateException.
            app = new AppInfo(new JSONObject().put("uid", properties.getProperty("appUid")));
        }
        catch (JSONException jsonexception)
        {
            throw new IllegalStateException(jsonexception);
        }
        device = new DeviceInfo();
        device.setAndroidContext(context1);
        device.setState(DeviceInfo.DeviceState.UNKNOWN);
        user = new User();
        cache = new HashMap();
        listeners = new ArrayList();
        state = State.INITIAL;
        // The fifth argument is passed as null, and targetMarket falls back to "google" when
        // unset. If serverUrl is missing, URI.create throws.
        requestQueue = new RequestQueue(URI.create(properties.getProperty("serverUrl")), properties.getProperty("appUid"), properties.getProperty("appSecret"),
                properties.getProperty("resourceVersion"), null, properties.getProperty("targetMarket", "google"));
        // The instance is set last, so getInstance returns null until every field above has been
        // built.
        instance = this;
    }

    public void setAchievements(ArrayList arraylist)
    {
        achievements = arraylist;
    }

    public static SessionManager getInstance()
    {
        return instance;
    }

    /**
     * Replaces the user with a new one that holds only the current device id, so everything
     * populated on the old user is dropped.
     */
    void initSession()
    {
        user = new User();
        user.setDeviceId(device.getDeviceId2());
    }

    public Properties getConfig()
    {
        return config;
    }

    public Context getContext()
    {
        return context;
    }

    public DeviceInfo getDevice()
    {
        return device;
    }

    public HashMap getCache()
    {
        return cache;
    }

    public UpdateInfo getAppExt()
    {
        return appExt;
    }

    public AppCategoryList getExtras()
    {
        return extras;
    }

    public AppInfo getApp()
    {
        return app;
    }

    public ItemList getItems()
    {
        return items;
    }

    public RequestQueue getRequestQueue()
    {
        return requestQueue;
    }

    public State getState()
    {
        return state;
    }

    public User getUser()
    {
        return user;
    }

    /**
     * state is null until init runs, so calling this earlier throws NullPointerException.
     */
    public boolean isAuthenticated()
    {
        return state.equals(State.AUTHENTICATED);
    }

    public boolean isPersistentSession()
    {
        // Only the exact string "true" turns this on; a missing setting, or a value such as
        // "TRUE", leaves it off.
        return config.getProperty("usePersistentSession", "false").equals("true");
    }

    public void setAppExt(UpdateInfo updateinfo)
    {
        appExt = updateinfo;
    }

    public void setAppUser(AppUser appuser)
    {
        appUser = appuser;
    }

    public void setExtras(AppCategoryList appcategorylist)
    {
        extras = appcategorylist;
    }

    public void setItems(ItemList itemlist)
    {
        items = itemlist;
    }

    public void setState(State state1)
    {
        state = state1;
    }

    public static boolean isDebug()
    {
        return false;
    }

    public Location getLocation()
    {
        return location;
    }

    public void notifyListeners()
    {
        SessionListener sessionlistener;
        // The loop's update clause calls onSessionChanged after each next(), so listeners are
        // called in list order, and an empty list calls nothing.
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); sessionlistener.onSessionChanged())
        {
            sessionlistener = (SessionListener)iterator.next();
        }

    }

}
