/*
 * Reacts to the model picker on the personalization page. After a pick, the chat page refreshes
 * its XP label and returns to the neutral animation; closing the dialog only refreshes the label.
 */
package com.talbeto.boybot;

import app.listadapter.ModelListAdapter;

public final class PersonalizationListener implements PagePersonalizzazione.ModelPickerCallback {
    public final PageChat chat;

    public PersonalizationListener(PageChat chat) {
        this.chat = chat;
    }

    @Override
    public void onModelPicked(ModelListAdapter.ModelItem selected) {

        chat.updateXpLabel();
        chat.setAnimation("animazione_neutral");
    }
    @Override
    public void onDialogClosed() {
        chat.updateXpLabel();
    }

}
