/*
 * Replaces the activity's initial video with a still background after a playback error. Playback
 * is stopped if it is running, the stored resource name is cleared, the prepared listener and URI
 * are detached, and the drawable named at construction is set as the view's background.
 */
package app.account;

import android.media.MediaPlayer;

import util.ResourceHelper;

import com.talbeto.boybot.InsegnamentiDetailsActivity;

/**
 * MediaPlayer error listener for the initial video in InsegnamentiDetailsActivity.
 * On playback error, stops the video and falls back to a drawable background.
 */
public final class InsegnamentiDetailsVideoErrorListener implements MediaPlayer.OnErrorListener {

    private final InsegnamentiDetailsActivity activity;
    private final String backgroundName;

    public InsegnamentiDetailsVideoErrorListener(InsegnamentiDetailsActivity activity, String backgroundName) {
        this.activity = activity;
        this.backgroundName = backgroundName;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (activity.initialVideoView.isPlaying()) {
            activity.initialVideoView.stopPlayback();
        }
        activity.initialVideoResource = "";
        activity.initialVideoView.setOnPreparedListener(null);
        activity.initialVideoView.setVideoURI(null);
        // The drawable id is looked up by name through ResourceHelper in the activity's context.
        activity.initialVideoView.setBackgroundResource(ResourceHelper.getDrawableId(activity.activityContext, backgroundName));
        // Returning true reports the error as handled, so the player does not go on to call its
        // completion listener.
        return true;
    }
}
