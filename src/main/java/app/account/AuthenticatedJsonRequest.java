/*
 * GET request that LoginResponseListener uses to fetch account data. It parses the reply as a JSON
 * object for AccountResponseListener and adds the bearer token captured at construction to every
 * header map it builds.
 */
package app.account;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Bearer-authenticated JSON GET request.
 * Overrides {@link #getHeaders()} to attach Content-Type and Authorization headers.
 */
final class AuthenticatedJsonRequest extends JsonObjectRequest {

    private final String token;

    AuthenticatedJsonRequest(String url, AccountResponseListener responseListener, ResponseToastErrorListener errorListener, String token) {
        // The null request object means the GET carries no body.
        super(Request.Method.GET, url, null, responseListener, errorListener);
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        try {
            hashMap.put("Content-Type", "application/json; charset=UTF-8");
            hashMap.put("Authorization", "Bearer " + token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }
}
