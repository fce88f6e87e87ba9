/*
 * Shared state for the chat flow: the Volley listeners write replies into replyText, move the
 * pending Exchange into history and log under logTag.
 */
package com.talbeto.boybot.model.droid;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

public final class DroidViewModel extends AndroidViewModel {
    public final String logTag = "gpt";
    public final MutableLiveData<Integer> seedingStep = new MutableLiveData<>(0);
    /**
     * Has no initial value, so observers get nothing until the first reply or error sets it.
     */
    public final MutableLiveData<String> replyText = new MutableLiveData<>();
    public Exchange pending = null;
    public final ArrayList<Exchange> history = new ArrayList<>();

    public DroidViewModel(Application application) {
        super(application);
    }

    public static final class Exchange {
        public final String question;
        public String answer = "";

        public Exchange(String question) {
            this.question = question;
        }
    }
}
