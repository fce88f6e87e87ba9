/*
 * Recognition listener that forwards only final results. The first entry of RESULTS_RECOGNITION
 * goes to the listener's onText. Partial results, errors and other events are all ignored.
 */
package com.talbeto.boybot;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/** Hands the first text the recognizer heard to the chat. */
public final class SpeechResultListener implements RecognitionListener {
    public final TtsManager.InstallListener listener;

    public SpeechResultListener(TtsManager.InstallListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // A missing or empty list sends nothing. Results are ordered by confidence, so the first
        // entry is the best guess.
        if (texts != null && !texts.isEmpty()) {
            listener.onText(texts.get(0));
        }
    }

    @Override public void onReadyForSpeech(Bundle params) { }
    @Override public void onBeginningOfSpeech() { }
    @Override public void onRmsChanged(float rmsdB) { }
    @Override public void onBufferReceived(byte[] buffer) { }
    @Override public void onEndOfSpeech() { }
    /**
     * Errors are dropped, so a failed recognition never reaches onText.
     */
    @Override public void onError(int error) { }
    @Override public void onPartialResults(Bundle partialResults) { }
    @Override public void onEvent(int eventType, Bundle params) { }
}
