package app.account;

import android.media.MediaPlayer;

/** Release MediaPlayer when playback completes */
final class ReleaseOnCompletionListener implements MediaPlayer.OnCompletionListener {

    ReleaseOnCompletionListener() {
    }

    /**
     * After release the player cannot be reused, so this suits one-shot playback only.
     */
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.release();
    }
}
