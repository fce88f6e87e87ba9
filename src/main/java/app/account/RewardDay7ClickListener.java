/*
 * Handles the day-7 reward button. If the day count given at construction is at least 7, or the
 * RewardD7 preference lookup returns true, it shows the reward label, hides the button, calls
 * PreferenceUtils for RewardD7 again with other arguments, and awards rewardDay7Xp from AppConfig.
 * Otherwise MainActivity reports the reward as unavailable for day 7.
 */
package app.account;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talbeto.boybot.MainActivity;
import com.talbeto.boybot.PreferenceUtils;
import com.talbeto.boybot.R;

public final class RewardDay7ClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final int day;
    public final TextView text;
    public final Button button;

    public RewardDay7ClickListener(MainActivity activity, int day, TextView text, Button button) {
        this.activity = activity;
        this.day = day;
        this.text = text;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // day is final and fixed when the listener is built, so this test changes only with a new
        // listener.
        if (day >= 7 || PreferenceUtils.boolPref(activity.activity, "RewardD7", false, false, false)) {
            //7 days message
            String testo = activity.activity.getString(R.string.fb_ricompense_giorno_eti) + " 7 \uD83C\uDF89";
            text.setText(testo);
            button.setVisibility(View.INVISIBLE);

            //Award xp
            PreferenceUtils.boolPref(activity.activity, "RewardD7", false, true, true);
            MainActivity.awardXp(activity, AppConfig.getInstance().rewardDay7Xp);

        } else {
            MainActivity.showRewardUnavailable(activity, 7);

        }
    }
}
