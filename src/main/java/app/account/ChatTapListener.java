/*
 * Handles taps on the chat character. Each tap bumps chat.tapCount; the first two taps show
 * "animazione_neutral" with no sound. The third tap resets the count and picks the custom touch
 * animation from the unlocked AnimationCatalog entries, plus the sound stored under
 * "customToccoSuono". The chosen enum constants are lowercased and used as animation and raw
 * resource names. A sound other than Suoni_nessuno plays on a new MediaPlayer that releases itself
 * when done.
 */
package app.account;

import android.media.MediaPlayer;
import android.view.View;

import com.talbeto.boybot.PageChat;
import com.talbeto.boybot.PreferenceUtils;
import com.talbeto.boybot.model.droid.AnimationCatalog;
import com.talbeto.boybot.model.droid.AnimationItem;
import com.talbeto.boybot.model.droid.SoundCatalog;
import com.talbeto.boybot.model.droid.SoundItem;
import com.talbeto.boybot.model.droid.tipoAnimazioni;
import com.talbeto.boybot.model.droid.tipoSuoni;

import java.util.ArrayList;
import java.util.Iterator;

import util.ResourceHelper;

public final class ChatTapListener implements View.OnClickListener {
    public final PageChat chat;

    public ChatTapListener(PageChat chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(View v) {
        PageChat chat = this.chat;
        // tapCount counts taps since the last special one and goes back to 0 on the third.
        chat.tapCount++;
        tipoAnimazioni tipoAnimazione = tipoAnimazioni.animazione_neutral;
        tipoSuoni suono = tipoSuoni.Suoni_nessuno;
        int numeroAzioni = chat.tapCount;
        // every third tap uses the custom touch animation and sound
        if (numeroAzioni >= 3) {
            chat.tapCount = 0;
            PageChat pagina = chat.context;
            ArrayList<AnimationItem> lista = AnimationCatalog.buildAnimationList(pagina, false);
            // Only unlocked animations go into this list, so the stored custom index counts
            // positions in the filtered list, not in the full catalog.
            ArrayList<AnimationItem> unlockedAnimations = new ArrayList<>();
            Iterator<AnimationItem> it = lista.iterator();
            while (it.hasNext()) {
                AnimationItem item = it.next();
                if (AnimationCatalog.isUnlocked(item.animation)) {
                    unlockedAnimations.add(item);
                }
            }
            int numeroAnimazione = AnimationCatalog.resolveCustomIndex(pagina);
            // An index outside the unlocked list, for example 5 when only 3 animations are
            // unlocked, keeps the neutral default instead of throwing.
            if (numeroAnimazione >= 0 && numeroAnimazione < unlockedAnimations.size()) {
                tipoAnimazione = unlockedAnimations.get(numeroAnimazione).animation;
            }
            int numeroSuono = PreferenceUtils.intPref(chat.context, "customToccoSuono", 0, Boolean.FALSE, 0);
            // A value of 0 keeps Suoni_nessuno. Any other value indexes the full sound list
            // directly, so it must be below that list's size, or get throws
            // IndexOutOfBoundsException.
            if (numeroSuono != 0) {
                ArrayList<SoundItem> sounds = SoundCatalog.buildSoundList(chat.context, false);
                suono = sounds.get(numeroSuono).sound;
            }
        }
        // String.valueOf on an enum yields its constant name, e.g. animazione_neutral, which the
        // lowercase call leaves unchanged.
        this.chat.setAnimation(String.valueOf(tipoAnimazione).toLowerCase());
        String nomeSuono = String.valueOf(suono).toLowerCase();
        if (!nomeSuono.toLowerCase().equals("suoni_nessuno")) {
            chat.mediaPlayer = MediaPlayer.create(chat.context, ResourceHelper.getRawId(chat.context, nomeSuono));
            this.chat.mediaPlayer.setOnCompletionListener(new PlayerReleaseListener());
            this.chat.mediaPlayer.start();
        }
    }
}
