/*
 * Volley error callback that reports a failed activation-email request with a short, fixed English
 * toast.
 */
package app.account;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talbeto.boybot.PageAccount;

public final class ActivationEmailErrorListener implements Response.ErrorListener {

    public final PageAccount account;

    public ActivationEmailErrorListener(PageAccount account) {
        this.account = account;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The VolleyError is not inspected, so every failure, whether network or server, gives the
        // same message.
        Toast.makeText(account.getApplicationContext(),
                "Service activation email error.",
                Toast.LENGTH_SHORT).show();
    }
}
