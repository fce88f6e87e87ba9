/*
 * On a successful account request, switches the account page to screen state 2 and shows a dialog
 * titled config_account_eti with the config_account_msg_verifica_email message. The response
 * object itself is never read.
 */
package app.account;

import com.android.volley.Response;
import com.talbeto.boybot.PageAccount;
import com.talbeto.boybot.R;

import dialogs.DialogHelper;

public final class AccountVerifyListener implements Response.Listener {
    public final PageAccount account;

    public AccountVerifyListener(PageAccount account) {
        this.account = account;
    }

    @Override
    public void onResponse(Object response) {
        account.setScreenState(2);
        DialogHelper.create(account.accountActivity,
                        account.accountActivity.getString(R.string.config_account_eti),
                        account.accountActivity.getString(R.string.config_account_msg_verifica_email))
                .show();
    }
}
