/*
 * Dialog button handler that asks the server to reset the password for the address typed in the
 * reset field. It builds a GET URL from string resources and the encoded address, then queues a
 * Volley StringRequest. On success it clears the stored account, returns the page to screen state
 * 0 and shows a confirmation dialog; on failure it shows a short toast.
 */
package app.account;

import android.content.DialogInterface;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talbeto.boybot.MyApplication;
import com.talbeto.boybot.PageAccount;
import com.talbeto.boybot.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import dialogs.DialogHelper;

public final class PasswordResetClickListener implements DialogInterface.OnClickListener {

    public final PageAccount account;

    public PasswordResetClickListener(PageAccount account) {
        this.account = account;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String username = account.resetEmailField.getText().toString();
        try {
            // Encode the address so it cannot add query parameters
            username = URLEncoder.encode(username, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch should not run; if it did, the raw typed
            // text would go into the URL.
            e.printStackTrace();
        }
        String resetUrl = account.getResources().getString(R.string.api_host)
                + account.getResources().getString(R.string.api_reset_password) + username + "&app=" + account.getResources().getString(R.string.api_app);
        StringRequest resetRequest = new StringRequest(Request.Method.GET, resetUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response body is not read, so any successful reply clears the stored
                        // account before the screen state changes.
                        PageAccount.clearStoredAccount(account);
                        account.setScreenState(0);

                        DialogHelper
                                .create(account.accountActivity, account.accountActivity.getString(R.string.config_account_reset_password_eti),
                                        account.accountActivity.getString(R.string.config_account_reset_avvenuto_msg))
                                .show();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(account.getApplicationContext(),
                        account.accountActivity.getString(R.string.config_account_reset_errore),
                        Toast.LENGTH_SHORT).show();
            }
        });

        // Implement Volley request queue
        RequestQueue requestQueue = MyApplication.requestQueue(account);
        requestQueue.add(resetRequest);
    }
}
