/*
 * Releases the MediaPlayer it is attached to once playback completes.
 */
package app.account;

import android.media.MediaPlayer;

public final class ChatPlayerReleaseListener implements MediaPlayer.OnCompletionListener {
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.release();
    }
}
