/*
 * Click handler for a bug report: it reads the bug description and subject strings through the
 * static PageInfo instance and passes them to the feedback fragment's sendFeedbackEmail.
 */
package com.talbeto.boybot;

import android.view.View;

public final class BugsClickListener implements View.OnClickListener {
    public final PageInfo.PlaceholderFragment_Feedback feedback;

    public BugsClickListener(PageInfo.PlaceholderFragment_Feedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public void onClick(View view) {
        String body = PageInfo.instance.getString(R.string.PivotPage_Info_Feedback_Bugs_desc);
        String oggetto = PageInfo.instance.getString(R.string.PivotPage_Info_Feedback_Bugs);
        feedback.sendFeedbackEmail(body, oggetto);
    }
}
