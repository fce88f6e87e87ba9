/*
 * Closes the dialog held in the static MainActivity.dialog field when clicked.
 */
package app.account;

import android.view.View;

import com.talbeto.boybot.MainActivity;

public final class DismissClickListener implements View.OnClickListener {
    public void onClick(View v) {
        MainActivity.dialog.dismiss();
    }
}
