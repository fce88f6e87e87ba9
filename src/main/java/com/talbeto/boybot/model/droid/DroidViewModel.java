package com.talbeto.boybot.model.droid;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

/**
 * Shared chat state: the message awaiting a reply, answered messages in order, and the latest
 * reply text.
 */
public final class DroidViewModel extends AndroidViewModel {
    public final String logTag = "gpt";
    public final MutableLiveData<Integer> batteryLevel = new MutableLiveData<>(0);
    public final MutableLiveData<String> replyText = new MutableLiveData<>(null);
    /**
     * Null when no request is waiting; the response listener clears it after filing.
     */
    public Message pendingMessage = null;
    public final ArrayList<Message> history = new ArrayList<>();

    public DroidViewModel(Application application) {
        super(application);
    }

    public static final class Message {
        public final String text;
        public String reply = "";

        public Message(String text) {
            this.text = text;
        }
    }
}
