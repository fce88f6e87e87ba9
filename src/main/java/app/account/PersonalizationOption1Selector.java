/*
 * Click handler for the first of two option cards. It shows its own card at full opacity with its
 * check visible, dims the other card to 0.4 alpha with its check hidden, and records choice 1 in
 * PagePersonalizzazione.defaultFlag.
 */
package app.account;

import android.app.Activity;
import android.view.View;

import com.talbeto.boybot.PagePersonalizzazione;
import com.talbeto.boybot.R;

public final class PersonalizationOption1Selector implements View.OnClickListener {

    public final View highlightedCard;
    public final Activity activity;
    public final View highlightedCheck;
    public final View dimmedCard;
    public final View dimmedCheck;

    public PersonalizationOption1Selector(View highlightedCard, Activity activity, View highlightedCheck, View dimmedCard, View dimmedCheck) {
        this.highlightedCard = highlightedCard;
        this.activity = activity;
        this.highlightedCheck = highlightedCheck;
        this.dimmedCard = dimmedCard;
        this.dimmedCheck = dimmedCheck;
    }

    @Override
    public void onClick(View v) {
        // Backgrounds come from color resources loaded as drawables.
        highlightedCard.setBackground(activity.getResources().getDrawable(R.color.black_overlay));
        highlightedCard.setAlpha(1f);
        highlightedCheck.setVisibility(View.VISIBLE);
        dimmedCard.setBackground(activity.getResources().getDrawable(R.color.gnt_gray));
        dimmedCard.setAlpha(.4f);
        dimmedCheck.setVisibility(View.INVISIBLE);
        // SubscriptionPurchaseClickListener reads this flag; a value of 1 makes it buy the yearly
        // product.
        PagePersonalizzazione.defaultFlag = 1;
    }


}
