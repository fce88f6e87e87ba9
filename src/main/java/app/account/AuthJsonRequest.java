/*
 * Builds an authenticated GET request whose JSON reply goes to an XpSyncResponseListener and whose
 * failure goes to an AccountSyncErrorListener.
 */
package app.account;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

public final class AuthJsonRequest extends JsonObjectRequest {

    public final String token;

    public AuthJsonRequest(String url, XpSyncResponseListener listener,
                           AccountSyncErrorListener errorListener, String token) {
        // The null argument means no request body is sent.
        super(Request.Method.GET, url, null, listener, errorListener);
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        try {
            headers.put("Content-Type", "application/json; charset=UTF-8");
            // A null token yields the header value Bearer null.
            headers.put("Authorization", "Bearer " + token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }
}
