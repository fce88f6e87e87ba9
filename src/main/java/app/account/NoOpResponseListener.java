/*
 * Accepts any Volley string response and discards it without acting.
 */
package app.account;

import com.android.volley.Response;

public final class NoOpResponseListener implements Response.Listener<String> {
    @Override
    public void onResponse(String response) {}
}
