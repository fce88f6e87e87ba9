/*
 * Dismisses the static MainActivity.dialog on click, so that field must be assigned before this
 * listener fires.
 */
package app.account;

import android.view.View;

import com.talbeto.boybot.MainActivity;

public final class DismissWaitDialogListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        MainActivity.dialog.dismiss();
    }
}
