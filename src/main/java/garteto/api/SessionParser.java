/*
 * Applies a session response to the shared SessionManager. It checks for the required sections,
 * fills the user and app, stores the update info, app user, awards and achievements, sets
 * AUTHENTICATED and notifies listeners. It then compares the update info with the installed
 * version to decide whether to show an update notification or update screen. Finally it writes the
 * items cache and, for persistent sessions, the sections under si_ keys. isUpdateRequired and
 * showUpdateNotification read the app_ext that applyResponse stores, so they rely on it having run
 * first.
 */
package garteto.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;

import garteto.al.CacheWriter;
import garteto.social.CrashReporter;
import garteto.model2.Achievement;
import garteto.model2.AppUser;
import garteto.model2.ItemList;
import garteto.model2.UpdateInfo;
import garteto.model2.User;
import garteto.model2.UserPoints;
import garteto.resources.JsonStorage;
import garteto.resources.ResourceManager;
import garteto.resources.StorageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionParser
{

    public SessionParser()
    {
    }

    /**
     * Called both on a SessionParseThread and directly by the fb login controller. Errors escape
     * unwrapped through sneakyThrow.
     */
    void applyResponse(JSONObject jsonobject)
    {
        try
        {
            SessionManager sessionmanager = SessionManager.getInstance();
            JSONObject jsonobject1 = jsonobject.optJSONObject("user");
            JSONObject jsonobject2 = jsonobject.optJSONObject("app");
            JSONObject jsonobject3 = jsonobject.optJSONObject("app_ext");
            JSONObject jsonobject4 = jsonobject.optJSONObject("app_user");
            JSONArray jsonarray = jsonobject.optJSONArray("app_user_items");
            // app_user_items is the only optional section; when it is absent, an empty array is
            // written to the items cache.
            if (jsonarray == null)
            {
                jsonarray = new JSONArray();
            }
            JSONArray jsonarray1 = jsonobject.optJSONArray("achievements");
            JSONArray jsonarray2 = jsonobject.optJSONArray("awards");
            JsonStorage jsonstorage = new JsonStorage();
            Context context = SessionManager.getInstance().getContext();
            // A missing section sets FAILED and throws before anything on the session changes.
            if (jsonobject1 == null || jsonobject2 == null || jsonobject3 == null || jsonobject4 == null || jsonarray1 == null || jsonarray2 == null)
            {
                sessionmanager.setState(SessionManager.State.FAILED);
                throw new Exception((new StringBuilder("Session authentication faile while parsing response  ")).toString());
            }
            User user = sessionmanager.getUser();
            user.populate(jsonobject1);
            user.setActive(true);
            sessionmanager.getApp().populate(jsonobject2);
            UpdateInfo updateinfo = new UpdateInfo(jsonobject3);
            sessionmanager.setAppExt(updateinfo);
            sessionmanager.setAppUser(new AppUser(jsonobject4));
            if (jsonarray2 != null)
            {
                storeAwards(jsonarray2);
            }
            if (jsonarray1 != null)
            {
                storeAchievements(jsonarray1);
            }
            // AUTHENTICATED and the listener call come before the update checks and the storage
            // writes, so a failure in those later steps does not roll back the state.
            sessionmanager.setState(SessionManager.State.AUTHENTICATED);
            sessionmanager.notifyListeners();
            if (isUpdateRequired())
            {
                SharedPreferences sharedpreferences = context.getSharedPreferences("taldetor", 0);
                // The notification shows if the "user_pref_update_is_on" preference is on (it
                // defaults to on), if the update is forced, or if props has skip_user_prefs true.
                // Example: with the preference off, no force and no props, no notification is
                // shown.
                if (sharedpreferences.getBoolean("user_pref_update_is_on", true) || updateinfo.isForceUpdate() || updateinfo.getProps() != null && updateinfo.getProps().has("skip_user_prefs") && updateinfo.getProps().optBoolean("skip_user_prefs", true))
                {
                    showUpdateNotification();
                }
                // Example: with the preference on, versionCode 13 and lastUpdateDialogVersion 12,
                // this branch runs. With 12 and 12 it does not, unless the update is forced, which
                // enters the branch every time.
                if ((sharedpreferences.getBoolean("user_pref_update_is_on", true) || updateinfo.getProps() != null && updateinfo.getProps().has("skip_user_prefs") && updateinfo.getProps().optBoolean("skip_user_prefs", true)) && updateinfo.getVersionCode() > sharedpreferences.getInt("lastUpdateDialogVersion", 0) || updateinfo.isForceUpdate())
                {
                    // A skip_update_dialog of true in props suppresses only the screen.
                    if (updateinfo.getProps() == null || !updateinfo.getProps().optBoolean("skip_update_dialog", false))
                    {
                        openUpdateActivity(SessionManager.getInstance().getContext());
                    }
                    // The version is recorded even when the screen was skipped, so the same
                    // version does not enter this branch again unless forced.
                    sharedpreferences.edit().putInt("lastUpdateDialogVersion", updateinfo.getVersionCode()).commit();
                }
            }
            // Failures while writing are printed and reported with the user id, and they do not
            // affect the session. When free internal space is below 1, an info activity about
            // storage is also started.
            try
            {
                CacheWriter.writeItems(jsonarray);
                if (SessionManager.getInstance().isPersistentSession())
                {
                    jsonstorage.writeJsonObject(context, "si_user", jsonobject1);
                    jsonstorage.writeJsonObject(context, "si_app", jsonobject2);
                    jsonstorage.writeJsonObject(context, "si_app_ext", jsonobject3);
                    jsonstorage.writeJsonObject(context, "si_app_user", jsonobject4);
                    jsonstorage.writeJsonArray(context, "si_awards", jsonarray2);
                    jsonstorage.writeJsonArray(context, "si_achievements", jsonarray1);
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                Context context1 = SessionManager.getInstance().getContext();
                if (StorageUtils.getFreeInternalSpace(context1) < 1L)
                {
                    Intent intent = new Intent();
                    intent.setClassName(context1, "com.taldetor.android.activity.InfoDialogActivity");
                    intent.putExtra("title", "Error");
                    intent.putExtra("desc", "Not space left in Phone internal storage!");
                    intent.putExtra("message", "Application needs internal storage for working properly.\nPlease free several megabytes from internal storage.");
                    intent.setFlags(0x10000000);
                    context1.startActivity(intent);
                }
                CrashReporter.report(context1, exception, (new StringBuilder()).append(sessionmanager.getUser().getId()).toString());
            }
        }
        catch (Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Writes null under each si_ key that applyResponse may store, and also under
     * si_app_user_items.
     */
    void clearStoredSession()
    {
        JsonStorage jsonstorage = new JsonStorage();
        jsonstorage.writeJsonObject(SessionManager.getInstance().getContext(), "si_user", null);
        jsonstorage.writeJsonObject(SessionManager.getInstance().getContext(), "si_app", null);
        jsonstorage.writeJsonObject(SessionManager.getInstance().getContext(), "si_app_ext", null);
        jsonstorage.writeJsonObject(SessionManager.getInstance().getContext(), "si_app_user", null);
        jsonstorage.writeJsonArray(SessionManager.getInstance().getContext(), "si_app_user_items", null);
        jsonstorage.writeJsonArray(SessionManager.getInstance().getContext(), "si_awards", null);
        jsonstorage.writeJsonArray(SessionManager.getInstance().getContext(), "si_achievements", null);
    }

    /**
     * Builds one Achievement per element, in order, and replaces the session's list. A non-object
     * element makes getJSONObject throw, which leaves the old list in place.
     */
    void storeAchievements(JSONArray jsonarray)
        throws JSONException
    {
        ArrayList arraylist = new ArrayList();
        for (int i = 0; i < jsonarray.length(); i++)
        {
            arraylist.add(new Achievement(jsonarray.getJSONObject(i)));
        }

        SessionManager.getInstance().setAchievements(arraylist);
    }

    /**
     * Same pattern as storeAchievements: one UserPoints per element goes into a new ItemList,
     * which becomes the session's items.
     */
    void storeAwards(JSONArray jsonarray)
        throws JSONException
    {
        ItemList itemlist = new ItemList();
        for (int i = 0; i < jsonarray.length(); i++)
        {
            itemlist.add(new UserPoints(jsonarray.getJSONObject(i)));
        }

        SessionManager.getInstance().setItems(itemlist);
    }

    /**
     * Compares a target version with the installed versionCode. A forced update always counts, and
     * a NameNotFoundException leaves the result false.
     */
    boolean isUpdateRequired()
    {
        boolean flag = false;
        Context context = SessionManager.getInstance().getContext();
        UpdateInfo updateinfo = SessionManager.getInstance().getAppExt();
        PackageManager packagemanager = context.getPackageManager();
        try
        {
            PackageInfo packageinfo = packagemanager.getPackageInfo(context.getPackageName(), 128);
            String s = SessionManager.getInstance().getConfig().getProperty("targetMarket", "google");
            int i;
            // The target comes from the props entry named "<targetMarket>_market": its "v" if
            // present, otherwise app_ext's versionCode. Without that entry the target is 0.
            // Example: {"google_market": {"v": 15}} with installed version 14 gives true.
            if (updateinfo.getProps() != null && updateinfo.getProps().has((new StringBuilder(String.valueOf(s))).append("_market").toString()))
            {
                JSONObject jsonobject = updateinfo.getProps().optJSONObject((new StringBuilder(String.valueOf(s))).append("_market").toString());
                if (jsonobject.has("v"))
                {
                    i = jsonobject.optInt("v");
                } else
                {
                    i = updateinfo.getVersionCode();
                }
                if (jsonobject.has("p"))
                {
                    String s1 = jsonobject.optString("p");
                    // When the entry's "p" matches this package, the result is returned here;
                    // otherwise the same test runs below.
                    if (context.getPackageName().equals(s1))
                    {
                        if (updateinfo.isForceUpdate() || i > packageinfo.versionCode)
                        {
                            return true;
                        }
                        return false;
                    }
                }
            } else
            {
                i = 0;
            }
            if (updateinfo.isForceUpdate() || i > packageinfo.versionCode)
            {
                flag = true;
            }
        }
        catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception)
        {
            namenotfoundexception.printStackTrace();
        }
        return flag;
    }

    void showUpdateNotification()
    {
        Context context;
        NotificationManager notificationmanager;
        SessionManager sessionmanager;
        UpdateInfo updateinfo;
        String s;
        String s1;
        int i;
        context = SessionManager.getInstance().getContext();
        notificationmanager = (NotificationManager)context.getSystemService("notification");
        sessionmanager = SessionManager.getInstance();
        updateinfo = sessionmanager.getAppExt();
        s = (new StringBuilder("Update ")).append(sessionmanager.getApp().getName()).toString();
        s1 = "Update Available";
        if (updateinfo.getMessage() != null && !"".equals(updateinfo.getMessage()))
        {
            s1 = updateinfo.getMessage();
        }
        i = android.R.drawable.ic_dialog_info;
        // The icon is the app's drawable named "icon" if present, otherwise the platform info
        // icon. The same id also serves as the notification id, so a later update notification
        // replaces this one.
        if (ResourceManager.hasResource(context, "drawable", "icon"))
        {
            i = ResourceManager.getResourceOrThrow(context, "drawable", "icon");
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse((new StringBuilder("market://details?id=")).append(updateinfo.getMarketQuery()).toString()));
        Notification notification = new Notification.Builder(context).setSmallIcon(i).setTicker(s1).setWhen(System.currentTimeMillis())
                .setContentTitle(s).setContentText(s1).setContentIntent(PendingIntent.getActivity(context, 0, intent, 0)).build();
        notification.flags = notification.flags | 0x10;
        notification.defaults = 1;
        notificationmanager.notify(i, notification);
        return;
    }

    /**
     * Looks up the activity class by name at run time. If it is absent, the stack trace is printed
     * and nothing opens.
     */
    private void openUpdateActivity(Context context)
    {
        try
        {
            Class class1 = Class.forName("com.taldetor.android.activity.UpdateAvailableActivity");
            Intent intent = new Intent(context, class1);
            intent.setFlags(0x10000000);
            context.startActivity(intent);
            return;
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            classnotfoundexception.printStackTrace();
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
