/*
 * Applies the outcome of the model picker opened by ModelChangeListener to that listener's page. A
 * pick updates the page's selectedModel, its "(model N)" label, the preview image and the touch
 * animation video, then refreshes the XP label. Closing the dialog only refreshes the XP label.
 */
package com.talbeto.boybot;

import android.widget.ImageView;
import android.widget.TextView;

import app.listadapter.ModelListAdapter;
import util.ResourceHelper;

public final class ModelPickerCallbackImpl implements PagePersonalizzazione.ModelPickerCallback {
    public final ModelChangeListener listener;

    public ModelPickerCallbackImpl(ModelChangeListener modelChangeListener) {
        this.listener = modelChangeListener;
    }

    @Override
    public final void onModelPicked(ModelListAdapter.ModelItem modelItem) {
        PagePersonalizzazione pagePersonalizzazione = this.listener.page;
        // Stored first because the label, the drawable name and playModelVideo all read
        // selectedModel, and playModelVideo uses it instead of the saved preference whenever it is
        // positive.
        pagePersonalizzazione.selectedModel = modelItem.id;
        TextView textView = pagePersonalizzazione.modelIdLabel;
        StringBuilder labelBuilder = new StringBuilder();
        labelBuilder.append("(model ");
        labelBuilder.append(pagePersonalizzazione.selectedModel);
        labelBuilder.append(")");
        textView.setText(labelBuilder.toString());
        ImageView imageView = (ImageView) pagePersonalizzazione.findViewById(R.id.imgHackBot);
        StringBuilder drawableNameBuilder = new StringBuilder();
        drawableNameBuilder.append("model_");
        drawableNameBuilder.append(pagePersonalizzazione.selectedModel);
        String drawableName = drawableNameBuilder.toString();
        // The drawable is looked up by name, so model 7 resolves drawable model_7.
        int drawableId = ResourceHelper.getDrawableId(pagePersonalizzazione.activity, drawableName);
        imageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(pagePersonalizzazione.getApplicationContext(), drawableId));
        // Replays the current touch animation for the new model, so for model 7 the video switches
        // to raw resource model_7_ followed by the animation name.
        PagePersonalizzazione.playModelVideo(pagePersonalizzazione, pagePersonalizzazione.touchAnimationSelection);
        pagePersonalizzazione.updateXpLabel();
    }

    @Override
    public final void onDialogClosed() {
        PagePersonalizzazione pagePersonalizzazione = this.listener.page;
        pagePersonalizzazione.updateXpLabel();
    }

}
