package com.talbeto.boybot;

import android.widget.ImageView;
import android.widget.TextView;

import app.listadapter.ModelListAdapter;
import util.ResourceHelper;

/**
 * Applies a model picked in the dialog to the page's state and preview only. Nothing is written to
 * preferences here.
 */
public final class ModelPickerCallbackImpl implements PagePersonalizzazione.ModelPickerCallback {
    public final ModelChangeListener listener;

    public ModelPickerCallbackImpl(ModelChangeListener modelChangeListener) {
        this.listener = modelChangeListener;
    }

    @Override
    public final void onModelPicked(ModelListAdapter.ModelItem modelItem) {
        PagePersonalizzazione pagePersonalizzazione = this.listener.page;
        // Later calls to showModelsDialog and playModelVideo prefer this value over the stored one
        // because it is above 0.
        pagePersonalizzazione.selectedModel = modelItem.id;
        TextView textView = pagePersonalizzazione.modelIdLabel;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("(model ");
        stringBuilder.append(pagePersonalizzazione.selectedModel);
        stringBuilder.append(")");
        textView.setText(stringBuilder.toString());
        ImageView imageView = (ImageView) pagePersonalizzazione.findViewById(R.id.imgHackBot);
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("model_");
        stringBuilder2.append(pagePersonalizzazione.selectedModel);
        String stringBuilder3 = stringBuilder2.toString();
        int drawableId = ResourceHelper.getDrawableId(pagePersonalizzazione.activity, stringBuilder3);
        imageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(pagePersonalizzazione.getApplicationContext(), drawableId));
        // Replays the current touch animation with the new model's clip,
        // model_<id>_<animationName>.
        PagePersonalizzazione.playModelVideo(pagePersonalizzazione, pagePersonalizzazione.touchAnimationSelection);
        pagePersonalizzazione.updateXpLabel();
    }

    @Override
    public final void onDialogClosed() {
        PagePersonalizzazione pagePersonalizzazione = this.listener.page;
        // The XP label is refreshed on close because the dialog can change the balance through
        // rewards or purchases.
        pagePersonalizzazione.updateXpLabel();
    }

}
