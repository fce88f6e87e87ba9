package app.account;

import android.content.DialogInterface;

import com.talbeto.boybot.PageAccount;

/** Yes of the log-off dialog: forgets the stored account, as the password reset does, and shows the start state. */
public final class LogoffPositiveClickListener implements DialogInterface.OnClickListener {

    public final PageAccount account;

    public LogoffPositiveClickListener(PageAccount account) {
        this.account = account;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PageAccount.clearStoredAccount(account);
        account.setScreenState(0);
    }
}
