/*
 * Sends an fb login (id, name, email, token and profile url, plus the current user's JSON) as a
 * POST to /service/user/<device id>/fbauth. On a 200, 201 or 202 response it clears the stored
 * session, resets the session user through SessionStarter.restoreSession and clears the
 * SessionManager cache. It then fills the user from the response, saves the user for persistent
 * sessions, and applies the whole response with SessionParser on the calling thread. The last
 * status is kept so that isSuccess can be checked afterwards.
 */
package garteto.api;

import com.taldetor.android.Logger;

import garteto.model2.DeviceInfo;
import garteto.model2.User;
import garteto.ak.HttpMethod2;
import garteto.ak.Request2;
import garteto.ak.Response2;
import garteto.resources.JsonStorage;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAuthController extends RequestController
{
    /**
     * Every field is set once in the constructor. The device id and app uid are read only when the
     * name or result is asked for.
     */
    private static class FacebookLoginRequest extends Request2
    {

        @Override
        public JSONObject getData()
        {
            JSONObject jData = new JSONObject();
            try
            {
               
                jData.put("fb_email", this.fbEmail);
                jData.put("fb_name", this.fbName);
                jData.put("fb_id", this.fbId);
                jData.put("fb_token", this.fbToken);
                jData.put("fb_profile_url", this.fbProfileUrl);
                // The current session user's own JSON goes in alongside the fb fields.
                jData.put("user", this.user.toJson());
                
                return jData;
            }
            catch (JSONException e) { throw new IllegalStateException("Invalid device data"); }

        }

        @Override
        public String getName()
        {
            // Example: a device id of "d1" gives "/service/user/d1/fbauth".
            return String.format("/service/user/%s/fbauth", device.getDeviceId2());
        }


        protected DeviceInfo device;
        protected String fbEmail;
        protected String fbName;
        protected String fbId;
        protected String fbToken;
        protected String fbProfileUrl;
        protected User user;
        
        public FacebookLoginRequest(RequestCallback callback, String fbid, String fbName, String fbEmail, String fbProfileUrl, String fbToken, User user, DeviceInfo device)
        {
            super(callback);
            this.device = device;
            this.user = user;
            this.fbId = fbid;
            this.fbName = fbName;
            this.fbEmail = fbEmail;
            this.fbProfileUrl = fbProfileUrl;
            this.fbToken = fbToken;
        }

        @Override
        public JSONObject getResult()
        {
            JSONObject locData = new JSONObject();
            try
            {
                locData.put("device_id", device.getDeviceId2());
                locData.put("app_uid", SessionManager.getInstance().getApp().getUid());
                return locData;
            }
            catch (JSONException e) { throw new IllegalStateException("Invalid device data"); }
        }

        @Override
        public HttpMethod2 getMethod()
        {
            return HttpMethod2.POST;
        }
            
    }
    
    /**
     * Filled by the first getUser call. Later calls return the same object without asking
     * getSessionUser again.
     */
    private User cachedUser = null;
    /**
     * Starts outside the accepted 200, 201 and 202, so isSuccess is false until a response
     * arrives.
     */
    private int lastStatus = 300;
    private static final String tag = FacebookAuthController.class.getSimpleName() + " - ";


    
    public FacebookAuthController(TaskCallback taskCallback)
    {
        super(SessionManager.getInstance(), taskCallback);
    }

    /**
     * getUser throws IllegalStateException when there is no session user. Because that happens
     * before prepareRequest, nothing is sent.
     */
    public void submitFacebookLogin(final String fbid, String fbName, String fbEmail, String fbProfileUrl, String fbToken)
    {
        DeviceInfo device = SessionManager.getInstance().getDevice();
        User user = getUser();
        FacebookLoginRequest req = new FacebookLoginRequest(getRequestCallback(), fbid, fbName, fbEmail, fbProfileUrl, fbToken, user, device);
        prepareRequest();
        sendRequest(req);
    }

    @Override
    boolean isCacheable()
    {
        return true;
    }

    @Override
    boolean onRequestCompleted(Request2 request, Response2 response) throws JSONException
    {
        Logger.debug(tag, new Object[] {"onRequestCompleted() - req:", request, " res:", response});
        
        int status = response.getStatus();
        JSONObject jData = response.getJson();
        // The status is stored before the switch, so failed statuses are remembered too.
        lastStatus = status;
        
        // Any other status skips every step below, and the method still returns true.
        switch (status)
        {
            case HttpStatus.SC_OK:
            case HttpStatus.SC_CREATED:
            case HttpStatus.SC_ACCEPTED:
                
                SessionParser sessionParser = new SessionParser();
                sessionParser.clearStoredSession();
                
                // re-init session
                new SessionStarter();
                // If the session is AUTHENTICATED, this replaces the user with a new one that
                // carries only the device id, so the populate below fills a fresh user.
                SessionStarter.restoreSession();
                SessionManager.getInstance().getCache().clear();
                
                // set new user
                JSONObject oUser = jData.getJSONObject("user");
                SessionManager.getInstance().getUser().populate(oUser);
                
                if (SessionManager.getInstance().isPersistentSession())
                    new JsonStorage().writeJsonObject(SessionManager.getInstance().getContext(), "si_user", SessionManager.getInstance().getUser().toJson());

                
                sessionParser.applyResponse(jData);
                break;
        }
        return true;
    }

    
    public User getUser()
    {
        if (cachedUser == null)
        {
            cachedUser = super.getSessionUser();
            if (cachedUser == null)
                throw new IllegalStateException("No session user assigned");
        }
        return cachedUser;
    }
    
    public boolean isSuccess()
    {
        return lastStatus == HttpStatus.SC_OK || lastStatus == HttpStatus.SC_CREATED || lastStatus == HttpStatus.SC_ACCEPTED ;
    }
}
