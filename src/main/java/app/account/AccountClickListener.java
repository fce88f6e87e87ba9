package app.account;

import android.view.View;

import com.talbeto.boybot.PageAccount;
import com.talbeto.boybot.PreferenceUtils;

/** Click listener of the account button: shows screen state 0 when no account is stored, state 3 otherwise */
public final class AccountClickListener implements View.OnClickListener {

    private final PageAccount page;

    public AccountClickListener(PageAccount page) {
        this.page = page;
    }

    /**
     * An empty Utente_Account value, which is also the default when unset, means no account is
     * stored and selects state 0.
     */
    @Override
    public final void onClick(View view) {
        if (PreferenceUtils.stringPref(page.accountActivity, "Utente_Account", "", false, "").equals("")) {
            page.setScreenState(0);
        } else {
            page.setScreenState(3);
        }
    }
}
