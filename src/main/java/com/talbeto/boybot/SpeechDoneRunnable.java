package com.talbeto.boybot;

/** Reports the end of speech when there is no engine to speak. */
public final class SpeechDoneRunnable implements Runnable {
    public final TtsManager.SpeechCallback callback;

    public SpeechDoneRunnable(TtsManager.SpeechCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onSpeechDone();
    }
}
