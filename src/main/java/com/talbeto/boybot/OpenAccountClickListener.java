/*
 * Click handler that opens the PageAccount screen, building the intent with the shared
 * configurazione instance as context and launching it from the held account fragment.
 */
package com.talbeto.boybot;

import android.content.Intent;
import android.view.View;

public final class OpenAccountClickListener implements View.OnClickListener {

    public final configurazione.PlaceholderFragmentAccount accountFragment;

    public OpenAccountClickListener(configurazione.PlaceholderFragmentAccount accountFragment) {
        this.accountFragment = accountFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(configurazione.instance, PageAccount.class);
        accountFragment.startActivity(intent);
    }
}
