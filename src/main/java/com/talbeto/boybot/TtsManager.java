package com.talbeto.boybot;

import android.app.Activity;
import android.content.Intent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import java.util.List;
import java.util.Locale;

import app.account.LocaleUtils;

/** The text-to-speech engine and the speech recognizer of a screen. */
public class TtsManager {

    /** Called when an utterance has been spoken (or could not be). */
    public interface SpeechCallback {
        void onSpeechDone();
    }

    /** Receives the text the recognizer heard. */
    public interface InstallListener {
        void onText(String text);
    }

    public TextToSpeech engine;
    public List<TextToSpeech.EngineInfo> engines;
    /** The engine chosen in the customisation screen ("engineTTS") is Google's. */
    public boolean googleEngineEnabled;
    public SpeechRecognizer recognizer;
    public Intent recognizerIntent;

    public TtsManager(Activity activity) {
        googleEngineEnabled = PreferenceUtils.stringPref(activity, "engineTTS", "Google TTS", false, "").equals("Google TTS");
    }

    /** Builds the engine on the default TTS engine and sets the app's language. */
    public void initEngine(Intent data, final Activity activity) {
        engine = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) return;
                Locale locale = new Locale(LocaleUtils.getCurrentLanguage(activity));
                if (engine.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE) {
                    engine.setLanguage(locale);
                }
            }
        });
    }

    /** false stops what is being spoken. */
    public void setActive(boolean active) {
        if (!active && engine != null) {
            engine.stop();
        }
    }

    /** The voice data check failed: the voice data is offered for install. */
    public static void onVoiceDataMissing(Activity activity) {
        installTtsData(activity);
    }

    public static void installTtsData(Activity activity) {
        activity.startActivity(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));
    }
}
