/*
 * Handles a failed Volley account request by switching the account page to screen state 1 and
 * showing the config_account_msg_servizio_non_disponibile string as a short toast. When the error
 * carries a reply body, it decodes the body as UTF-8 and reads its "title" field. A body that is
 * not JSON or has no "title" is swallowed, so the toast still appears.
 */
package app.account;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talbeto.boybot.PageAccount;
import com.talbeto.boybot.R;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountErrorListener implements Response.ErrorListener {
    public final PageAccount account;

    public AccountErrorListener(PageAccount account) {
        this.account = account;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        account.setScreenState(1);
        try {
            // networkResponse is null for errors that carry no HTTP reply, so these checks keep
            // the decode step from throwing.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                String str = new String(error.networkResponse.data, "utf-8");
                new JSONObject(str).getString("title");
            }
        } catch (JSONException ignored) {
        } catch (UnsupportedEncodingException ignored2) {
        }
        Toast.makeText(account.accountActivity,
                account.accountActivity.getString(R.string.config_account_msg_servizio_non_disponibile), Toast.LENGTH_SHORT).show();
    }
}
