/*
 * Callback receiving a controller's completion, or its error with the exception.
 */
package garteto.api;

public abstract interface TaskCallback
{
  public abstract void onError(RequestController paramRequestController, Exception paramException);
  
  public abstract void onComplete(RequestController paramRequestController);
}
