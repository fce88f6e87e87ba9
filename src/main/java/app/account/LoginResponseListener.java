/*
 * First step of the account sync chain. The login reply, with the e-mail added, is kept as a body
 * string, its token is saved under AccountToken, and a bearer GET to the my-account endpoint is
 * queued. That reply goes to AccountResponseListener, which reads this object's context, create
 * flag and stored power-ups, and a failure goes to ResponseToastErrorListener.
 */
package app.account;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.talbeto.boybot.PreferenceUtils;
import com.talbeto.boybot.R;

import org.json.JSONObject;

/**
 * Login response listener: stores the token and requests the account data (with e-mail added).
 */
public final class LoginResponseListener implements Response.Listener<JSONObject> {

    private final String email;
    final Context context;
    final Boolean createAccount;
    /** The stored power-up list, merged into the server list when downloading. */
    final String storedPowerUps;
    private final RequestQueue queue;

    public LoginResponseListener(String email, Context context, Boolean createAccount, String storedPowerUps, RequestQueue queue) {
        this.email = email;
        this.context = context;
        this.createAccount = createAccount;
        this.storedPowerUps = storedPowerUps;
        this.queue = queue;
    }

    @Override
    public final void onResponse(JSONObject response) {
        Context activityContext = context;
        try {
            // The e-mail is added before toString, so the body passed on carries the e-mail along
            // with the token.
            response.put("email", email);
            String body = response.toString();
            // A reply without a token throws here and the exception is printed, so nothing is
            // stored or queued.
            String token = response.getString("token");
            PreferenceUtils.stringPref(activityContext, "AccountToken", "", true, token);
            String url = activityContext.getString(R.string.api_host) + activityContext.getString(R.string.api_my_account);
            AuthenticatedJsonRequest jsonObjectRequest = new AuthenticatedJsonRequest(
                    url,
                    new AccountResponseListener(this, body, token),
                    new ResponseToastErrorListener(this),
                    token);
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
