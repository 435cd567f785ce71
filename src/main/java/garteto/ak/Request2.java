/*
 * Tracks one request's lifecycle through State. A request starts IDLE, enqueue moves it to
 * ENQUEUED and start2 to EXECUTING, and complete, fail, cancel or cancelQueued move it to a
 * terminal state. Transition preconditions are asserted only when SessionManager reported debug
 * mode at construction; otherwise any call order simply overwrites the state. Each instance gets a
 * sequential id from a static counter and carries the caller's RequestCallback, its JSON data, and
 * the response or error of its outcome.
 */
package garteto.ak;

import garteto.api.RequestCallback;
import garteto.api.SessionManager;

import org.json.JSONObject;

public class Request2 {

    /**
     * Shared by all instances; nextId pre-increments it, so the first id handed out is 1.
     */
    private static int idCounter = 0;

    private final RequestCallback params;

    private String name;

    private JSONObject data;

    private Exception error;

    private HttpMethod2 method;

    private JSONObject result;

    private State state;

    private boolean debug;

    private Response2 response;

    /**
     * debug is read once here, so a later change to SessionManager's debug flag does not affect
     * this request's assertions.
     */
    public Request2( final RequestCallback params) {
        debug = SessionManager.isDebug();
        this.params = params;
        this.state = State.IDLE;
        this.method = HttpMethod2.GET;
    }

    /**
     * Throws IllegalStateException when the request was constructed with a null callback.
     */
    public RequestCallback getParams() {
        if( params == null ) {
            throw new IllegalStateException();
        }
        return params;
    }

    public String getName() {
        return name;
    }

    public JSONObject getData() {
        return data;
    }

    public Exception getError() {
        return error;
    }

    public JSONObject getResult() {
        return result;
    }

    public int getId() {
        return id;
    }

    public HttpMethod2 getMethod() {
        return method;
    }

    public Response2 getResponse() { return response; }

    public synchronized State getState() {
        return state;
    }

    /**
     * True for COMPLETED, CANCELLED and FAILED; IDLE, ENQUEUED and EXECUTING count as unfinished.
     */
    public boolean isFinished() {
        State s = getState();
        return s.equals( State.COMPLETED )
                ||  s.equals( State.CANCELLED )
                    ||  s.equals( State.FAILED );
    }

    /**
     * Clears response and error, so a cancelled request exposes neither; in debug mode, cancelling
     * an IDLE or already finished request raises AssertionError.
     */
    public void cancel() {

        if( debug ) {
            if( !(state == State.EXECUTING
                    || state == State.ENQUEUED) ) {
                throw new AssertionError();
            }
        }
        state = State.CANCELLED;
        response = null;
        error = null;
    }

    /**
     * Stores the exception for getError and drops any response.
     */
    public void fail( final Exception e ) {
        if( debug ) {
            if( state != State.EXECUTING ) {
                throw new AssertionError();
            }
        }
        state = State.FAILED;
        response = null;
        error = e;
    }

    /**
     * Keeps the answer for getResponse; allowed from EXECUTING, checked only in debug mode.
     */
    public void complete( final Response2 response ) {
        if( debug ) {
            if( state != State.EXECUTING ) {
                throw new AssertionError();
            }
        }
        state = State.COMPLETED;
        this.response = response;
        // error is cleared, so a completed request reports no error even if one was set earlier.
        error = null;
    }

    public void enqueue() {
        if( debug ) {
            if( state != State.IDLE ) {
                throw new AssertionError();
            }
        }
        state = State.ENQUEUED;
    }

    /**
     * Allowed from EXECUTING or ENQUEUED; checked only in debug mode.
     */
    public void cancelQueued() {
        // Unlike cancel, this leaves response and error as they were.
        if( debug && state != State.EXECUTING
                && state != State.ENQUEUED ) {
            throw new AssertionError();
        }
        state = State.CANCELLED;
    }

    public void start2() {
        if( debug ) {
            if( !(state == State.IDLE
                    || state == State.ENQUEUED) ) {
                throw new AssertionError();
            }
        }
        state = State.EXECUTING;
    }

    public void setData( final JSONObject data ) {
        this.data = data;
    }

    /**
     * Initialised as each object is built, before the constructor body runs; two requests created
     * one after the other get consecutive ids, such as 4 and 5.
     */
    private final int id = nextId();

    public enum State {
        CANCELLED,
        COMPLETED,
        ENQUEUED,
        EXECUTING,
        FAILED,
        IDLE
    }

    public static int nextId() {
        return ++idCounter;
    }
}
