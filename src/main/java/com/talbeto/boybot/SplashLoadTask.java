package com.talbeto.boybot;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * Runs the splash progress bar in the splash's maxRetries ticks of retryDelayMs, then opens the next
 * screen: PagePrivacy while the privacy consent was never collected (privacyConsensoRaccolto 0), else
 * MainActivity. The splash is then finished.
 */
public final class SplashLoadTask {

    /** Named by the screen the task runs on (SplashScreen). */
    public interface SplashHost {
    }

    public final ProgressBar progressBar;
    public final SplashScreen host;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public SplashLoadTask(ProgressBar progressBar, SplashScreen host) {
        this.progressBar = progressBar;
        this.host = host;
    }

    public void execute() {
        progressBar.setMax(host.maxRetries);
        onStep(0);
    }

    /** Called by each PendingTask: shows the step, then posts the next one or opens the next screen. */
    public void onStep(int step) {
        progressBar.setProgress(step);
        if (step < host.maxRetries) {
            handler.postDelayed(new PendingTask(this, step + 1), host.retryDelayMs);
            return;
        }
        Context context = progressBar.getContext();
        boolean consentCollected = PreferenceUtils.intPref(context, "privacyConsensoRaccolto", 0, false, 0) != 0;
        host.startActivity(new Intent(context, consentCollected ? MainActivity.class : PagePrivacy.class));
        host.finish();
    }
}
