/*
 * Posts JSON to one fixed URI over Apache HttpClient and returns the parsed reply. A caller gets a
 * fresh HttpPost from createPost and passes it with a JSONArray to sendJson. sendJson serialises
 * the array and hands it to sendRequest, which adds the content-type, SDK version, credential and
 * session headers, executes the post and reads the body into a string. sendJson then parses that
 * string back into a JSONArray. One DefaultHttpClient, built in the constructor, is reused for
 * every post.
 */
package garteto.ak;

import com.taldetor.android.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.UnsupportedCharsetException;

import garteto.api.SessionManager;
import garteto.at.Base64Encoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;

class Connector {

    private URI uri;

    private String username;

    private String password;

    private String resourceVersion;
    private String userId;

    private String market;

    private HttpClient client;

    /**
     * Stores the per-user values that sendRequest copies into headers unchanged on every request.
     */
    Connector(URI uri, String username, String password, String resourceVersion, String userId, String market) {
        this.uri = uri;
        this.username = username;
        this.password = password;
        this.resourceVersion = resourceVersion;
        this.userId = userId;
        this.market = market;
        this.client = new DefaultHttpClient();
    }

    HttpPost createPost() {
        return new HttpPost(uri);
    }

    /**
     * Blocks until the whole reply body has been read; I/O failures from executing or reading
     * propagate to the caller as IOException.
     */
    String sendRequest(HttpPost post, String request) throws IOException {

        SessionManager.getInstance();

        post.setHeader("Content-Type", getContentType());
        post.setHeader("Accept", getContentType());
        post.setHeader("X-Taldetor-SDK-Version", String.valueOf(SDK_VERSION));
        // The Authorization value is the Base64 of "username:password"; with user "a" and password
        // "b", the encoded input is "a:b".
        String login = username + ":" + password;
        post.setHeader("Authorization", new String(new Base64Encoder().encode(login.getBytes())));
        post.setHeader("si-session", SessionManager.getInstance().getDevice().getId());
        post.setHeader("si-uid", userId);
        post.setHeader("si-r-version", resourceVersion);
        post.setHeader("si-market",market);

        Logger.log(TAG, "execute() - request:", request);

        try {
            post.setEntity(new StringEntity(request, "UTF8"));
        } catch (UnsupportedCharsetException e) {
            // An unsupported charset name becomes an unchecked IllegalStateException, so the only
            // checked exception this method throws is IOException.
            throw new IllegalStateException();
        }

        HttpResponse myresponse = client.execute(post);

        BufferedReader responseStream = new BufferedReader(new InputStreamReader(myresponse.getEntity().getContent()));

        final StringBuffer response = new StringBuffer();
        String line;
        // readLine drops line terminators, so a reply of "[1,\n2]" is joined as "[1,2]"; JSON
        // parsing is unaffected by the lost newlines.
        while ((line = responseStream.readLine()) != null) {
            response.append(line);
        }
        responseStream.close();

        return response.toString();

    }

    /**
     * Only an IOException escapes, wrapped in ConnectorException; a protocol error, an unparsable
     * reply or any other exception is printed and yields an empty JSONArray.
     */
    JSONArray sendJson(final HttpPost post, final JSONArray request) throws ConnectorException {
        try {
            String responseAsString = sendRequest(post, request.toString());

            Logger.log(TAG, ":responseAsString:", responseAsString);
            return new JSONArray(responseAsString);

        }

        catch( final ClientProtocolException e) {
            e.printStackTrace();
        }
        catch( final IOException e) {
            e.printStackTrace();
            throw new ConnectorException( e );   // technical exception
        }

        catch( final JSONException e) {
            e.printStackTrace();
        }
        catch ( final Exception e ) {

            e.printStackTrace();
        }

        return new JSONArray();
    }

    String getContentType() {
        return "application/json";
    }

    private static final String TAG = "Connector - ";

    /**
     * Sent as the SDK version header, as the string "3".
     */
    private static final int SDK_VERSION = 3;
}
