/*
 * Starts the session. It loads the settings from assets, lets a system property override the
 * server URL, builds and initializes the SessionManager, and authenticates through an
 * AuthController whose callback only logs failures. restoreSession is a static helper that resets
 * the session user once the session is authenticated; the public static flags and counters are
 * plain fields.
 */
package garteto.api;

import android.content.Context;

import com.taldetor.android.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import garteto.resources.EventTracker;
import garteto.resources.SharedStore;

public class SessionStarter
{

    private static final String tag;
    public static boolean verbose = false;
    public static boolean cacheEnabled = false;
    public static int errorCount = 0;
    private EventTracker tracker;
    private Properties properties;
    private SharedStore store;

    public SessionStarter()
    {
        properties = new Properties();
        // The store and tracker are created with the "Taldetor" name.
        store = new SharedStore("Taldetor");
        tracker = new EventTracker("Taldetor");
    }

    /**
     * Sets up the process's session from the settings file (assets "taldetor.properties"; the
     * system property "publisher.url", when set, stands in for its serverUrl) and authenticates it
     * at the publisher's server.
     */
    public void start(Context context)
    {
        try
        {
            // If the asset cannot be opened or read, startup fails with IllegalStateException.
            InputStream inputstream = context.getAssets().open("taldetor.properties");
            properties.load(inputstream);
            inputstream.close();
        }
        catch (IOException ioexception)
        {
            throw new IllegalStateException(ioexception);
        }
        // Example: with publisher.url unset, the file's serverUrl is kept. If both are missing,
        // the value is null and setProperty throws NullPointerException.
        properties.setProperty("serverUrl", System.getProperty("publisher.url", properties.getProperty("serverUrl")));
        SessionManager sessionmanager = new SessionManager();
        sessionmanager.init(context, properties);
        (new AuthController(sessionmanager, new TaskCallback() {

            @Override
            public void onComplete(RequestController requestcontroller)
            {
            }

            @Override
            public void onError(RequestController requestcontroller, Exception exception)
            {
                Logger.log(tag, new Object[] {
                    "authentication failed: ", exception
                });
            }
        })).authenticate();
    }

    /**
     * Requires init to have run, since getInstance returns null before that. Only an AUTHENTICATED
     * session gets a fresh user that holds just the device id.
     */
    public static void restoreSession()
    {
        if (SessionManager.getInstance().isAuthenticated())
        {
            SessionManager.getInstance().initSession();
        }
    }

    /**
     * Builds the log tag "SessionStarter - " once, when the class loads.
     */
    static 
    {
        tag = (new StringBuilder(String.valueOf(SessionStarter.class.getSimpleName()))).append(" - ").toString();
    }
}
