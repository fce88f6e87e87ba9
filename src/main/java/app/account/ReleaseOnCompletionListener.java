/*
 * Frees the media player once playback ends; after release() that player object can no longer be
 * used.
 */
package app.account;

import android.media.MediaPlayer;

/** Release MediaPlayer when playback completes */
public final class ReleaseOnCompletionListener implements MediaPlayer.OnCompletionListener {

    public ReleaseOnCompletionListener() {
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.release();
    }
}
