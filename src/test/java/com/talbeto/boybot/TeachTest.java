/*
 * Robolectric tests for the teachings list (PageInsegnamenti) and the screen that adds a teaching
 * (InsegnamentiDetailsActivity). Teachings live in InsegnamentiRepository. teach() writes them
 * there directly to fill the list, while the details screen saves them only after its learn button
 * and, when there is a cost, a confirm dialog. Tests read them back with find, getLessons and
 * findByType. XP is kept in the puntiXP preference; the spinners set totalXpCost, and a paid save
 * moves that amount from puntiXP to puntiXP_Usati. setUp builds the ad manager that pays the video
 * rewards and gives every media player a 100 ms duration for the previews.
 */
package com.talbeto.boybot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.talbeto.boybot.model.droid.ChatMessage;
import com.talbeto.boybot.model.droid.tipologieInsegnamenti;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import data.InsegnamentiRepository;
import teaching.CourseItem;

/** Jobs C1-C4: the teachings list and the screen that adds a teaching. */
@RunWith(RobolectricTestRunner.class)
public class TeachTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private InsegnamentiRepository repo;

    @Before
    public void setUp() {
        // Ads consent given: the app builds its ad manager (the Mobile Ads stand-in).
        ((MyApplication) app).reloadAds();
        // MediaInfo(100, 0) reports a duration of 100 ms and a preparation delay of 0 for every
        // data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        repo = new InsegnamentiRepository(app);
    }

    /**
     * Unlike StoreTest's idle, this one only runs tasks that are already due and does not move the
     * clock forward.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int xp() {
        return PreferenceUtils.intPref(app, "puntiXP", 0, false, 0);
    }

    private void setXp(int v) {
        PreferenceUtils.intPref(app, "puntiXP", 0, true, v);
    }

    /**
     * Saves straight to the repository without going through any screen or paying any XP. The
     * title and icon are fixed values, and only the type, phrase and answers vary.
     */
    private CourseItem teach(String type, String phrase, String answers) {
        CourseItem c = new CourseItem();
        c.type = type;
        c.phrase = phrase;
        c.answers = answers;
        c.title = "T " + phrase;
        c.iconName = "m_citazione_small";
        repo.save(c);
        return c;
    }

    private PageInsegnamenti openList(boolean toChat) {
        // vaiAllaChat decides where the back button leads: MainActivity when false, PageChat when
        // true, as the c4 test checks.
        Intent i = new Intent(app, PageInsegnamenti.class).putExtra("vaiAllaChat", toChat);
        PageInsegnamenti p = Robolectric.buildActivity(PageInsegnamenti.class, i).setup().get();
        idle();
        return p;
    }

    private InsegnamentiDetailsActivity openDetails(String phrase) {
        // fraseNonCapita fills the phrase field in advance and, as c2 shows, selects the type at
        // position 1 (chat).
        Intent i = new Intent(app, InsegnamentiDetailsActivity.class).putExtra("fraseNonCapita", phrase);
        InsegnamentiDetailsActivity d = Robolectric.buildActivity(InsegnamentiDetailsActivity.class, i).setup().get();
        idle();
        return d;
    }

    private static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    private static void yes(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void c1_listFiltersAndExplains() {
        teach("scherzo", "dimmi una barzelletta", "il pollo");
        teach("chat", "come stai", "bene");
        setXp(120);
        PageInsegnamenti p = openList(false);
        assertEquals(2, p.listView.getAdapter().getCount());
        assertEquals(View.GONE, p.emptyText.getVisibility());
        assertEquals("120", p.xpLabel.getText().toString());
        // Laid out beside the "XP" caption, the value and the filter stay visible.
        assertTrue(p.xpLabel.getWidth() > 0);
        assertTrue(p.filterSpinner.getWidth() > 0);
        // Filter position 1 keeps only the scherzo teachings and position 2 only the chat ones;
        // each filter leaves one of the two seeded rows.
        p.filterSpinner.setSelection(1);
        idle();
        assertEquals(1, p.adapter.getCount());
        assertEquals("scherzo", ((CourseItem) p.adapter.getItem(0)).type);
        p.filterSpinner.setSelection(2);
        idle();
        assertEquals("chat", ((CourseItem) p.listView.getAdapter().getItem(0)).type);
        p.findViewById(R.id.bttnAiuto).performClick();
        assertEquals(app.getString(R.string.PPInsegnamenti_Istruzioni), message(ShadowAlertDialog.getLatestAlertDialog()));
        p.findViewById(R.id.lblXP).performClick();
        assertEquals(app.getString(R.string.Messaggio_Store_SpiegazioneXP), message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void c2_addJokeAndChatTeachingPaysShownXp() {
        setXp(100);
        PageInsegnamenti p = openList(false);
        p.findViewById(R.id.bttnAggiungi).performClick();
        Intent add = shadowOf(p).getNextStartedActivity();
        InsegnamentiDetailsActivity d = Robolectric.buildActivity(InsegnamentiDetailsActivity.class, add).setup().get();
        idle();
        d.phraseInput.setText("Dimmi una barzelletta!");
        d.answerInput.setText("Il pollo attraversa la strada");
        d.soundSpinner.setSelection(1);
        idle();
        // The cost is read after the sound selection has taken effect. It must show up both in the
        // button's "[cost XP]" suffix and in the confirm message.
        int cost = d.totalXpCost;
        assertTrue(cost > 0);
        assertTrue(d.learnButton.getText().toString().endsWith("[" + cost + " XP]"));
        d.learnButton.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message(confirm).contains(String.valueOf(cost)));
        // No XP is taken until the confirm dialog is accepted.
        assertEquals(100, xp());
        yes(confirm);
        assertEquals(100 - cost, xp());
        assertEquals(cost, PreferenceUtils.intPref(app, "puntiXP_Usati", 0, false, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        assertTrue(d.isFinishing());
        CourseItem joke = repo.find(ChatMessage.normalize("Dimmi una barzelletta!"), tipologieInsegnamenti.scherzo);
        // The saved sound is the string form of the chosen sound model; the icon follows the
        // teaching type, giving m_barzelletta_small for a joke.
        assertEquals(d.soundModels.get(1).sound.toString(), joke.sound);
        assertEquals("m_barzelletta_small", joke.iconName);

        // A chat teaching started from the chat, with the phrase the droid did not understand.
        d = openDetails("come ti chiami");
        assertEquals(1, d.teachingTypeSpinner.getSelectedItemPosition());
        assertEquals("come ti chiami", d.phraseInput.getText().toString());
        d.answerInput.setText("Mi chiamo BoyBot");
        d.finalAnimationSpinner.setSelection(2);
        idle();
        int cost2 = d.totalXpCost;
        assertTrue(cost2 > 0);
        d.learnButton.performClick();
        yes(ShadowAlertDialog.getLatestAlertDialog());
        // The two costs add up: for example, costs of 20 and 15 would leave 100 − 20 − 15 = 65 XP.
        assertEquals(100 - cost - cost2, xp());
        CourseItem chat = repo.find(ChatMessage.normalize("come ti chiami"), tipologieInsegnamenti.chat);
        assertEquals("chat", chat.type);
        assertTrue(chat.answers.length() > 0);
        assertEquals(1, repo.findByType("chat").size());
        assertEquals(1, repo.findByType("scherzo").size());
    }

    @Test
    public void c2_tooFewXpOffersVideoAndSavesNothing() {
        setXp(0);
        InsegnamentiDetailsActivity d = openDetails("");
        d.phraseInput.setText("ciao");
        d.answerInput.setText("ciao a te");
        d.soundSpinner.setSelection(1);
        idle();
        d.learnButton.performClick();
        // With 0 XP, accepting the confirm dialog opens the no-XP dialog instead of saving. Its
        // positive button plays a video that pays 50 XP, yet the teaching is still not saved.
        yes(ShadowAlertDialog.getLatestAlertDialog());
        AlertDialog noXp = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.nuovo_insegnamento_no_xp), message(noXp));
        assertEquals(0, repo.getLessons("tutto").size());
        assertEquals(0, xp());
        yes(noXp);
        assertEquals(50, xp());
        assertEquals(0, repo.getLessons("tutto").size());
    }

    @Test
    public void c2_emptyPhraseOrAnswerRefused() {
        InsegnamentiDetailsActivity d = openDetails("");
        d.answerInput.setText("risposta");
        d.learnButton.performClick();
        assertEquals(app.getString(R.string.PPInsegnamenti_MSG_NoFrasi), ShadowToast.getTextOfLatestToast());
        d.phraseInput.setText("frase");
        // An answer of spaces only is refused just like an empty phrase: the same toast shows, the
        // screen stays open, and nothing is stored.
        d.answerInput.setText("  ");
        d.learnButton.performClick();
        assertEquals(app.getString(R.string.PPInsegnamenti_MSG_NoFrasi), ShadowToast.getTextOfLatestToast());
        assertTrue(!d.isFinishing());
        assertEquals(0, repo.getLessons("tutto").size());
    }

    @Test
    public void c3_deleteAfterConfirm() {
        teach("scherzo", "uno", "a");
        teach("chat", "due", "b");
        PageInsegnamenti p = openList(false);
        p.adapter.getView(0, null, p.listView).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.PPInsegnamenti_Lista_MSG_CancellaElementi), message(confirm));
        // The negative button keeps both teachings. A positive answer after a click deletes one,
        // and a long click asks the same way and deletes the other.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, repo.getLessons("tutto").size());
        p.adapter.getView(0, null, p.listView).performClick();
        yes(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, p.adapter.getCount());
        p.adapter.getView(0, null, p.listView).performLongClick();
        yes(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, p.adapter.getCount());
        assertEquals(0, repo.getLessons("tutto").size());
    }

    @Test
    public void c4_rewardVideoDailyCapStoreAndBack() {
        setXp(10);
        PageInsegnamenti p = openList(false);
        p.findViewById(R.id.bttnVideoReward).performClick();
        // The first video pays 50 XP (10 → 60) and adds 50 to the daily counter. With the counter
        // set to 500, the next video pays nothing and shows the DAILY REWARD COMPLETED toast.
        yes(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(60, xp());
        assertEquals(50, PreferenceUtils.intPref(app, "puntiRewardVideoGiornalieri", 0, false, 0));
        PreferenceUtils.intPref(app, "puntiRewardVideoGiornalieri", 0, true, 500);
        p.findViewById(R.id.bttnVideoReward).performClick();
        yes(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(60, xp());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("DAILY REWARD COMPLETED"));
        p.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        PageInsegnamenti fromChat = openList(true);
        fromChat.onBackPressed();
        assertEquals(PageChat.class.getName(), shadowOf(fromChat).getNextStartedActivity().getComponent().getClassName());
        InsegnamentiDetailsActivity d = openDetails("");
        d.findViewById(R.id.bttnStore).performClick();
        assertEquals(PagePotenziamenti.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void animationIsChargedAndSavedAsPreviewed() {
        setXp(200);
        InsegnamentiDetailsActivity d = openDetails("");
        d.phraseInput.setText("saluta");
        d.answerInput.setText("ciao");
        d.initialAnimationSpinner.setSelection(1);
        // Picks the second initial animation and the last final one; the expected cost is the sum
        // of the xp values of those two models in filteredAnimationModels.
        d.finalAnimationSpinner.setSelection(d.filteredAnimationModels.size() - 1);
        idle();
        String start = d.filteredAnimationModels.get(1).animation.toString();
        String end = d.filteredAnimationModels.get(d.filteredAnimationModels.size() - 1).animation.toString();
        int cost = d.filteredAnimationModels.get(1).xp + d.filteredAnimationModels.get(d.filteredAnimationModels.size() - 1).xp;
        assertEquals(cost, d.totalXpCost);
        // The preview resource name has to end with "_" plus the chosen start animation, so what
        // gets saved matches what was previewed.
        assertTrue(d.initialVideoResource.endsWith("_" + start));
        d.learnButton.performClick();
        yes(ShadowAlertDialog.getLatestAlertDialog());
        // No type was chosen, so the teaching is stored under the default type, scherzo.
        CourseItem saved = repo.find(ChatMessage.normalize("saluta"), tipologieInsegnamenti.scherzo);
        assertEquals(start, saved.startAnimation);
        assertEquals(end, saved.endAnimation);
        assertEquals(200 - cost, xp());
    }

    @Test
    public void noSoundClearsThePreviousSound() {
        setXp(0);
        InsegnamentiDetailsActivity d = openDetails("");
        d.phraseInput.setText("ok");
        d.answerInput.setText("va bene");
        d.soundSpinner.setSelection(3);
        idle();
        assertTrue(d.totalXpCost > 0);
        // Going back to sound 0 brings the cost down to 0. With nothing to pay, the learn button
        // saves and closes at once, with no confirm dialog even at 0 XP, and stores the sound as
        // Suoni_nessuno.
        d.soundSpinner.setSelection(0);
        idle();
        assertEquals(0, d.totalXpCost);
        d.learnButton.performClick();
        assertTrue(d.isFinishing());
        assertEquals(app.getString(R.string.PPInsegnamenti_MSG_HoAppreso), ShadowToast.getTextOfLatestToast());
        assertEquals("Suoni_nessuno", repo.find(ChatMessage.normalize("ok"), tipologieInsegnamenti.scherzo).sound);
    }
}
