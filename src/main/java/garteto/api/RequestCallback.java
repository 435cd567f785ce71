/*
 * Callback told whether a sent request succeeded or failed.
 */
package garteto.api;

import garteto.ak.Request2;

public abstract interface RequestCallback
{
  public abstract void onSuccess(Request2 paramRequest2);
  
  public abstract void onFailure(Request2 paramRequest2);
}
