/*
 * Replaces a failed video with a still image: on a playback error it stops the view, detaches its
 * prepared listener and video URI, and shows the drawable named drawableName as background.
 */
package app.account;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.talbeto.boybot.MainActivity;

import util.ResourceHelper;

public final class ModelAnimationVideoErrorListener implements MediaPlayer.OnErrorListener {
    public final MainActivity activity;
    public final VideoView videoView;
    public final String drawableName;

    public ModelAnimationVideoErrorListener(MainActivity activity, VideoView videoView, String drawableName) {
        this.activity = activity;
        this.videoView = videoView;
        this.drawableName = drawableName;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        videoView.setOnPreparedListener(null);
        videoView.setVideoURI(null);
        int drawableId = ResourceHelper.getDrawableId(activity, drawableName);
        videoView.setBackgroundResource(drawableId);
        // Returning true marks the error handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
