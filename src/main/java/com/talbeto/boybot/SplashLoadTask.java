package com.talbeto.boybot;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * Runs the splash progress bar in STEPS ticks of STEP_MS, then opens the next screen: PagePrivacy
 * while the privacy consent was never collected (privacyConsensoRaccolto 0), else MainActivity.
 * The splash is then finished.
 */
public final class SplashLoadTask {

    /** The screen the task runs on; Activity already has both methods. */
    public interface SplashHost {
        void startActivity(Intent intent);
        void finish();
    }

    public static final int STEPS = 24;
    public static final int STEP_MS = 250;

    public final ProgressBar progressBar;
    public final SplashHost host;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public SplashLoadTask(ProgressBar progressBar, SplashHost host) {
        this.progressBar = progressBar;
        this.host = host;
    }

    public void execute() {
        progressBar.setMax(STEPS);
        progressBar.setProgress(0);
        handler.postDelayed(new PendingTask(this, 1), STEP_MS);
    }

    /** Called by each PendingTask: shows the step, then posts the next one or opens the next screen. */
    public void onStep(int step) {
        progressBar.setProgress(step);
        if (step < STEPS) {
            handler.postDelayed(new PendingTask(this, step + 1), STEP_MS);
            return;
        }
        Context context = progressBar.getContext();
        boolean consentCollected = PreferenceUtils.intPref(context, "privacyConsensoRaccolto", 0, false, 0) != 0;
        host.startActivity(new Intent(context, consentCollected ? MainActivity.class : PagePrivacy.class));
        host.finish();
    }
}
