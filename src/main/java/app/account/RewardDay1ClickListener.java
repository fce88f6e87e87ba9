/*
 * Handles the day-1 reward button. A claim succeeds when the reached day given at construction is
 * at least 1 or the RewardD1 flag is already set; it then shows the claimed label, hides the
 * button, sets the flag and awards the fixed first-days XP amount. Otherwise, MainActivity shows
 * the unavailable message for day 1.
 */
package app.account;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talbeto.boybot.MainActivity;
import com.talbeto.boybot.PreferenceUtils;
import com.talbeto.boybot.R;

/**
 * Reward click listener for day 1: claims the reward and awards XP when day 1 is reached or the
 * RewardD1 flag is set, otherwise reports the reward as not available.
 */
public final class RewardDay1ClickListener implements View.OnClickListener {

    private final MainActivity activity;
    private final int rewardDay;
    private final TextView messageView;
    private final Button claimButton;

    public RewardDay1ClickListener(MainActivity activity, int rewardDay, TextView messageView, Button claimButton) {
        this.activity = activity;
        this.rewardDay = rewardDay;
        this.messageView = messageView;
        this.claimButton = claimButton;
    }

    @Override
    public final void onClick(View view) {
        // Example: rewardDay 0 with the flag unset takes the unavailable path, while rewardDay 3
        // claims.
        if (rewardDay >= 1 || PreferenceUtils.boolPref(activity.activity, "RewardD1", false, false, false)) {
            String claimedText = activity.activity.getString(R.string.fb_ricompense_giorno_eti) + " 1 \uD83C\uDF89";
            messageView.setText(claimedText);
            claimButton.setVisibility(View.INVISIBLE);
            // Stores true under RewardD1, so later checks pass through the flag.
            PreferenceUtils.boolPref(activity.activity, "RewardD1", false, true, true);
            MainActivity.awardXp(activity, AppConfig.getInstance().rewardFirst6DaysXp);
            return;
        }
        MainActivity.showRewardUnavailable(activity, 1);
    }
}
