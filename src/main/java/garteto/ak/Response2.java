/*
 * Immutable holder for a reply: its body, message, HTTP status and an optional error code. isArray
 * records whether the body is a JSONArray. getJson casts the body to JSONObject, so an array body
 * throws ClassCastException.
 */
package garteto.ak;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response2 {

    private final Object body;

    private final String message;

    private final Integer code;

    private final boolean isArray;

    private final int status;

    public Response2( final Object body, final String message, final int status, final Integer code) {
        this.body = body;
        this.message = message;
        this.status = status;
        this.code = code;
        this.isArray = body instanceof JSONArray;
    }

    public JSONObject getJson() { return (JSONObject) body; }
    public int getStatus() { return status; }


}
