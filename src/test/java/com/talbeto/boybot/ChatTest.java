/*
 * Runs PageChat under Robolectric, with a ChatProxyServer started and stopped around each test. It
 * checks greetings, local and proxy replies, the yes/no prompts, speech and the menu through views
 * and preferences. setUp idles the looper before writing AppConfig, so its values are the ones in
 * force: GPT mode off and the model suggestion pushed far out. waitUntil advances the looper clock
 * and also sleeps in real time, because proxy replies come back on other threads. Bubbles are read
 * as StringFlag adapter items whose enabled flag marks the user's side.
 */
package com.talbeto.boybot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;

import com.talbeto.boybot.model.droid.ChatMessage;
import com.talbeto.boybot.model.droid.DroidSettings;
import com.talbeto.boybot.model.droid.StringFlag;
import com.talbeto.boybot.model.droid.tipologieInsegnamenti;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.account.AppConfig;
import data.InsegnamentiRepository;
import standin.ChatProxyServer;
import teaching.CourseItem;
import util.ResourceHelper;

/** Jobs B1-B6: the chat screen, its local and remote replies, the yes/no prompts, speech. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        ChatProxyServer.start();
        // Every media source reports a 100 ms duration with no preparation delay, so sounds and
        // videos prepare without real files.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowSpeechRecognizer.setIsOnDeviceRecognitionAvailable(true);
        shadowOf(Looper.getMainLooper()).idle(); // the remote config lands in AppConfig first
        // 0 keeps replies local. The GPT-mode tests set 2 themselves.
        AppConfig.getInstance().chatGptEnabled = 0;
        // High enough that no greeting in an ordinary test turns into the model suggestion.
        // b5_modelPromptOpensModelPicker lowers it to 1.
        AppConfig.getInstance().modelSuggestionAfterAnswers = 1000;
        // The name that prompts put in place of _NOME_, such as "Hello Ann" in GPT mode.
        PreferenceUtils.stringPref(app, "Utente_Nome", "", true, "Ann");
    }

    @After
    public void tearDown() {
        ChatProxyServer.stop();
    }

    private static void waitUntil(BooleanSupplier done) {
        // Up to 400 steps of 100 ms looper time plus a 15 ms real sleep. The final assert reports
        // a timeout rather than returning silently.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(15); } catch (InterruptedException ignored) { }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Opens the chat and waits for its greeting. */
    private PageChat openChat() {
        PageChat chat = Robolectric.buildActivity(PageChat.class).setup().get();
        // The greeting is done when exactly one bubble exists and the progress bar is gone. The
        // extra second lets delayed posts, such as speech, run.
        waitUntil(() -> chat.messageAdapter != null && chat.messageAdapter.getCount() == 1
                && chat.progressBar.getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return chat;
    }

    private static String bubble(PageChat chat, int i) {
        // value is the bubble text, and enabled is true for the user's side.
        return ((StringFlag) chat.messageAdapter.getItem(i)).value;
    }

    private static boolean userSide(PageChat chat, int i) {
        return ((StringFlag) chat.messageAdapter.getItem(i)).enabled;
    }

    private String last(PageChat chat) {
        return bubble(chat, chat.messageAdapter.getCount() - 1);
    }

    /** The answers of a topic in the phrase data. */
    private List<String> phrases(String topic) {
        List<String> out = new ArrayList<>();
        // Scans the string resources TB_DIALOGO_RISPOSTE_1 to _881, shaped topic|text, and keeps
        // the text part. For topic Saluto, an entry "Saluto|Hi" would yield "Hi".
        for (int i = 1; i < 882; i++) {
            String s = ResourceHelper.getStringByName(app, "TB_DIALOGO_RISPOSTE_" + i);
            if (s.startsWith(topic + "|")) out.add(s.substring(topic.length() + 1));
        }
        return out;
    }

    /** Types and sends a message; returns once the bot answered it. */
    private void send(PageChat chat, String text) {
        int before = chat.messageAdapter.getCount();
        chat.inputField.setText(text);
        chat.sendButton.performClick();
        // The user's bubble is added synchronously at index before, and the reply is awaited as
        // the bubble after it.
        assertEquals(text, bubble(chat, before));
        assertTrue(userSide(chat, before));
        waitUntil(() -> chat.messageAdapter.getCount() > before + 1);
    }

    private int pref(String key) {
        return PreferenceUtils.intPref(app, key, 0, false, 0);
    }

    @Test
    public void b1_openSeedsAndGreetsWithIntroductionThenHello() {
        PageChat chat = openChat();
        assertTrue(phrases("Introduzione").contains(bubble(chat, 0)));
        assertFalse(userSide(chat, 0));
        assertTrue(PreferenceUtils.boolPref(app, "PrimoSalutoEffettuato", false, false, false));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.riquadroChat).getVisibility());

        // The first opening stored the first-greeting flag, so this chat greets from the Saluto
        // topic instead.
        PageChat again = openChat();
        assertTrue(phrases("Saluto").contains(bubble(again, 0)));
        // a question of eleven or more words keeps the words of question 11 in the match table
        send(again, "I am sad");
        assertTrue(phrases("RispostaConsolare").contains(last(again)));
    }

    @Test
    public void b2_typedMessageGetsBubbleXpAndLocalReply() {
        PreferenceUtils.intPref(app, "puntiXP", 0, true, 10);
        PageChat chat = openChat();
        send(chat, "tell me something");
        int xp = pref("puntiXP");
        // One typed message adds 1 to 3 XP to the starting 10.
        assertTrue("xp " + xp, xp >= 11 && xp <= 13);
        assertEquals(String.valueOf(xp), chat.xpLabel.getText().toString());
        // Index 2 is the bot's reply, after the greeting at 0 and the message at 1.
        assertFalse(userSide(chat, 2));
        assertFalse(last(chat).isEmpty());
        // Enter in the text field sends as well
        chat.inputField.setText("and more");
        // A single ENTER key-down sends, and the bubble is at index 3 right away.
        chat.inputField.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        assertEquals("and more", bubble(chat, 3));
    }

    @Test
    public void b3_taughtAnswerTopicsAndProfanity() {
        CourseItem item = new CourseItem();
        item.type = tipologieInsegnamenti.chat.toString();
        item.title = "name";
        // The phrase is saved normalized, because find compares exact text.
        item.phrase = ChatMessage.normalize("What is your name?");
        item.answers = "I am Boy";
        new InsegnamentiRepository(app).save(item);
        PageChat chat = openChat();

        // Different case and punctuation normalize to the stored phrase, so the taught answer is
        // found.
        send(chat, "What is your NAME?");
        assertEquals("I am Boy", last(chat));
        send(chat, "I love you");
        assertTrue(phrases("RispostaBacio").contains(last(chat)));
        // Topic replies also set the sound and animation names on the page.
        assertEquals("suoni_personali_6", chat.soundName);
        send(chat, "crap");
        assertTrue(phrases("Parolaccia").contains(last(chat)));
        assertEquals("animazione_sad", chat.animationWaitName);
        send(chat, "hello");
        assertTrue(phrases("Saluto").contains(last(chat)));
        // one word of a two-word profanity reaches no topic, yet gets a profanity reply (a new
        // chat: the list starts again every fifth message)
        PageChat next = openChat();
        send(next, "shut");
        assertTrue(phrases("Parolaccia").contains(last(next)));
    }

    @Test
    public void b4_gptModeRepliesFromProxyCostsBatteryAndRefundsOnError() {
        AppConfig.getInstance().chatGptEnabled = 2;
        AppConfig.getInstance().chatAdFrequency = 100;
        PreferenceUtils.intPref(app, "batteryLevel", 0, true, 50);
        PageChat chat = openChat();
        // In GPT mode, the greeting is the proxy's reply using the stored name.
        assertEquals("Hello Ann, I am BoyBot!", bubble(chat, 0));
        int battery = pref("batteryLevel");
        // The GPT greeting costs 1 to 3 of the 50 battery.
        assertTrue("battery " + battery, battery >= 47 && battery <= 49);

        send(chat, "How is the weather?");
        assertEquals("You said: how is the weather", last(chat));
        int drop = battery - pref("batteryLevel");
        assertTrue("drop " + drop, drop >= 1 && drop <= 3);
        // The battery label shows the new level followed by %.
        assertEquals(battery - drop + "%", ((android.widget.TextView) chat.findViewById(R.id.txBatteria)).getText().toString());
        assertTrue(chat.inputField.isEnabled());

        battery = pref("batteryLevel");
        // With #error in the text the request fails: the battery returns to its prior level, and a
        // reply not from the proxy is shown.
        send(chat, "and tomorrow #error");
        assertEquals(battery, pref("batteryLevel"));
        assertFalse(last(chat).isEmpty());
        assertFalse(last(chat).startsWith("You said"));
        // the request carried the earlier exchange as history
        assertTrue(ChatProxyServer.lastBody.contains("You said: how is the weather"));
    }

    @Test
    public void b5_yesNoPromptsLeadWhereTheySay() {
        // Empty battery in GPT mode: the greeting offers the upgrade; yes opens the battery page
        AppConfig.getInstance().chatGptEnabled = 2;
        // A battery of 0 in GPT mode makes the greeting end with the upgrade offer.
        PreferenceUtils.intPref(app, "batteryLevel", 0, true, 0);
        PageChat chat = openChat();
        assertTrue(bubble(chat, 0).endsWith(app.getString(R.string.cpgt_proponi_upgrade).replace("_NOME_", "Ann")));
        assertEquals(View.VISIBLE, chat.yesNoBar.getVisibility());
        chat.findViewById(R.id.bttnSI).performClick();
        assertEquals(PageBatteria.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // After the answer, the yes/no bar gives way to the input bar again.
        assertEquals(View.VISIBLE, chat.inputBar.getVisibility());

        // No on the upgrade prompt: the bot answers "OK, <name>"
        PageChat other = openChat();
        // With the battery still 0, the new chat offers again. No adds the no-button text as user
        // bubble 1.
        other.findViewById(R.id.bttnNo).performClick();
        assertEquals(app.getString(R.string.pulsante_no), bubble(other, 1));
        assertTrue(last(other).startsWith("OK, "));

        // Help request: yes opens the teaching of the phrase not understood
        AppConfig.getInstance().chatGptEnabled = 0;
        PageChat help = openChat();
        send(help, "blue sky");
        DroidSettings ask = new DroidSettings();
        ask.helpRequest = true;
        // applyReplyFlags is called directly, so the prompt shows without a reply that would raise
        // it.
        help.applyReplyFlags(ask);
        help.findViewById(R.id.bttnSI).performClick();
        Intent teach = shadowOf(help).getNextStartedActivity();
        assertEquals(InsegnamentiDetailsActivity.class.getName(), teach.getComponent().getClassName());
        // The teaching page gets the last message not understood in the fraseNonCapita extra.
        assertEquals("blue sky", teach.getStringExtra("fraseNonCapita"));

        // Permission question: yes shows "yes" and the bot asks its question
        DroidSettings permission = new DroidSettings();
        permission.permissionQuestion = true;
        help.applyReplyFlags(permission);
        help.findViewById(R.id.bttnSI).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // "yes" is now at index 0, so the earlier bubbles are no longer in the adapter.
        assertEquals(app.getString(R.string.pulsante_si), bubble(help, 0));
        assertTrue(phrases("FraseDomanda").contains(bubble(help, 1)));

        // Video proposal (ads consented): yes shows the rewarded ad and pays 50 XP
        app.reloadAds();
        int xp = pref("puntiXP");
        DroidSettings video = new DroidSettings();
        video.videoOffer = true;
        help.applyReplyFlags(video);
        help.findViewById(R.id.bttnSI).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The reward adds exactly 50 XP to what was there before.
        assertEquals(xp + 50, pref("puntiXP"));
        assertEquals(app.getString(R.string.messaggio_video_reward),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void b5_modelPromptOpensModelPicker() {
        // 1 makes the very first greeting propose a model change.
        AppConfig.getInstance().modelSuggestionAfterAnswers = 1;
        PageChat chat = openChat();
        assertTrue(bubble(chat, 0).contains(app.getString(R.string.cpgt_proponimodello).replace("_NOME_", "Ann")));
        // The stored flag records that the change was asked.
        assertTrue(PreferenceUtils.boolPref(app, "modelCHangeAsked", false, false, false));
        chat.findViewById(R.id.bttnSI).performClick();
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void b6_speaksRepliesListensAndHandlesTapsAndMenu() {
        PageChat chat = openChat();
        // The engine is shadowed by Robolectric, so the last spoken text can be read back.
        ShadowTextToSpeech tts = shadowOf(chat.speechHelper.engine);
        assertEquals(bubble(chat, 0), tts.getLastSpokenText());

        // Tap the robot three times: the touch sound plays
        PreferenceUtils.intPref(app, "customToccoSuono", 0, true, 2);
        // With touch sound 2 stored, three taps in a row create the media player.
        for (int i = 0; i < 3; i++) chat.videoView.performClick();
        assertNotNull(chat.mediaPlayer);

        // Tapping a bubble opens an explanatory dialog instead of acting on the message.
        chat.listView.performItemClick(null, 0, 0);
        assertEquals(app.getString(R.string.messaggio_click_fumetto),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        chat.xpLabel.performClick();
        assertEquals(app.getString(R.string.Messaggio_Store_SpiegazioneXP),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Microphone: the recognised text becomes a message
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        // The RECORD_AUDIO grant comes first, so the microphone item starts the recognizer instead
        // of asking for permission.
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.voceMicrofono));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello robot")));
        // Results from the latest recognizer become a user message, just like typed text.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello robot", bubble(chat, 1));
        waitUntil(() -> chat.messageAdapter.getCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(last(chat), tts.getLastSpokenText());

        chat.onOptionsItemSelected(new RoboMenuItem(R.id.voceInsegnamenti));
        Intent lessons = shadowOf(chat).getNextStartedActivity();
        assertEquals(PageInsegnamenti.class.getName(), lessons.getComponent().getClassName());
        // The lessons page is told to return to the chat.
        assertTrue(lessons.getBooleanExtra("vaiAllaChat", false));
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.vocePotenziamenti));
        assertEquals(PagePotenziamenti.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        chat.onBackPressed();
        // Back starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void normalizedMessagesAndTheirKinds() {
        // Lowercases, turns punctuation into spaces, trims, and collapses runs of spaces, so "
        // What's up?! " gives "what s up".
        assertEquals("what s up", ChatMessage.normalize("  What's up?! "));
        assertEquals("a b c", ChatMessage.extractWords("a  b   c"));
        ChatMessage question = new ChatMessage(app, "Are you a robot?");
        assertTrue(question.isQuestion);
        // "Are you a robot?" gives four tokens, one per word.
        assertEquals(4, question.tokens.size());
        assertTrue(new ChatMessage(app, "42").isNumber);
        assertTrue(new ChatMessage(app, "hahaha").isLaugh);
        assertTrue(new ChatMessage(app, "nice :)").hasEmoticon);
        // The escaped surrogate pair counts as an emoticon too, besides text ones like :).
        assertTrue(new ChatMessage(app, "ok \uD83D\uDE00").hasEmoticon);
        assertFalse(new ChatMessage(app, "nice day").hasEmoticon);
    }

    @Test
    public void twoQuickUserMessagesStayOnTheUserSide() {
        PageChat chat = openChat();
        chat.inputField.setText("one");
        chat.sendButton.performClick();
        chat.inputField.setText("two");
        chat.sendButton.performClick();
        // Both sends land at 1 and 2 before any reply, and stay on the user's side.
        assertTrue(userSide(chat, 1));
        assertTrue(userSide(chat, 2));
        // The greeting, two user bubbles and two replies make five.
        waitUntil(() -> chat.messageAdapter.getCount() == 5);
        // Index 4, the last one, is a bot reply.
        assertFalse(userSide(chat, 4));
    }
}
