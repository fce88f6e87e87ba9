/*
 * On each click, sets the held account page to screen state 4, matching
 * AccountStateLoggedOffClickListener; the view argument goes unused.
 */
package app.account;

import android.view.View;

import com.talbeto.boybot.PageAccount;

public final class AccountStateSignedOutClickListener implements View.OnClickListener {

    public final PageAccount account;

    public AccountStateSignedOutClickListener(PageAccount account) {
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        account.setScreenState(4);
    }
}
