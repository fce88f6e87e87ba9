package com.talbeto.boybot;

import android.media.MediaPlayer;

/**
 * Releases the MediaPlayer resources once audio playback finishes.
 */
public final class ReleaseOnCompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // A released player cannot be reused; playRandomSound creates a new one each call.
        mp.release();
    }
}
