/*
 * Handles the result of the text-to-speech voice data check. On a pass, it tests whether the
 * "com.google.android.tts" package is installed. Only if checkTts is set does it continue: when
 * that package exists and googleEngineEnabled is true, it creates a TextToSpeech bound to that
 * engine and lets TtsInitListener finish setup; otherwise it passes the result data to
 * TtsManager.initEngine.
 */
package app.account;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.talbeto.boybot.TtsManager;

public final class TtsActivityResultCallback implements ActivityResultCallback {
    public final TtsManager tts;
    public final androidx.appcompat.app.AppCompatActivity activity;
    public final boolean checkTts;

    public TtsActivityResultCallback(TtsManager tts, androidx.appcompat.app.AppCompatActivity activity, boolean checkTts) {
        this.tts = tts;
        this.activity = activity;
        this.checkTts = checkTts;
    }

    @Override
    public void onActivityResult(Object result) {
        ActivityResult res = (ActivityResult) result;
        int resultCode = res.getResultCode();
        // 1 = voice data check passed; reused below as the "Google TTS installed" flag
        int RESULT_OK = 1;
        TtsManager ttsManager = this.tts;
        // Any other result code skips engine setup and calls TtsManager.onVoiceDataMissing.
        if (resultCode == RESULT_OK) {
            PackageManager pm = activity.getPackageManager();
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so the catch marks the Google engine as absent by setting the flag to 0.
                pm.getPackageInfo("com.google.android.tts", 0);
                RESULT_OK = 1;
            } catch (PackageManager.NameNotFoundException e) {
                RESULT_OK = 0;
            }
            if (this.checkTts) {
                Intent data = res.getData();
                // Example: if the package is installed (flag 1) but googleEngineEnabled is false,
                // this still falls back to initEngine, the same as when the package is absent.
                if (RESULT_OK == 0 || !ttsManager.googleEngineEnabled) {
                    ttsManager.initEngine(data, activity);
                } else {
                    ttsManager.engine = new TextToSpeech(activity, new TtsInitListener(ttsManager, data, activity), "com.google.android.tts");
                }
            }
            // The return keeps a passed check from also reaching onVoiceDataMissing, even when
            // checkTts is false and nothing is set up.
            return;
        }
        TtsManager.onVoiceDataMissing(activity);
    }
}
