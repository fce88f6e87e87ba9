/*
 * Click listener that reads the Funzionalita feedback description and title strings from the
 * static PageInfo instance. It hands them to the feedback fragment's email sender as body and
 * subject.
 */
package com.talbeto.boybot;

import android.view.View;

public final class FunctionalityClickListener implements View.OnClickListener {
    public final PageInfo.PlaceholderFragment_Feedback feedback;

    public FunctionalityClickListener(PageInfo.PlaceholderFragment_Feedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public void onClick(View view) {
        String body = PageInfo.instance.getString(R.string.PivotPage_Info_Feedback_Funzionalita_desc);
        String oggetto = PageInfo.instance.getString(R.string.PivotPage_Info_Feedback_Funzionalita);
        feedback.sendFeedbackEmail(body, oggetto);
    }
}
