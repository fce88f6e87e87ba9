/*
 * Sets the prepared player to loop so playback restarts at the end.
 */
package app.account;

import android.media.MediaPlayer;

public final class VideoLoopPreparedListener implements MediaPlayer.OnPreparedListener {
    public void onPrepared(MediaPlayer mp) {
        mp.setLooping(true);
    }
}
