/*
 * Offers a rewarded video while MyApplication.counter is below maxRewardVideoDaily, and otherwise
 * explains the limit in a toast instead of requesting a video.
 */
package app.account;

import android.view.View;
import android.widget.Toast;

import com.talbeto.boybot.MainRewardVideoCallback;
import com.talbeto.boybot.MainActivity;
import com.talbeto.boybot.MyApplication;
import com.talbeto.boybot.R;

public final class RewardVideoClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public RewardVideoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A limit of 10 offers a video at counts 0 through 9. The toast replaces _NUM_ with the
        // limit.
        if (MyApplication.counter < AppConfig.getInstance().maxRewardVideoDaily) {
            ((MyApplication) activity.getApplication())
                    .showRewarded(activity, new MainRewardVideoCallback(activity));
        } else {
            // AppConfig.getInstance creates a default instance if none exists, so the limit is 10
            // before any fetch.
            Toast.makeText(activity.activity, activity.activity.getString(
                            R.string.fb_ricompense_video_descrizione_limite)
                    .replace("_NUM_", String.valueOf(AppConfig.getInstance().maxRewardVideoDaily)),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
