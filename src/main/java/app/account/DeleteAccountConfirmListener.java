/*
 * Sends an authenticated HTTP DELETE to the account endpoint through the app's Volley queue when
 * the dialog's confirm button is pressed. While the page reports no connection, nothing is sent.
 * Once a request is sent, its reply handlers update the page.
 */
package app.account;

import android.content.DialogInterface;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.talbeto.boybot.MyApplication;
import com.talbeto.boybot.PageAccount;
import com.talbeto.boybot.PreferenceUtils;
import com.talbeto.boybot.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Yes of the delete-account dialog: asks the server to delete the account of the stored token. Only
 * a successful reply forgets the account on this device and shows the start state; an error reply
 * shows the session-error toast.
 */
public final class DeleteAccountConfirmListener implements DialogInterface.OnClickListener {

    public final PageAccount account;

    public DeleteAccountConfirmListener(PageAccount account) {
        this.account = account;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without a connection, no request is queued and the click only shows the toast.
        if (!account.connected) {
            Toast.makeText(account.accountActivity, account.accountActivity.getString(R.string.Config_account_registrazione_msg_errore_connessione), Toast.LENGTH_LONG).show();
            return;
        }
        // The token is read once, at click time, and kept final so that the anonymous request
        // below can put it in its header.
        final String token = PreferenceUtils.stringPref(account.accountActivity, "AccountToken", "", false, "");
        String url = account.getResources().getString(R.string.api_host) + account.getResources().getString(R.string.api_account);
        StringRequest deleteRequest = new StringRequest(Request.Method.DELETE, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response body is not read; any successful reply clears the account.
                PageAccount.clearStoredAccount(account);
                account.setScreenState(0);
            }
        }, new AccountSessionErrorListener(account)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        MyApplication.requestQueue(account).add(deleteRequest);
    }
}
