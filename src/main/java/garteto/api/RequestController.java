/*
 * A subclass starts a run with prepareRequest, builds its requests with getRequestCallback, sends
 * them with sendRequest and reads each answer in onRequestCompleted. RequestObserver turns each
 * answer into either a resend or a call to finishRequest. error and retries belong to the run and
 * are shared by all its requests, so prepareRequest must come before the first send. finishRequest
 * runs once for each request that ends, so a task that sends several requests hears its
 * TaskCallback once per request.
 */
package garteto.api;

import garteto.ak.Request2;
import garteto.ak.Response2;
import garteto.model2.User;

import org.json.JSONException;

/**
 * Base of the publisher server tasks (session, Facebook login, market catalogue): sends a task's
 * requests through the session's RequestQueue, lets the task read each answer in
 * onRequestCompleted, and tells the task's TaskCallback how the run ended.
 */
public abstract class RequestController
{
    /**
     * How often a failed request is sent again when the task allows it (shouldRetry).
     */
    private static final int MAX_RETRIES = 1;

    private final SessionManager sessionManager;
    private final TaskCallback callback;
    private final RequestCallback requestCallback = new RequestObserver();
    private Exception error;
    /**
     * Counts resends across the whole run, not per request. Once one request has been resent, a
     * later failure in the same run ends it.
     */
    private int retries;

    protected RequestController(SessionManager sessionManager, TaskCallback callback)
    {
        this.sessionManager = sessionManager;
        this.callback = callback;
    }

    SessionManager getSessionManager()
    {
        return sessionManager;
    }

    User getSessionUser()
    {
        return sessionManager.getUser();
    }

    /**
     * The callback the task's requests are built with; it routes their answers back here.
     */
    RequestCallback getRequestCallback()
    {
        return requestCallback;
    }

    /**
     * Starts a new run: the error and retries of an earlier run are forgotten.
     */
    void prepareRequest()
    {
        error = null;
        retries = 0;
    }

    /**
     * The session's queue sends the request off the calling thread.
     */
    void sendRequest(Request2 request)
    {
        sessionManager.getRequestQueue().enqueue(request);
    }

    /**
     * Keeps the first error of the run; finishRequest reports it.
     */
    void reportError(Exception exception)
    {
        if (error == null)
        {
            error = exception;
        }
    }

    /**
     * Ends the controller's run: its TaskCallback hears onError with the run's error, or
     * onComplete. A completed request of a cacheable task leaves its answer in the session cache
     * under the request's name; request is null for work that sent no request.
     */
    static void finishRequest(RequestController controller, Request2 request)
    {
        if (request != null && request.getResponse() != null && controller.isCacheable())
        {
            // Caching depends only on a response being present, not on the run's error. A later
            // answer with the same name replaces the earlier one.
            controller.sessionManager.getCache().put(request.getName(), request.getResponse().getJson());
        }
        if (controller.error != null)
        {
            // The controller is passed along, so one TaskCallback can serve many controllers.
            controller.callback.onError(controller, controller.error);
        } else
        {
            controller.callback.onComplete(controller);
        }
    }

    /**
     * Whether a failed request is sent once more before the run fails.
     */
    boolean shouldRetry()
    {
        return true;
    }

    /**
     * Whether answers are kept in the session cache.
     */
    boolean isCacheable()
    {
        return false;
    }

    /**
     * Reads one answer; an exception fails the run.
     */
    abstract boolean onRequestCompleted(Request2 request, Response2 response) throws JSONException;

    private final class RequestObserver implements RequestCallback
    {
        @Override
        public void onSuccess(Request2 request)
        {
            try
            {
                // Any exception, checked or not, becomes the run's error, and finishRequest below
                // still runs.
                onRequestCompleted(request, request.getResponse());
            }
            catch (Exception exception)
            {
                reportError(exception);
            }
            finishRequest(RequestController.this, request);
        }

        @Override
        public void onFailure(Request2 request)
        {
            // With MAX_RETRIES at 1, the first failure sends the same request object through the
            // queue again. A second failure ends the run.
            if (shouldRetry() && retries < MAX_RETRIES)
            {
                retries++;
                sendRequest(request);
                return;
            }
            // The request's own error becomes the run's error unless an earlier one was already
            // kept.
            reportError(request.getError());
            finishRequest(RequestController.this, request);
        }
    }
}
