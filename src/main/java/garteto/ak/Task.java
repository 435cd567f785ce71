/*
 * Pairs a Request2 with the status its answer carried. RequestQueue makes one per enqueue, calls
 * toJson when it builds a batch, and sets status in transform before onSuccess reads it.
 */
package garteto.ak;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request on its way through the RequestQueue, with what its answer said about it.
 */
public class Task {

    private final Request2 request;

    /**
     * HTTP status of the answer, read from it by the queue's transform.
     */
    int status;

    Task( final Request2 request ) {
        this.request = request;
    }

    public Request2 getRequest() {
        return request;
    }

    /**
     * The request as one entry of the JSON array posted to the server, e.g.
     * {"id":3,"name":"/service/app-market","method":"GET","data":{},"result":{}}.
     */
    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // A JSONException here, or a runtime exception from these getters, fails every request in
        // the batch in RequestQueue.send.
        json.put( "id", request.getId() );
        json.put( "name", request.getName() );
        json.put( "method", request.getMethod().name() );
        json.put( "data", request.getData() );
        json.put( "result", request.getResult() );
        return json;
    }
}
