/*
 * Completes setup of the Google text-to-speech engine created by TtsActivityResultCallback. On
 * success, it stores the installed engine list in TtsManager.engines and sets the engine language
 * to LocaleUtils' current language when that language is available. On failure, it logs the status
 * and falls back to TtsManager.initEngine with the same intent and activity.
 */
package app.account;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.talbeto.boybot.TtsManager;

import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final TtsManager tts;
    public final Intent intent;
    public final androidx.appcompat.app.AppCompatActivity activity;

    public TtsInitListener(TtsManager tts, Intent intent, androidx.appcompat.app.AppCompatActivity activity) {
        this.tts = tts;
        this.intent = intent;
        this.activity = activity;
    }

    @Override
    public void onInit(int status) {
        Intent data = this.intent;
        TtsManager ttsManager = this.tts;
        if (status == TextToSpeech.SUCCESS) {
            if (data != null) {
                data.getStringArrayListExtra("availableVoices");
                data.getStringArrayListExtra("unavailableVoices");
            }
            ttsManager.engines = ttsManager.engine.getEngines();
            String str = LocaleUtils.getCurrentLanguage(activity);
            Locale loc = new Locale(str);
            // Only an exact LANG_AVAILABLE result switches the language. LANG_COUNTRY_AVAILABLE
            // and LANG_COUNTRY_VAR_AVAILABLE are higher values, so they also leave the current
            // language unchanged.
            if (ttsManager.engine.isLanguageAvailable(loc) == TextToSpeech.LANG_AVAILABLE) {
                ttsManager.engine.setLanguage(loc);
                return;
            }
            return;
        }
        Log.e("com.example.boybot.tts", "TTS Google engine initialization failed : " + status);
        ttsManager.initEngine(data, activity);
    }
}
