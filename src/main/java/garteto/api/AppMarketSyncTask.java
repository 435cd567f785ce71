/*
 * Downloads the full app market listing and hands it to the session. requestCatalog sends a GET
 * for /service/app-market. onRequestCompleted then wraps the response's "app_market" array in an
 * AppCategoryList and stores it through the session manager's setExtras. shouldRetry returns
 * false.
 */
package garteto.api;

import com.taldetor.android.Logger;

import garteto.model2.AppCategoryList;
import garteto.ak.HttpMethod2;
import garteto.ak.Request2;
import garteto.ak.Response2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppMarketSyncTask
  extends RequestController
{
  private static final String TAG = AppMarketSyncTask.class.getSimpleName();
  
  public AppMarketSyncTask(SessionManager paramSessionManager, TaskCallback paramTaskCallback)
  {
    super(paramSessionManager, paramTaskCallback);
  }
  
  @Override
  boolean shouldRetry()
  {
    return false;
  }
  
  @Override
  boolean onRequestCompleted(Request2 paramRequest2, Response2 paramResponse2)
    throws JSONException
  {
    Logger.log(TAG, new Object[] { "onRequestCompleted() - req:", paramRequest2, " res:", paramResponse2 });
    SessionManager localSessionManager = getSessionManager();
    int i = paramResponse2.getStatus();
    JSONArray localJSONArray = paramResponse2.getJson().optJSONArray("app_market");
    // Needs a 200 or 201 status and an array under "app_market"; otherwise the session extras stay
    // as they were, and the method still returns true.
    if (((i == 200) || (i == 201)) && (localJSONArray != null)) {
      localSessionManager.setExtras(new AppCategoryList(localJSONArray));
    }
    return true;
  }
  
  public void requestCatalog()
  {
    Request2 localRequest2 = new CatalogRequest(getRequestCallback());
    prepareRequest();
    sendRequest(localRequest2);
  }
  
  private static class CatalogRequest
    extends Request2
  {
    @Override
    public String getName()
    {
      // The format has no placeholders and an empty argument array, so the path is the same fixed
      // string on every call.
      return String.format("/service/app-market", new Object[0]);
    }
    
    @Override
    public HttpMethod2 getMethod()
    {
      return HttpMethod2.GET;
    }
    
    @Override
    public JSONObject getData()
    {
      return new JSONObject();
    }
    
    @Override
    public JSONObject getResult()
    {
      return new JSONObject();
    }
    
    public CatalogRequest(RequestCallback paramRequestCallback)
    {
      super(paramRequestCallback);
    }
  }
}
