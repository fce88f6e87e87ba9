package com.talbeto.boybot;

import android.media.MediaPlayer;

/**
 * Makes the VideoView's MediaPlayer loop once it is prepared.
 */
public final class LoopingPreparedListener implements MediaPlayer.OnPreparedListener {

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // The bot animation repeats until setAnimation loads another video.
        mp.setLooping(true);
    }
}
