/*
 * Dismisses the dialog held in MainActivity's static dialog field on each click; keeps no state of
 * its own.
 */
package app.account;

import android.view.View;

import com.talbeto.boybot.MainActivity;

public final class DismissMainDialogClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        MainActivity.dialog.dismiss();
    }
}
