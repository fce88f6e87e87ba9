/*
 * Handles the day-15 reward button. If the day count given at construction is at least 15, or the
 * RewardD15 preference lookup returns true, it shows the reward label, hides the button, calls
 * PreferenceUtils for RewardD15 again with other arguments, and awards rewardDay15Xp from
 * AppConfig. Otherwise MainActivity reports the reward as unavailable for day 15.
 */
package app.account;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talbeto.boybot.MainActivity;
import com.talbeto.boybot.PreferenceUtils;
import com.talbeto.boybot.R;

public final class RewardDay15ClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final int day;
    public final TextView text;
    public final Button button;

    public RewardDay15ClickListener(MainActivity activity, int day, TextView text, Button button) {
        this.activity = activity;
        this.day = day;
        this.text = text;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // day is final and fixed when the listener is built, so this test changes only with a new
        // listener.
        if (day >= 15 || PreferenceUtils.boolPref(activity.activity, "RewardD15", false, false, false)) {
            //15 days message
            String testo = activity.activity.getString(R.string.fb_ricompense_giorno_eti) + " 15 \uD83C\uDF89";
            text.setText(testo);
            button.setVisibility(View.INVISIBLE);

            //Award xp
            PreferenceUtils.boolPref(activity.activity, "RewardD15", false, true, true);
            MainActivity.awardXp(activity, AppConfig.getInstance().rewardDay15Xp);
        } else {
            MainActivity.showRewardUnavailable(activity, 15);
        }
    }
}
