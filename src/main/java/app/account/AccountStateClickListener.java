/*
 * Click handler that, on any click, puts the given account page into screen state 0 without
 * reading the clicked view.
 */
package app.account;

import android.view.View;

import com.talbeto.boybot.PageAccount;

public final class AccountStateClickListener implements View.OnClickListener {

    public final PageAccount account;

    public AccountStateClickListener(PageAccount account) {
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        account.setScreenState(0);
    }
}
