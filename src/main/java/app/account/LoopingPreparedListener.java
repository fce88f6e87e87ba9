package app.account;

import android.media.MediaPlayer;

/** Enables looping on a {@link MediaPlayer} as soon as it is prepared. */
public final class LoopingPreparedListener implements MediaPlayer.OnPreparedListener {

    public LoopingPreparedListener() {
    }

    /**
     * While looping, playback never completes, so completion listeners are not called.
     */
    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(true);
    }
}
