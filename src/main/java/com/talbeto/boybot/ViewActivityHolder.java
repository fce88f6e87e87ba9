package com.talbeto.boybot;

import android.app.Activity;
import android.view.View;

import app.listadapter.ModelListAdapter;

/** The model dialog's view and its activity, handed to the model list as its selection listener. */
public final class ViewActivityHolder implements ModelListAdapter.OnModelSelectedListener {
    public final View view;
    public final Activity activity;

    public ViewActivityHolder(View view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }
}
