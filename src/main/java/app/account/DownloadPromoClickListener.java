package app.account;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talbeto.boybot.MainActivity;

/**
 * Download button of the offline promo dialog: closes the shared dialog and opens the store page of
 * the maker's apps (the same page as the menu's voceRoboBot), on the web when no store app handles it.
 */
public final class DownloadPromoClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public DownloadPromoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.dialog.dismiss();
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=YOUR_DEVELOPER_ID"));
        goToMarket.setFlags(goToMarket.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
        }
    }
}
