/*
 * Checks the address in the reset field. If it is valid, a confirmation dialog opens whose yes
 * button runs PasswordResetClickListener for this page and whose no button just cancels the
 * dialog; an invalid address only shows a toast.
 */
package app.account;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.talbeto.boybot.PageAccount;
import com.talbeto.boybot.R;

/**
 * Click listener for resetPasswordButton: validates e-mail then shows confirmation dialog.
 */
public final class ResetPasswordClickListener implements View.OnClickListener {

    private final PageAccount page;

    public ResetPasswordClickListener(PageAccount page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        if (PageAccount.isValidEmail(page.resetEmailField.getText().toString())) {
            String msg = page.accountActivity.getString(R.string.config_account_reset_password_msg);
            AlertDialog.Builder builder = new AlertDialog.Builder(page.accountActivity);
            builder.setTitle(page.accountActivity.getString(R.string.config_account_reset_password_eti));
            // The dialog is not cancelable, so it closes only through one of its two buttons.
            builder.setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(page.accountActivity.getString(R.string.config_account_pulsante_si), new PasswordResetClickListener(page))
                    .setNegativeButton(page.accountActivity.getString(R.string.config_account_pulsante_no), new CancelDialogListener())
                    .show();
        } else {
            // Nothing is sent and no dialog appears when the address fails validation.
            Toast.makeText(page.getApplicationContext(), page.accountActivity.getString(R.string.config_account_msg_email_non_valida), Toast.LENGTH_SHORT).show();
        }
    }
}
