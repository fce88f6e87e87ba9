/*
 * Releases the MediaPlayer it is attached to once playback completes, freeing it right away.
 */
package app.account;

import android.media.MediaPlayer;

public final class PlayerReleaseListener implements MediaPlayer.OnCompletionListener {
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.release();
    }
}
