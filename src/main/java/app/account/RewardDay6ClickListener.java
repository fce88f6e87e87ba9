/*
 * Handles the day-6 reward button. If the day count given at construction is at least 6, or the
 * RewardD6 preference lookup returns true, it shows the reward label, hides the button, calls
 * PreferenceUtils for RewardD6 again with other arguments, and awards XP. Otherwise MainActivity
 * reports the reward as unavailable for day 6.
 */
package app.account;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talbeto.boybot.MainActivity;
import com.talbeto.boybot.PreferenceUtils;
import com.talbeto.boybot.R;

public final class RewardDay6ClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final int day;
    public final TextView text;
    public final Button button;

    public RewardDay6ClickListener(MainActivity activity, int day, TextView text, Button button) {
        this.activity = activity;
        this.day = day;
        this.text = text;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (day >= 6 || PreferenceUtils.boolPref(activity.activity, "RewardD6", false, false, false)) {
            //6 days message
            String testo = activity.activity.getString(R.string.fb_ricompense_giorno_eti) + " 6 \uD83C\uDF89";
            text.setText(testo);
            button.setVisibility(View.INVISIBLE);

            //Award xp
            PreferenceUtils.boolPref(activity.activity, "RewardD6", false, true, true);
            // The amount is AppConfig's rewardFirst6DaysXp, the same field the day-5 listener
            // awards.
            MainActivity.awardXp(activity, AppConfig.getInstance().rewardFirst6DaysXp);
        } else {
            MainActivity.showRewardUnavailable(activity, 6);
        }
    }
}
