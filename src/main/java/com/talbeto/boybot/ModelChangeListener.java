/*
 * Opens the model picker for the owning page with its current selectedModel, and sends the result
 * to a ModelPickerCallbackImpl bound to this listener.
 */
package com.talbeto.boybot;

import android.view.View;

public final class ModelChangeListener implements View.OnClickListener {
    public final PagePersonalizzazione page;

    public ModelChangeListener(PagePersonalizzazione pagePersonalizzazione) {
        this.page = pagePersonalizzazione;
    }

    @Override
    public final void onClick(View view) {
        PagePersonalizzazione.showModelsDialog(new ModelPickerCallbackImpl(this), page, page.selectedModel);
    }

}
