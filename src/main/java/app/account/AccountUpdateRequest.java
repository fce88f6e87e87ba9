/*
 * POST request that AccountResponseListener uses to upload progress. The body is the JSON string
 * given at construction, sent as UTF-8, and the result passed to the listener is the HTTP status
 * code as text rather than the response body.
 */
package app.account;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Bearer-authenticated JSON POST request that sends the account body and returns the
 * response status code as its result.
 */
final class AccountUpdateRequest extends StringRequest {

    /**
     * Its token is read each time the headers are built.
     */
    private final AccountResponseListener responseListener;
    private final String body;

    AccountUpdateRequest(
            AccountResponseListener responseListener,
            String url,
            NoOpResponseListener listener,
            NoOpErrorListener errorListener,
            String body) {
        super(Method.POST, url, listener, errorListener);
        this.responseListener = responseListener;
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body yields no bytes, so the POST then carries no content.
            return body == null ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        try {
            hashMap.put("Content-Type", "application/json; charset=UTF-8");
            // The header value takes the form "Bearer " followed by the token.
            hashMap.put("Authorization", "Bearer " + responseListener.token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
        // Example: a 200 reply yields "200", and a null response yields "".
        return Response.success(
                networkResponse != null ? String.valueOf(networkResponse.statusCode) : "",
                HttpHeaderParser.parseCacheHeaders(networkResponse));
    }
}
