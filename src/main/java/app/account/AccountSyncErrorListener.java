/*
 * Reports a failed Volley sync request: it puts the account page back to screen state 2, then
 * shows a short toast; the error object itself is not inspected.
 */
package app.account;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talbeto.boybot.PageAccount;
import com.talbeto.boybot.R;

public final class AccountSyncErrorListener implements Response.ErrorListener {

    public final PageAccount account;

    public AccountSyncErrorListener(PageAccount account) {
        this.account = account;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        account.setScreenState(2);
        Toast.makeText(account.getApplicationContext(),
                account.accountActivity.getString(R.string.config_account_login_sync_errore),
                Toast.LENGTH_SHORT).show();
    }
}
