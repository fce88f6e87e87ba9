/*
 * Builds an authenticated POST request that sends a JSON string body and reports back only the
 * HTTP status code. Volley calls getHeaders, getBodyContentType and getBody to build the request,
 * then parseNetworkResponse turns the reply into the string handed to AccountRegisterListener;
 * errors go to AccountSessionErrorListener.
 */
package app.account;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public final class AuthStringRequest extends StringRequest {

    public final String token;
    public final String body;

    public AuthStringRequest(String url, AccountRegisterListener listener,
                             AccountSessionErrorListener errorListener,
                             String token, String body) {
        super(Request.Method.POST, url, listener, errorListener);
        this.token = token;
        this.body = body;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        try {
            headers.put("Content-Type", "application/json; charset=UTF-8");
            headers.put("Authorization", "Bearer " + token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body sends no payload; otherwise the string is encoded as UTF-8 bytes.
            return body == null ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException unused) {
            return null;
        }
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        // The reply body is discarded: a 201 reply, for example, reaches the listener as the
        // string 201.
        String responseString = response != null ? String.valueOf(response.statusCode) : "";
        return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
    }
}
