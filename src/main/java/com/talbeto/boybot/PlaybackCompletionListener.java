/*
 * Releases each MediaPlayer it is attached to as soon as playback completes.
 */
package com.talbeto.boybot;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public final void onCompletion(MediaPlayer player) {
        player.release();
    }
}
