/*
 * Forwards a click to PageAccount.bttnLogin_Click and passes the clicked view through, so the
 * login handling stays on the account page.
 */
package app.account;

import android.view.View;

import com.talbeto.boybot.PageAccount;

public final class LoginClickListener implements View.OnClickListener {
    public final PageAccount account;

    public LoginClickListener(PageAccount account) {
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        this.account.bttnLogin_Click(v);
    }
}
