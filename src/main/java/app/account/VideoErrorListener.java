/*
 * Replaces a failing battery-page video with a static background. It stops playback if it is
 * running, clears nomeVideo, detaches the prepared listener and the video URI, and sets the
 * drawable named by backgroundName as the view background.
 */
package app.account;

import android.media.MediaPlayer;

import com.talbeto.boybot.PageBatteria;

import util.ResourceHelper;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final PageBatteria batteryPage;
    public final String backgroundName;

    public VideoErrorListener(PageBatteria page, String backgroundName) {
        this.batteryPage = page;
        this.backgroundName = backgroundName;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        PageBatteria page = this.batteryPage;
        if (page.videoView.isPlaying()) {
            page.videoView.stopPlayback();
        }
        // fall back to a static background image
        page.nomeVideo = "";
        page.videoView.setOnPreparedListener(null);
        page.videoView.setVideoURI(null);
        page.videoView.setBackgroundResource(ResourceHelper.getDrawableId(page, this.backgroundName));
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
