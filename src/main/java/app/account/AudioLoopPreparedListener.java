package app.account;

import android.media.MediaPlayer;

/** Enables looping on a {@link MediaPlayer} as soon as it is prepared. */
public final class AudioLoopPreparedListener implements MediaPlayer.OnPreparedListener {

    public AudioLoopPreparedListener() {
    }

    /**
     * While looping, playback never completes, so completion listeners are not called.
     */
    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(true);
    }
}
