/*
 * Handles a failed Volley request: it logs the error, adds penalty to the batteryLevel preference
 * and sets replyText to an empty string, as for a reply without choices.
 */
package com.talbeto.boybot.model.droid;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talbeto.boybot.PreferenceUtils;

public final class VolleyErrorListener implements Response.ErrorListener {
    public final DroidViewModel viewModel;
    public final Context context;
    public final int penalty;

    public VolleyErrorListener(DroidViewModel viewModel, Context context, int penalty) {
        this.viewModel = viewModel;
        this.context = context;
        this.penalty = penalty;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e(viewModel.logTag, "Volley error " + error);
        // The Boolean.FALSE call yields the current value; the Boolean.TRUE call receives the sum,
        // e.g. 40 and penalty 5 give 45.
        int battery = PreferenceUtils.intPref(context, "batteryLevel", 0, Boolean.FALSE, 0) + penalty;
        PreferenceUtils.intPref(context, "batteryLevel", 0, Boolean.TRUE, battery);
        viewModel.replyText.setValue("");
    }
}
