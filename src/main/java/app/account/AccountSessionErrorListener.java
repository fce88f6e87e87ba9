/*
 * Reports a failed Volley session request by showing a short toast on the account page; the error
 * details are ignored and the screen state is left as it was.
 */
package app.account;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talbeto.boybot.PageAccount;
import com.talbeto.boybot.R;

public final class AccountSessionErrorListener implements Response.ErrorListener {

    public final PageAccount account;

    public AccountSessionErrorListener(PageAccount account) {
        this.account = account;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(account.getApplicationContext(),
                account.accountActivity.getString(R.string.config_account_msg_sessione_errore),
                Toast.LENGTH_SHORT).show();
    }
}
