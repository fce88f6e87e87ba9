package common;

import android.view.View;
import android.widget.AdapterView;

import com.talbeto.boybot.PagePrivacy;

/**
 * The data-analysis choice of the privacy screen: position 0 (agree) or 1 (disagree) becomes the
 * page's dataConsent. Outside GDPR the page keeps the 0 that bindViews set.
 */
public final class AnalysisSelectionListener implements AdapterView.OnItemSelectedListener {
    public final PagePrivacy page;

    public AnalysisSelectionListener(PagePrivacy page) {
        this.page = page;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (page.gdprApplicable)
            page.dataConsent = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
