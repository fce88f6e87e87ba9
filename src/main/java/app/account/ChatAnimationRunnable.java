/*
 * Plays the chat page's pending sound and animation. If soundName is set and is not
 * "suoni_nessuno", any playing MediaPlayer is stopped and released, and a new one is created from
 * the raw resource with the lowercased name; the new player releases itself on completion. Then
 * animationWaitName is shown when set, otherwise "animazione_neutral" is set at once.
 */
package app.account;

import android.media.MediaPlayer;
import android.os.Handler;

import com.talbeto.boybot.PageChat;

import util.ResourceHelper;

public final class ChatAnimationRunnable implements Runnable {
    public final PageChat chat;

    public ChatAnimationRunnable(PageChat chat) {
        this.chat = chat;
    }

    @Override
    public void run() {
        PageChat chat = this.chat;
        String nomeSuono = chat.soundName;
        if (nomeSuono != null) {
            // The "suoni_nessuno" check ignores case but the empty-string check does not. Either
            // one skips playback, while the animation part below still runs.
            if (!nomeSuono.toLowerCase().equals("suoni_nessuno") && !chat.soundName.equals("")) {
                try {
                    MediaPlayer mp = chat.mediaPlayer;
                    if (mp != null) {
                        if (mp.isPlaying()) {
                            chat.mediaPlayer.stop();
                            chat.mediaPlayer.release();
                        }
                    }
                } catch (Exception ignored) {
                }

                String lowerName = chat.soundName.toLowerCase();
                chat.mediaPlayer = MediaPlayer.create(chat.context, ResourceHelper.getRawId(chat.context, lowerName));
                chat.mediaPlayer.setOnCompletionListener(new ChatPlayerReleaseListener());
                chat.mediaPlayer.start();
            }
        }

        String animazioneDaEseguire = chat.animationWaitName;
        if (animazioneDaEseguire != null) {
            chat.setAnimation(animazioneDaEseguire);
            // return to the neutral animation after three seconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    chat.setAnimation("animazione_neutral");
                }
            }, 3000L);
        } else {
            chat.setAnimation("animazione_neutral");
        }
    }
}
