/*
 * Closes the static MainActivity.dialog, which must be non-null, and opens PagePotenziamenti using
 * the activity's activity field as the Intent's context.
 */
package app.account;

import android.content.Intent;
import android.view.View;

import com.talbeto.boybot.MainActivity;
import com.talbeto.boybot.PagePotenziamenti;

public final class OpenPotenziamentiClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public OpenPotenziamentiClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.dialog.dismiss();
        activity.startActivity(new Intent(activity.activity, PagePotenziamenti.class));
    }
}
