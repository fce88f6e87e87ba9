/*
 * Handles a successful Volley response to the account registration request: it moves the account
 * page to screen state 3 and shows a short toast from a string resource.
 */
package app.account;

import android.widget.Toast;

import com.android.volley.Response;
import com.talbeto.boybot.PageAccount;
import com.talbeto.boybot.R;

public final class AccountRegisterListener implements Response.Listener<String> {

    public final PageAccount account;

    public AccountRegisterListener(PageAccount account) {
        this.account = account;
    }

    @Override
    public void onResponse(String response) {
        // The response text is ignored; reaching this method is itself the success signal.
        account.setScreenState(3);
        Toast.makeText(account.getApplicationContext(),
                account.accountActivity.getString(
                        R.string.Config_account_registrazione_msg_sincronizzazioneAvviata),
                Toast.LENGTH_SHORT).show();
    }
}
