package app.account;

import android.content.DialogInterface;

import com.talbeto.boybot.PageAccount;

/**
 * Yes of the delete-account dialog. The app names no delete request on the server, so this removes
 * the account from this device (token, e-mail, password, sync flag) and shows the start state.
 */
public final class DeleteAccountConfirmListener implements DialogInterface.OnClickListener {

    public final PageAccount account;

    public DeleteAccountConfirmListener(PageAccount account) {
        this.account = account;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PageAccount.clearStoredAccount(account);
        account.setScreenState(0);
    }
}
