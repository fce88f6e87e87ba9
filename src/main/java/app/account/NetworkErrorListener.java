package app.account;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Minimal error listener that only decodes the error response body. */
public final class NetworkErrorListener implements Response.ErrorListener {

    public NetworkErrorListener() {
    }

    /**
     * A missing network response or a decoding failure is caught and only printed. Nothing is
     * shown to the user.
     */
    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        try {
            new String(volleyError.networkResponse.data, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
