package com.talbeto.boybot;

import android.view.View;

public final class CancelSubscriptionClickListener implements View.OnClickListener {
    public final PageInfo.PlaceholderFragment_Feedback feedback;

    public CancelSubscriptionClickListener(PageInfo.PlaceholderFragment_Feedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public void onClick(View view) {
        String body = PageInfo.instance.getString(R.string.PivotPage_Info_Feedback_Funzionalita_desc);
        String oggetto = PageInfo.instance.getString(R.string.PivotPage_Info_Feedback_Funzionalita);
        feedback.sendFeedbackEmail(body, oggetto);
    }
}
