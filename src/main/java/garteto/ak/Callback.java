/*
 * Hooks for a task's JSON response: transform it, report success, or report failure with details.
 */
package garteto.ak;

import org.json.JSONObject;

/* package */interface Callback {

    JSONObject transform( Task task, JSONObject response );


    void onSuccess( Task task, JSONObject response );

    void onFailure( Task task, Integer errorCode, Object body, final String message, final int statusCode);

}
