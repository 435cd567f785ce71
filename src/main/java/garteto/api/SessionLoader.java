/*
 * A RequestController that sends nothing. load resets the run, then a new thread fetches the
 * session's DeviceInfo, requires a non-null device id and marks the device CREATED. Any exception
 * on the way, including the missing id, becomes the run's error.
 */
package garteto.api;

import garteto.ak.Request2;
import garteto.ak.Response2;
import garteto.model2.DeviceInfo;

/**
 * Works out the device id of the session (DeviceInfo reads it from the preferences or the
 * hardware) off the calling thread; the device is then CREATED and the callback hears
 * onComplete, or onError when no id can be had.
 */
class SessionLoader extends RequestController
{
    SessionLoader(SessionManager sessionManager, TaskCallback callback)
    {
        super(sessionManager, callback);
    }

    void load()
    {
        prepareRequest();
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    DeviceInfo device = getSessionManager().getDevice();
                    if (device.getDeviceId2() == null)
                    {
                        throw new IllegalStateException("No device id");
                    }
                    device.setState(DeviceInfo.DeviceState.CREATED);
                }
                catch (Exception exception)
                {
                    reportError(exception);
                }
                // Runs on every path, so the callback always hears once, on the loader's thread.
                // The null request means nothing is cached.
                finishRequest(SessionLoader.this, null);
            }
        }.start();
    }

    /**
     * The loader sends no requests.
     */
    @Override
    boolean onRequestCompleted(Request2 request, Response2 response)
    {
        return true;
    }
}
