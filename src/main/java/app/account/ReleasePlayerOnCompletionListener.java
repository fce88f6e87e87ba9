package app.account;

import android.media.MediaPlayer;

/** Releases the {@link MediaPlayer} when its playback completes. */
public final class ReleasePlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

    public ReleasePlayerOnCompletionListener() {
    }

    /**
     * After release the player cannot be reused, so this suits one-shot playback only.
     */
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.release();
    }
}
