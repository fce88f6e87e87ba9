/*
 * Volley POST request that sends a string body as UTF-8 JSON and reports the outcome to an
 * AccountVerifyListener or an AccountErrorListener. Its parsed result is the status code as text,
 * e.g. "200", together with cache headers parsed from the response.
 */
package app.account;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

public final class JsonPostRequest extends StringRequest {
    public final String body;

    public JsonPostRequest(String url, AccountVerifyListener listener,
                           AccountErrorListener errorListener, String body) {
        super(Request.Method.POST, url, listener, errorListener);
        this.body = body;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body, or an encoding failure, returns null, and Volley then writes no request
        // body.
        byte[] bytes = null;
        try {
            String str = this.body;
            if (str != null) {
                bytes = str.getBytes("utf-8");
            }
        } catch (UnsupportedEncodingException ignored) {
        }
        return bytes;
    }

    // the response body is replaced by the HTTP status code
    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String str = "";
        // A null response yields the empty string instead of a status code.
        if (response != null) {
            str = String.valueOf(response.statusCode);
        }
        return com.android.volley.Response.success(str,
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
