/*
 * Authenticates the process's session with the server and moves the shared SessionManager through
 * AUTHENTICATING to AUTHENTICATED or FAILED. When the device already has an id, authenticate sends
 * the session request at once. Otherwise a SessionLoader runs first, and its end reaches
 * AuthObserver, which copies the id to the user and sends a fresh request. The request is a POST
 * to /service/session/<app uid> carrying the device JSON and a user object. onRequestCompleted
 * checks the status and the required sections, then hands the body to a SessionParseThread, so
 * AUTHENTICATED is only set later on that thread.
 */
package garteto.api;

import android.content.Context;

import com.taldetor.android.Logger;

import garteto.model2.AppInfo;
import garteto.model2.DeviceInfo;
import garteto.model2.Location;
import garteto.ak.HttpMethod2;
import garteto.ak.Request2;
import garteto.ak.Response2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthController extends RequestController
{

    /**
     * Receives the result of the device load that authenticate starts, through the shared observer
     * field. Both fields point at the enclosing controller: one is read for the debug flag, the
     * other for the session and the request helpers.
     */
    private final class AuthObserver implements TaskCallback
    {

        @Override
        public void onComplete(RequestController requestcontroller)
        {
            Logger.debug(AuthController.TAG, new Object[] {
                "GameRequestControllerObserver:requestControllerDidReceiveResponse"
            });
            SessionManager sessionmanager = owner.getSessionManager();
            if (controller.debug && sessionmanager.getState() != SessionManager.State.AUTHENTICATING)
            {
                throw new AssertionError();
            }
            // The load must have produced a device id; if it is still missing, this throws
            // IllegalStateException instead of sending a session request with no device id.
            if (sessionmanager.getDevice().getDeviceId2() == null)
            {
                throw new IllegalStateException();
            } else
            {
                // The session user gets the same id that the request body will send as device_id.
                sessionmanager.getUser().setDeviceId(sessionmanager.getDevice().getDeviceId2());
                // With the device id known, the session request is sent now.
                owner.sendRequest(new AuthRequest(owner.getRequestCallback(), sessionmanager.getApp(), sessionmanager.getDevice()));
                return;
            }
        }

        @Override
        public void onError(RequestController requestcontroller, Exception exception)
        {
            Logger.debug(AuthController.TAG, new Object[] {
                "GameRequestControllerObserver:requestControllerDidFail", exception.getMessage()
            });
            SessionManager sessionmanager = owner.getSessionManager();
            if (controller.debug && sessionmanager.getState() != SessionManager.State.AUTHENTICATING)
            {
                throw new AssertionError();
            } else
            {
                // FAILED is set before the error is reported, so anything reacting to the error
                // already sees the failed state. A later authenticate call sees FAILED and resets
                // the device state to UNKNOWN.
                sessionmanager.setState(SessionManager.State.FAILED);
                owner.reportError(exception);
                AuthController.finishRequest((RequestController)owner, null);
                return;
            }
        }

        final AuthController controller;
        final AuthController owner;

        private AuthObserver()
        {
            controller = AuthController.this;
            owner = AuthController.this;
        }

    }

    /**
     * Holds the app and device it was built with. It reads the location and the Android context
     * from the SessionManager singleton only when the body or result is built, not at
     * construction.
     */
    private static class AuthRequest extends Request2
    {

        private final AppInfo app;
        private final DeviceInfo device;

        @Override
        public HttpMethod2 getMethod()
        {
            return HttpMethod2.POST;
        }

        @Override
        public String getName()
        {
            // Example: an app uid of "abc" gives the name "/service/session/abc".
            return String.format("/service/session/%s", new Object[] {
                app.getUid()
            });
        }

        @Override
        public JSONObject getData()
        {
            JSONObject jsonobject = new JSONObject();
            JSONObject jsonobject1 = new JSONObject();
            // Location is optional. With none, the user object holds only device_id, and a
            // location that fails to serialize is silently left out.
            Location location = SessionManager.getInstance().getLocation();
            if (location != null)
            {
                try
                {
                    jsonobject1.put("location", location.toJson());
                }
                catch (JSONException jsonexception) { }
            }
            try
            {
                // The body takes the shape {"user": {"location"?, "device_id"}, "device": <device
                // JSON>}. A JSONException from any of these puts becomes IllegalStateException.
                jsonobject1.put("device_id", device.getDeviceId2());
                jsonobject.put("user", jsonobject1);
                jsonobject.put("device", device.toJson());
                return jsonobject;
            }
            catch (JSONException jsonexception1)
            {
                throw new IllegalStateException("Invalid device data");
            }
        }

        @Override
        public JSONObject getResult()
        {
            // Any exception during the package lookup, including one from a null context, only
            // drops versionCode. device_id and app_uid are still added.
            JSONObject jsonobject = new JSONObject();
            try
            {
                Context context = SessionManager.getInstance().getContext();
                jsonobject.put("versionCode", context.getPackageManager().getPackageInfo(context.getPackageName(), 128).versionCode);
            }
            catch (Exception exception)
            {
                // the version code is optional
            }
            try
            {
                jsonobject.put("device_id", device.getDeviceId2());
                jsonobject.put("app_uid", app.getUid());
                return jsonobject;
            }
            catch (JSONException jsonexception)
            {
                throw new IllegalStateException("Invalid device data");
            }
        }

        public AuthRequest(RequestCallback requestcallback, AppInfo appinfo, DeviceInfo deviceinfo)
        {
            super(requestcallback);
            app = appinfo;
            device = deviceinfo;
        }
    }


    private static final String TAG = AuthController.class.getSimpleName();
    /**
     * Copied once when the controller is built, so a later change to the debug flag does not
     * affect this instance.
     */
    private boolean debug = SessionManager.isDebug();
    /**
     * Created on the first authenticate call that finds no device id, then reused by later calls.
     * It reports back to observer.
     */
    private SessionLoader loader;
    /**
     * A single AuthObserver instance, passed to the loader as its callback.
     */
    private final TaskCallback observer = new AuthObserver();

    AuthController(SessionManager sessionmanager, TaskCallback taskcallback)
    {
        super(sessionmanager, taskcallback);
    }

    /**
     * Starts authentication. If there is no device id, the device is loaded before the session
     * request.
     */
    void authenticate()
    {
        SessionManager sessionmanager = getSessionManager();
        DeviceInfo deviceinfo = sessionmanager.getDevice();
        if (sessionmanager.getState() == SessionManager.State.FAILED)
        {
            // After a failed attempt, the device is treated as unknown again before the retry
            // starts.
            deviceinfo.setState(DeviceInfo.DeviceState.UNKNOWN);
        }
        // The request is built even when the loader path is taken. It goes unused there, because
        // the observer builds and sends its own request.
        AuthRequest authrequest = new AuthRequest(getRequestCallback(), getSessionManager().getApp(), deviceinfo);
        if (deviceinfo.getDeviceId2() == null && loader == null)
        {
            loader = new SessionLoader(getSessionManager(), observer);
        }
        prepareRequest();
        // The state must be AUTHENTICATING before the load or send starts, because the observer's
        // debug check expects exactly that state when the load ends.
        sessionmanager.setState(SessionManager.State.AUTHENTICATING);
        if (deviceinfo.getDeviceId2() == null)
        {
            loader.load();
        } else
        {
            // While the device id is loading, the observer sends the request once the load ends.
            sendRequest(authrequest);
        }
    }

    /**
     * Returns false, so session requests are reported as not cacheable, unlike the fb login
     * controller.
     */
    @Override
    boolean isCacheable()
    {
        return false;
    }

    /**
     * On success this returns true as soon as the parse thread starts, before the session is
     * applied. On failure the state becomes FAILED and the Exception carrying the status escapes
     * undeclared through sneakyThrow.
     */
    @Override
    boolean onRequestCompleted(Request2 request2, Response2 response2)
    {
        try
        {
            SessionManager sessionmanager = getSessionManager();
            int status = response2.getStatus();
            JSONObject jsonobject = response2.getJson();
            JSONObject jsonobject1 = jsonobject.optJSONObject("user");
            JSONObject jsonobject2 = jsonobject.optJSONObject("app");
            JSONObject jsonobject3 = jsonobject.optJSONObject("app_ext");
            JSONArray jsonarray = jsonobject.optJSONArray("achievements");
            JSONArray jsonarray1 = jsonobject.optJSONArray("awards");
            // Example: status 200 without an "awards" array fails the same way as status 404.
            // "app_user" is not checked here, but SessionParser requires it, so a response missing
            // only app_user passes this check and fails later on the parse thread.
            if (status != 200 && status != 201 || jsonobject1 == null || jsonobject2 == null || jsonobject3 == null || jsonarray == null || jsonarray1 == null)
            {
                sessionmanager.setState(SessionManager.State.FAILED);
                throw new Exception((new StringBuilder("Session authentication request failed with status: ")).append(status).toString());
            }
            // the response is parsed off the calling thread
            (new SessionParseThread(this, jsonobject)).start();
            return true;
        }
        catch (Throwable throwable)
        {
            // The original throwable is rethrown unwrapped, so callers see the same Exception type
            // that was thrown above.
            throw sneakyThrow(throwable);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
