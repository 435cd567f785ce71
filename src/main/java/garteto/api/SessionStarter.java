package garteto.api;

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
     * Resets the user only for a session that is already authenticated; otherwise it does nothing.
     */
    public static void restoreSession()
    {
        if (SessionManager.getInstance().isAuthenticated())
        {
            SessionManager.getInstance().initSession();
        }
    }

    static 
    {
        tag = (new StringBuilder(String.valueOf(SessionStarter.class.getSimpleName()))).append(" - ").toString();
    }
}
