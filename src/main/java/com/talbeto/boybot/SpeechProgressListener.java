/*
 * Utterance listener that treats success and error alike: both call onSpeechDone, so the caller
 * moves on whether or not the text was spoken. The start event is ignored.
 */
package com.talbeto.boybot;

import android.speech.tts.UtteranceProgressListener;

/** Reports the end of an utterance, spoken or failed. */
public final class SpeechProgressListener extends UtteranceProgressListener {
    public final TtsManager tts;
    public final TtsManager.SpeechCallback callback;

    public SpeechProgressListener(TtsManager tts, TtsManager.SpeechCallback callback) {
        this.tts = tts;
        this.callback = callback;
    }

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
        callback.onSpeechDone();
    }

    @Override
    public void onError(String utteranceId) {
        callback.onSpeechDone();
    }
}
