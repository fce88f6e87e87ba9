/*
 * Applies the same fallback as the initial-video listener to the activity's final video view: it
 * stops playback if running, clears the final resource name, detaches the prepared listener and
 * URI, then shows the drawable named at construction.
 */
package app.account;

import android.media.MediaPlayer;

import util.ResourceHelper;

import com.talbeto.boybot.InsegnamentiDetailsActivity;

/**
 * MediaPlayer error listener for a video in InsegnamentiDetailsActivity.
 * On playback error, stops the video and falls back to a drawable background.
 */
public final class InsegnamentiVideoErrorListener implements MediaPlayer.OnErrorListener {

    private final InsegnamentiDetailsActivity activity;
    private final String backgroundName;

    public InsegnamentiVideoErrorListener(InsegnamentiDetailsActivity activity, String backgroundName) {
        this.activity = activity;
        this.backgroundName = backgroundName;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (activity.finalVideoView.isPlaying()) {
            activity.finalVideoView.stopPlayback();
        }
        // Clearing the name leaves the activity with no final video resource recorded.
        activity.finalVideoResource = "";
        activity.finalVideoView.setOnPreparedListener(null);
        activity.finalVideoView.setVideoURI(null);
        activity.finalVideoView.setBackgroundResource(ResourceHelper.getDrawableId(activity.activityContext, backgroundName));
        // True marks the error as handled, so the completion listener is not called afterwards.
        return true;
    }
}
