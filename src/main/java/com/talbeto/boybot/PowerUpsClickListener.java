/*
 * Click listener that starts PagePotenziamenti from the held activity with a plain explicit intent
 * carrying no extras.
 */
package com.talbeto.boybot;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** Opens the store (power-ups) page. */
public final class PowerUpsClickListener implements View.OnClickListener {
    public final Activity activity;

    public PowerUpsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, PagePotenziamenti.class));
    }
}
