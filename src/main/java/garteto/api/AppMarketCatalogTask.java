/*
 * Fetches one app's market catalog entry and keeps it. requestApp builds a GET request for the
 * given app id and sends it through the inherited controller. onRequestCompleted then takes the
 * response's "app-market-catalog" array and stores it both in the catalog field and in the session
 * cache.
 */
package garteto.api;

import com.taldetor.android.Logger;

import garteto.ak.HttpMethod2;
import garteto.ak.Request2;
import garteto.ak.Response2;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppMarketCatalogTask
  extends RequestController
{
  private static final String TAG = AppMarketCatalogTask.class.getSimpleName();
  /**
   * Starts as an empty array, so it is never null; only a successful response replaces it.
   */
  JSONArray catalog = new JSONArray();
  
  public AppMarketCatalogTask(SessionManager paramSessionManager, TaskCallback paramTaskCallback)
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
  {
    Logger.log(TAG, new Object[] { "onRequestCompleted() - req:", paramRequest2, " res:", paramResponse2 });
    getSessionManager();
    int i = paramResponse2.getStatus();
    JSONArray localJSONArray = paramResponse2.getJson().optJSONArray("app-market-catalog");
    // Anything is updated only on a 200 or 201 status with the array present. optJSONArray yields
    // null for a missing or non-array key, which keeps the previous catalog.
    if (((i == 200) || (i == 201)) && (localJSONArray != null))
    {
      this.catalog = localJSONArray;
      // cache the catalog under the requested app id
      SessionManager.getInstance().getCache().put(((CatalogItemRequest)paramRequest2).getAppId(), localJSONArray);
    }
    // Returns true whatever the status or body was.
    return true;
  }
  
  public void requestApp(String paramString)
  {
    Request2 localRequest2 = new CatalogItemRequest(getRequestCallback(), paramString);
    prepareRequest();
    sendRequest(localRequest2);
  }
  
  private static class CatalogItemRequest
    extends Request2
  {
    private String appId;
    
    @Override
    public String getName()
    {
      // For app id "abc" the path becomes /service/app-market/abc.
      return String.format("/service/app-market/%s", new Object[] { this.appId });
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
    
    public String getAppId()
    {
      return this.appId;
    }
    
    public CatalogItemRequest(RequestCallback paramRequestCallback, String paramString)
    {
      super(paramRequestCallback);
      this.appId = paramString;
    }
  }
}
