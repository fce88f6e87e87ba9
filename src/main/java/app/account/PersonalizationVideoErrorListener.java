package app.account;

import android.media.MediaPlayer;

import util.ResourceHelper;

import com.talbeto.boybot.PagePersonalizzazione;

/**
 * MediaPlayer error listener for the video in PagePersonalizzazione.
 * Handles playback errors by stopping the video and falling back to a drawable background.
 */
public final class PersonalizationVideoErrorListener implements MediaPlayer.OnErrorListener {

    private final PagePersonalizzazione page;
    private final String backgroundName;

    public PersonalizationVideoErrorListener(PagePersonalizzazione page, String backgroundName) {
        this.page = page;
        this.backgroundName = backgroundName;
    }

    /**
     * Returning true marks the error as handled, so the player does not go on to call its
     * completion listener.
     */
    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (page.touchVideoView.isPlaying()) {
            page.touchVideoView.stopPlayback();
        }
        page.currentVideoResource = "";
        // The prepared listener and the source are cleared, so only the drawable background set
        // next remains on the view.
        page.touchVideoView.setOnPreparedListener(null);
        page.touchVideoView.setVideoURI(null);
        page.touchVideoView.setBackgroundResource(ResourceHelper.getDrawableId(page.activity, backgroundName));
        return true;
    }
}
