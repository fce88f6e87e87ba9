/*
 * On click, asks the user to confirm logging off with a yes/no dialog built from string resources,
 * and hands the yes answer to LogoffPositiveClickListener.
 */
package app.account;

import android.app.AlertDialog;
import android.view.View;

import com.talbeto.boybot.PageAccount;
import com.talbeto.boybot.R;

public final class LogoffConfirmClickListener implements View.OnClickListener {

    public final PageAccount account;

    public LogoffConfirmClickListener(PageAccount account) {
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        String message = account.accountActivity.getString(R.string.config_account_logff_pulsante_msg);
        final AlertDialog.Builder builder = new AlertDialog.Builder(account.accountActivity);
        // setCancelable(false) stops back presses and outside taps from closing it, so the user
        // must pick a button; No only cancels the dialog through CancelDialogClickListener.
        final AlertDialog.Builder confirmDialog = builder.setTitle(account.accountActivity.getString(R.string.config_account_logoff_pulsante_eti)).setMessage(message).setCancelable(false)
                .setPositiveButton(account.accountActivity.getString(R.string.config_account_pulsante_si), new LogoffPositiveClickListener(account))
                .setNegativeButton(account.accountActivity.getString(R.string.config_account_pulsante_no), new CancelDialogClickListener());
        confirmDialog.show();
    }
}
