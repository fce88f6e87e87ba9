/*
 * Reports a failed account data request with a short, fixed English toast shown in the login
 * listener's context; the error itself is not read.
 */
package app.account;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Shows a toast when the account data request fails. */
final class ResponseToastErrorListener implements Response.ErrorListener {

    private final LoginResponseListener owner;

    ResponseToastErrorListener(LoginResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        Toast.makeText(owner.context, "Response getting error.", Toast.LENGTH_SHORT).show();
    }
}
