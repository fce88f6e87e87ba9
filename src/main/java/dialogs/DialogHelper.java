package dialogs;

import android.app.AlertDialog;
import android.content.Context;

/** The plain message dialog with one OK button. */
public final class DialogHelper {
    public static AlertDialog create(Context context, String title, String message) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
