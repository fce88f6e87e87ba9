/*
 * Click handler that forwards each click, with its view, to the account page's
 * bttnCreaAccount_Click method.
 */
package app.account;

import android.view.View;

import com.talbeto.boybot.PageAccount;

public final class CreateAccountClickListener implements View.OnClickListener {

    public final PageAccount account;

    public CreateAccountClickListener(PageAccount account) {
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        account.bttnCreaAccount_Click(v);
    }
}
