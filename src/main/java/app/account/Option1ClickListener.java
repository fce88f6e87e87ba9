/*
 * Switches between two tab-and-panel pairs. The selectedTab pair gets the black_overlay background
 * at full opacity and a visible panel, and the other pair gets gnt_gray at 40% opacity and an
 * invisible panel. It then sets MainActivity.pageIndex to 1, which SubscriptionDialogClickListener
 * reads to buy "subscription_year" instead of "subscription_month".
 */
package app.account;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.talbeto.boybot.MainActivity;
import com.talbeto.boybot.R;

public final class Option1ClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final View selectedTab;
    public final View selectedPanel;
    public final View otherTab;
    public final View otherPanel;

    public Option1ClickListener(MainActivity activity, View selectedTab, View selectedPanel,
                                View otherTab, View otherPanel) {
        this.activity = activity;
        this.selectedTab = selectedTab;
        this.selectedPanel = selectedPanel;
        this.otherTab = otherTab;
        this.otherPanel = otherPanel;
    }

    @Override
    public void onClick(View v) {
        // Each click rebuilds both drawables from resources instead of caching them, so the colors
        // always match the current resources.
        Drawable background = activity.getResources().getDrawable(R.color.black_overlay);
        this.selectedTab.setBackground(background);
        this.selectedTab.setAlpha(1.0F);
        this.selectedPanel.setVisibility(View.VISIBLE);

        background = activity.getResources().getDrawable(R.color.gnt_gray);
        this.otherTab.setBackground(background);
        this.otherTab.setAlpha(0.4F);
        this.otherPanel.setVisibility(View.INVISIBLE);

        activity.pageIndex = 1;
    }
}
