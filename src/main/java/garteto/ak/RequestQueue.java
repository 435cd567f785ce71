/*
 * enqueue may be called from any thread. If no worker is running, it starts one, which drains the
 * pending list batch by batch. The sending flag and the list share the pending lock, so at most
 * one worker runs at a time. The worker clears sending only when it sees the list empty under that
 * lock, so no request is stranded. Each batch is one Connector post, and answers are matched to
 * tasks by position. Each task in a batch gets exactly one onSuccess or onFailure call.
 */
package garteto.ak;

import java.net.URI;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the session's requests to the publisher server. Requests queued while a post is under way
 * go together in the next one: one JSON array of requests (Task.toJson) per HTTP post, answered by
 * an array of the same length whose entries are {"status":200,"body":{…}} or carry an "error"
 * message (with "code" and "status"). Each request's RequestCallback hears the outcome on the
 * queue's thread.
 */
public class RequestQueue implements Callback {

    /**
     * Built once from the session's credentials and reused for every post.
     */
    private final Connector connector;

    private final ArrayList pending = new ArrayList();

    private boolean sending;

    public RequestQueue( final URI uri, final String username, final String password, final String resourceVersion, final String userId, final String market ) {
        connector = new Connector( uri, username, password, resourceVersion, userId, market );
    }

    public void enqueue( final Request2 request ) {
        // Called on the caller's thread, before the request can be seen by the worker.
        request.enqueue();
        synchronized( pending ) {
            pending.add( new Task( request ) );
            // The running worker will pick this task up in its next batch.
            if( sending ) {
                return;
            }
            sending = true;
        }
        new Thread() {
            @Override
            public void run() {
                sendPending();
            }
        }.start();
    }

    private void sendPending() {
        while( true ) {
            ArrayList batch;
            synchronized( pending ) {
                if( pending.isEmpty() ) {
                    sending = false;
                    return;
                }
                // The batch is copied and the list cleared, so the post below runs outside the
                // lock and enqueue can keep adding in the meantime.
                batch = new ArrayList( pending );
                pending.clear();
            }
            send( batch );
        }
    }

    private void send( final ArrayList batch ) {
        final JSONArray body = new JSONArray();
        try {
            for( int i = 0; i < batch.size(); i++ ) {
                Task task = (Task) batch.get( i );
                // start2 runs for each request in queue order, as the batch body is built.
                task.getRequest().start2();
                body.put( task.toJson() );
            }
        } catch( final JSONException | RuntimeException e ) {
            // a request whose body can't be built (getData throws) fails the batch, not the queue
            for( int i = 0; i < batch.size(); i++ ) {
                // Every request in the batch fails with status 0. If the exception has no message,
                // the request's error reads "0 null".
                onFailure( (Task) batch.get( i ), null, null, e.getMessage(), 0 );
            }
            return;
        }

        JSONArray answers;
        try {
            answers = connector.sendJson( connector.createPost(), body );
        } catch( final ConnectorException e ) {
            for( int i = 0; i < batch.size(); i++ ) {
                // The message is the text of the cause, or "null" when there is none.
                onFailure( (Task) batch.get( i ), null, null, String.valueOf( e.getCause() ), 0 );
            }
            return;
        }

        for( int i = 0; i < batch.size(); i++ ) {
            Task task = (Task) batch.get( i );
            // optJSONObject gives null both past the end of the array and for entries that are not
            // objects. With three tasks and two answers, the third fails with "0 No answer".
            JSONObject answer = answers.optJSONObject( i );
            if( answer == null ) {
                onFailure( task, null, null, "No answer", 0 );
            } else if( answer.has( "error" ) ) {
                // The code is boxed only when present, so handlers can tell a missing code from 0.
                onFailure( task, answer.has( "code" ) ? Integer.valueOf( answer.optInt( "code" ) ) : null,
                        answer.opt( "body" ), answer.optString( "error" ), answer.optInt( "status" ) );
            } else {
                // transform runs first, so task.status is set before onSuccess reads it.
                onSuccess( task, transform( task, answer ) );
            }
        }
    }

    /**
     * Keeps the answer's status on the task (200 when it names none) and gives its body (empty
     * when it has none).
     */
    @Override
    public JSONObject transform( final Task task, final JSONObject response ) {
        // {"status":201,"body":{"a":1}} keeps 201 and gives {"a":1}. {"status":200} with no body
        // gives an empty object.
        task.status = response.optInt( "status", 200 );
        JSONObject body = response.optJSONObject( "body" );
        return body != null ? body : new JSONObject();
    }

    @Override
    public void onSuccess( final Task task, final JSONObject response ) {
        Request2 request = task.getRequest();
        // The request is completed before its params hear of it, so the callback can read the
        // response.
        request.complete( new Response2( response, null, task.status, null ) );
        request.getParams().onSuccess( request );
    }

    @Override
    public void onFailure( final Task task, final Integer errorCode, final Object body, final String message, final int statusCode ) {
        Request2 request = task.getRequest();
        // The error text is "status message", e.g. "404 not found". The code and body are not
        // passed on to the request.
        request.fail( new ConnectorException( statusCode + " " + message ) );
        request.getParams().onFailure( request );
    }
}
