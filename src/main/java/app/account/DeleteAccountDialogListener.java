/*
 * Asks for confirmation before an account is deleted. A click builds a dialog on the page's
 * activity whose yes button hands over to DeleteAccountConfirmListener and whose no button hands
 * over to CancelDialogClickListener.
 */
package app.account;

import android.app.AlertDialog;
import android.view.View;

import com.talbeto.boybot.PageAccount;
import com.talbeto.boybot.R;

/** Click listener on cancella account button: shows the confirmation dialog for deleting the account */
public final class DeleteAccountDialogListener implements View.OnClickListener {

    private final PageAccount page;

    public DeleteAccountDialogListener(PageAccount page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        String msg = page.accountActivity.getString(R.string.config_account_cancella_msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(page.accountActivity);
        builder.setTitle(page.accountActivity.getString(R.string.config_account_cancella_eti));
        // The dialog is not cancelable, so back presses and outside touches don't dismiss it, and
        // one of the two buttons must be chosen.
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(page.accountActivity.getString(R.string.config_account_pulsante_si), new DeleteAccountConfirmListener(page))
                .setNegativeButton(page.accountActivity.getString(R.string.config_account_pulsante_no), new CancelDialogClickListener())
                .show();
    }
}
