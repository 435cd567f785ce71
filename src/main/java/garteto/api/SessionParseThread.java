/*
 * Background thread that AuthController starts so that SessionParser applies the session response
 * off the caller's thread. Any exception from the parser is wrapped in IllegalStateException and
 * ends this thread.
 */
package garteto.api;

import org.json.JSONObject;

class SessionParseThread extends Thread
{

    final AuthController controller;
    private final JSONObject data;

    SessionParseThread(AuthController authcontroller, JSONObject jsonobject)
    {
        controller = authcontroller;
        data = jsonobject;
    }

    @Override
    public void run()
    {
        SessionParser sessionparser = new SessionParser();
        try
        {
            sessionparser.applyResponse(data);
            return;
        }
        catch (Exception exception)
        {
            throw new IllegalStateException(exception);
        }
    }
}
