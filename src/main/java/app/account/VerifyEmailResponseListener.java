/*
 * Volley success callback for email verification. It ignores the response body, moves the account
 * page to screen state 2, then shows the verify-email message as a short toast.
 */
package app.account;

import android.widget.Toast;

import com.android.volley.Response;
import com.talbeto.boybot.PageAccount;
import com.talbeto.boybot.R;

public final class VerifyEmailResponseListener implements Response.Listener<String> {

    public final PageAccount account;

    public VerifyEmailResponseListener(PageAccount account) {
        this.account = account;
    }

    @Override
    public void onResponse(String response) {
        account.setScreenState(2);
        // User message
        Toast.makeText(account.getApplicationContext(),
                account.accountActivity.getString(R.string.config_account_msg_verifica_email),
                Toast.LENGTH_SHORT).show();
    }
}
