/*
 * Click handler for translation feedback: it reads the translation description and subject strings
 * through the static PageInfo instance and hands them to the feedback fragment's
 * sendFeedbackEmail.
 */
package com.talbeto.boybot;

import android.view.View;

public final class TranslationClickListener implements View.OnClickListener {
    public final PageInfo.PlaceholderFragment_Feedback feedback;

    public TranslationClickListener(PageInfo.PlaceholderFragment_Feedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public void onClick(View view) {
        String body = PageInfo.instance.getString(R.string.PivotPage_Info_Feedback_Traduzione_desc);
        String oggetto = PageInfo.instance.getString(R.string.PivotPage_Info_Feedback_Traduzione);
        feedback.sendFeedbackEmail(body, oggetto);
    }
}
