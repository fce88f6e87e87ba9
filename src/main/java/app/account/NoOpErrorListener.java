/*
 * Accepts any Volley error and does nothing, so failures pass silently.
 */
package app.account;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class NoOpErrorListener implements Response.ErrorListener {
    public void onErrorResponse(VolleyError error) {}
}
