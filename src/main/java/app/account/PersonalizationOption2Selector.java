/*
 * Same as the first option selector, but the caller passes the cards in swapped roles. The card
 * given as highlighted is shown at full opacity with its check, the other is dimmed to 0.4 alpha
 * with its check hidden, and choice 2 is stored.
 */
package app.account;

import android.app.Activity;
import android.view.View;

import com.talbeto.boybot.PagePersonalizzazione;
import com.talbeto.boybot.R;

public final class PersonalizationOption2Selector implements View.OnClickListener {

    public final View highlightedCard;
    public final Activity activity;
    public final View highlightedCheck;
    public final View dimmedCard;
    public final View dimmedCheck;

    public PersonalizationOption2Selector(View highlightedCard, Activity activity, View highlightedCheck, View dimmedCard, View dimmedCheck) {
        this.highlightedCard = highlightedCard;
        this.activity = activity;
        this.highlightedCheck = highlightedCheck;
        this.dimmedCard = dimmedCard;
        this.dimmedCheck = dimmedCheck;
    }

    @Override
    public void onClick(View v) {
        highlightedCard.setBackground(activity.getResources().getDrawable(R.color.black_overlay));
        highlightedCard.setAlpha(1f);
        highlightedCheck.setVisibility(View.VISIBLE);
        dimmedCard.setBackground(activity.getResources().getDrawable(R.color.gnt_gray));
        dimmedCard.setAlpha(.4f);
        dimmedCheck.setVisibility(View.INVISIBLE);
        // Any value other than 1, this one included, makes SubscriptionPurchaseClickListener buy
        // the monthly product.
        PagePersonalizzazione.defaultFlag = 2;
   }



}
