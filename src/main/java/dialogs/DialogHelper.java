package dialogs;

import android.app.AlertDialog;
import android.content.Context;

/** The plain message dialog with one OK button. */
public final class DialogHelper {
    public static AlertDialog create(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        if (title != null && !title.isEmpty()) builder.setTitle(title);
        return builder.create();
    }
}
