package app.account;

import android.media.MediaPlayer;

import util.ResourceHelper;

import com.talbeto.boybot.InsegnamentiDetailsActivity;

/**
 * MediaPlayer error listener for a video in InsegnamentiDetailsActivity.
 * On playback error, stops the video and falls back to a drawable background.
 */
final class InsegnamentiVideoErrorListener implements MediaPlayer.OnErrorListener {

    private final InsegnamentiDetailsActivity activity;
    private final String backgroundName;

    InsegnamentiVideoErrorListener(InsegnamentiDetailsActivity activity, String backgroundName) {
        this.activity = activity;
        this.backgroundName = backgroundName;
    }

    /**
     * Returning true marks the error as handled, so the player does not go on to call its
     * completion listener.
     */
    @Override
    public final boolean onError(MediaPlayer mediaPlayer1, int i, int i2) {
        if (activity.detailVideoView.isPlaying()) {
            activity.detailVideoView.stopPlayback();
        }
        activity.detailVideoResource = "";
        // The prepared listener and the source are cleared, so only the drawable background set
        // next remains on the view.
        activity.detailVideoView.setOnPreparedListener(null);
        activity.detailVideoView.setVideoURI(null);
        activity.detailVideoView.setBackgroundResource(ResourceHelper.getDrawableId(activity.activityContext, backgroundName));
        return true;
    }
}
