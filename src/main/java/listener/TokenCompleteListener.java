package listener;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Receives the FCM registration token that GMessaging.initMessaging requests; the app keeps no
 * copy of it, so only a failed request is logged.
 */
public final class TokenCompleteListener implements OnCompleteListener<String> {

    @Override
    public void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            Log.w("com.talbeto.boybot.not", "FCM token request failed", task.getException());
        }
    }
}
