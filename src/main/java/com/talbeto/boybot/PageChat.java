/*
 * Runs the chat screen of an animated bot. Text from the user enters sendMessage, which scores it
 * against the dialogue tables in MyApplication.gameData, picks a lesson, a topic, an animation and
 * a sound, starts the animation, and posts a ChatReplyRunnable three seconds later. generateReply
 * builds the bot's answer in one of two ways: locally, from the lesson, a topic phrase or
 * pickRandomReply, or by queuing a Volley request to the GPT proxy. A GPT answer comes back later
 * through DroidViewModel.replyText to the observer set up in onCreate. onCreate wires the
 * text-to-speech engine, the speech recognizer, the database, the view model observers and the
 * widgets, and the chat stays hidden until the seeding observer sees step 4 and sends the
 * greeting. The shared state is chatItems, chatTexts, replyHistory, the adapter, the pending flags
 * set by applyReplyFlags, and the battery, XP and prompt preferences; setAnimation plays a looping
 * video for the chosen model and falls back to a static image.
 */
package com.talbeto.boybot;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.talbeto.boybot.model.droid.AnimationCatalog;
import com.talbeto.boybot.model.droid.AnimationItem;
import com.talbeto.boybot.model.droid.ChatMessage;
import com.talbeto.boybot.model.droid.ChatResponseListener;
import com.talbeto.boybot.model.droid.DialogueDatabaseSeeder;
import com.talbeto.boybot.model.droid.DroidDatabaseHelper;
import com.talbeto.boybot.model.droid.DroidSettings;
import com.talbeto.boybot.model.droid.DroidViewModel;
import com.talbeto.boybot.model.droid.GptRequest;
import com.talbeto.boybot.model.droid.PowerUpUtils;
import com.talbeto.boybot.model.droid.StringFlag;
import com.talbeto.boybot.model.droid.StringPair;
import com.talbeto.boybot.model.droid.VolleyErrorListener;
import com.talbeto.boybot.model.droid.tipoAnimazioni;
import com.talbeto.boybot.model.droid.tipologieInsegnamenti;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.account.AppConfig;
import app.account.BaseLocalizedActivity;
import app.account.ChatAnimationRunnable;
import app.account.ChatButtonClickListener;
import app.account.ChatDataObserver;
import app.account.ChatReplyRunnable;
import app.account.ChatTapListener;
import app.account.ComicItemClickListener;
import app.account.EnterKeyListener;
import app.account.LocaleUtils;
import app.account.NoButtonClickListener;
import app.account.SendClickListener;
import app.account.TtsInitListener;
import dialogs.DialogHelper;
import teaching.CourseItem;
import data.InsegnamentiRepository;
import app.listadapter.ChatMessageAdapter;
import phrases.SettingsReader;
import util.ResourceHelper;

/**
 * The state is public, and the listener objects created in onCreate (send, enter key, yes/no, tap,
 * list item) receive the activity itself. onDismiss from OnDismissListener has an empty body.
 */
public class PageChat extends BaseLocalizedActivity implements DialogInterface.OnDismissListener {

    /**
     * Holds the text of each user ChatMessage, appended by sendMessage right after chatItems;
     * resetChat and onCreate replace it with an empty list.
     */
    public ArrayList<String> chatTexts;
    /**
     * pickRandomReply rejects any candidate that List.contains finds here, which compares with
     * DroidSettings.equals; resetChat and onCreate start it empty.
     */
    public ArrayList<DroidSettings> replyHistory;
    /**
     * The adapter behind listView. resetChat, and generateReply on every fifth user message, swap
     * in a new ChatMessageAdapter, so code must read this field each time rather than keep an
     * older reference.
     */
    public ChatMessageAdapter messageAdapter;
    /**
     * Holds one ChatMessage per message sent through sendMessage. pickRandomReply reads the
     * isNumber and isQuestion flags of the last element, and the list size decides when
     * generateReply rebuilds the adapter.
     */
    public ArrayList<ChatMessage> chatItems;
    public ListView listView;
    /**
     * Cleared by sendMessage and addMessage. applyReplyFlags disables it while a GPT reply is
     * pending, and the replyText observer enables it again.
     */
    public EditText inputField;
    public Button sendButton;

    /**
     * Stays null until onCreateOptionsMenu runs, so applyReplyFlags, setInputVisible and the reply
     * observer all test it before using it.
     */
    public Menu optionsMenu = null;

    /**
     * Shows the bot. setAnimation loads a raw video into it, and its error listener replaces the
     * video with a background drawable.
     */
    public VideoView videoView;
    public TextView xpLabel;
    /**
     * Visible during startup seeding and while a GPT reply is pending; hidden at step 4 and
     * whenever the replyText observer fires.
     */
    public ProgressBar progressBar;
    /**
     * setInputVisible toggles inputBar and yesNoBar together, so exactly one of the two is
     * visible.
     */
    public LinearLayout inputBar;
    public LinearLayout yesNoBar;

    /** Maximum allowed difference between a word's relevance and the stored relevance. */
    public final int wordTolerance = 20;

    /** Minimum accumulated relevance score for a DB match to be considered valid. */
    public final int scoreThreshold = 60;

    /** Side flag of the last message added. */
    public boolean lastFromBot = false;

    /**
     * The animation sendMessage starts at once. It defaults to thinking unless the lesson names a
     * start animation, and the later topic, laugh and emoticon rules there overwrite it.
     */
    public String animationName;
    /**
     * Set next to animationName in sendMessage. It defaults to smiling, takes the lesson's
     * endAnimation when that is non-empty, and the same topic rules replace it.
     */
    public String animationWaitName;
    /**
     * A raw sound name such as suoni_hello_2, built in sendMessage from a custom preference index
     * plus one; suoni_nessuno is the default.
     */
    public String soundName;

    /** True when the model-change prompt must be appended to the next GPT reply. */
    public boolean pendingModelPrompt = false;

    /** True when the upgrade prompt must be appended to the next GPT reply. */
    public boolean pendingUpgrade = false;

    public int replyCounter = 0;

    /** Number of replies generated in this session; used to decide when to propose a model change. */
    public int botReplyCount = 0;

    /** True once the low-battery upgrade prompt has been triggered. */
    public boolean batteryDepleted = false;

    /**
     * Titles of the replies pickRandomReply accepted, used to keep the interactive types from
     * repeating; pickRandomReply clears the list once it holds more than 20 entries.
     */
    public ArrayList<String> recentReplyTypes;
    /**
     * The player created by the latest playRandomSound call. ReleaseOnCompletionListener releases
     * it when the clip ends, while this field still keeps the reference.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Created first in onCreate. It holds the text-to-speech engine, the speech recognizer and the
     * recognizer intent, which onDestroy stops and releases.
     */
    public TtsManager speechHelper = null;

    /**
     * The culture code from the IDCultura preference, default en. It filters TB_FRASE_PAROLE in
     * sendMessage and selects phrases through SettingsReader.randomPhrase.
     */
    public String culture;

    /** Holds the startup progress and the GPT replies. */
    public DroidViewModel viewModel = null;

    /** True once the model-change prompt has been shown. */
    public boolean modelPromptShown = false;

    /**
     * Set to this in onCreate; the static helpers reach preferences, strings and resources through
     * chat.context.
     */
    public PageChat context;
    public static tipologieInsegnamenti defaultTopic = tipologieInsegnamenti.tutto;

    /**
     * Reset to false each time the microphone menu item is tapped.
     */
    public boolean micActive = false;

    /**
     * Sends {@code content} as the user's message and starts the bot's reply.
     * Only clears the input field if {@code content} is blank after trimming.
     */
    public static void sendMessage(PageChat chat, String content) {
        // A blank message only clears the field and returns, so no history, XP, tutorial or reply
        // change happens; three spaces, for example, trim to an empty string. Otherwise the steps
        // run in a fixed order: user bubble, database scoring, lesson lookup, topic and profanity
        // checks, animation, delayed reply, XP and tutorial.
        if (content.trim().equals(""))
        {
            chat.inputField.setText("");
            return;
        }

        // The bubble shows the text as typed; the newline removal below only affects the
        // ChatMessage used for matching.
        chat.addMessage(content, false);

        // Strip newlines and literal escaped newline tokens from the message text
        if (content.contains("\n") | content.contains("\\n")){
            // The real line break and the two-character backslash-n sequence are both removed
            // without inserting a space, so hi, a line break, then you becomes hiyou. The test
            // uses |, so both contains calls always run.
            content = content.replace("\n", "");
            content = content.replace("\\n", "");
        }
        // ChatMessage supplies the scored tokens, normalizedText, and the laugh, emoticon, number
        // and question flags read later.
        ChatMessage chatMessage = new ChatMessage(chat.context, content);

        // Build the OR condition that matches any recognized word within the tolerance range
        String whereCondition = "(";
        // Token values are collected in the same order as the ? placeholders, so rawQuery binds
        // each placeholder to its own token.
        ArrayList<String> words = new ArrayList<String>();
        for (int tokenIndex = 0; tokenIndex < chatMessage.tokens.size(); tokenIndex++) {
            // Each token adds a clause that matches its word with an attinenza within
            // wordTolerance (20) of its score. After the trailing OR is cut, tokens scoring 40 and
            // 70 give ((parola =? and abs(attinenza - 40)<=20) OR (parola =? and abs(attinenza -
            // 70)<=20) ).
            whereCondition += "(parola =? and abs(attinenza - " + chatMessage.tokens.get(tokenIndex).score + ")<=" + Integer.toString(chat.wordTolerance)+") OR ";
            words.add(String.valueOf(chatMessage.tokens.get(tokenIndex).value));
        }

        // Cutting three characters removes the OR and the space after it but keeps the space
        // before it, which is why a blank comes before the closing parenthesis.
        if (whereCondition.endsWith("OR "))
        {
            // Remove trailing " OR"
            whereCondition = whereCondition.substring(0, whereCondition.length() - 3);
        }

        whereCondition += ")";

        // Search the word-phrase table for matching content
        String query = " SELECT id, SUM(attinenza) as peso, COUNT(*) as num  FROM TB_FRASE_PAROLE  WHERE cultura='" + chat.culture + "' AND "+ whereCondition+" GROUP BY id  HAVING SUM(attinenza) >=" + Integer.toString(chat.scoreThreshold);

        // gameData is the DroidDatabaseHelper created in onCreate. The query groups the rows by
        // phrase id and keeps only the ids whose summed attinenza reaches scoreThreshold (60).
        SQLiteDatabase db = MyApplication.gameData.getReadableDatabase();
        try {
            Log.e("DatabaseDataBot", query);
            Cursor cursor = db.rawQuery(query, words.toArray(new String[0]));

            // Scan rows to find the best-scoring match
            double maxScore = 0;
            // For each phrase id, media is num times peso divided by the token count. With 2
            // matching rows, peso 90 and 3 tokens, media is 2*90/3 = 60.
            if (cursor.moveToFirst()) {

                do {
                    cursor.getString(cursor.getColumnIndex("id"));
                    int peso = cursor.getInt(cursor.getColumnIndex("peso"));
                    int numMatches = cursor.getInt(cursor.getColumnIndex("num"));

                    // Compute average weight (sum multiplied by matches, divided by total token count)
                    double media = numMatches * (double) peso / chatMessage.tokens.size();

                    // Keep track of highest average weight above threshold
                    if (maxScore <= media && media >= chat.scoreThreshold) {
                        // When peso also clears the threshold and is at least media, peso is kept
                        // instead. In the example, peso 90 beats media 60, so maxScore becomes 90;
                        // a later row replaces it only if that row's media reaches the current
                        // maxScore.
                        if (peso >= chat.scoreThreshold && peso >= media)
                            maxScore = peso;
                        else
                            maxScore = media;
                    }

                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception ex) {
            // Any database error is dropped here, and the method goes on to the lesson lookup, so
            // a failed query does not stop the reply.
            ex.getMessage();
        }

        // The message is recorded after the scoring step, so pickRandomReply and the fifth-message
        // adapter rebuild in generateReply both see it.
        chat.chatItems.add(chatMessage);
        chat.chatTexts.add(chatMessage.text);

        InsegnamentiRepository insegnamentoRepository = new InsegnamentiRepository(chat);

        // Try a joke category match first, fall back to chat category
        CourseItem insegnamento = insegnamentoRepository.find(chatMessage.normalizedText, tipologieInsegnamenti.scherzo);
        // The scherzo category is tried first. The chat category is used when scherzo finds
        // nothing or only empty answers.
        if (insegnamento == null || insegnamento.answers == null || insegnamento.answers.equals(""))
        {
            insegnamento = insegnamentoRepository.find(chatMessage.normalizedText, tipologieInsegnamenti.chat);
        }

        // An answer holding several variants separated by semicolons is reduced to one, chosen by
        // ResourceHelper.randomBetween. split drops trailing empty strings, so a;b; yields two
        // variants.
        if (insegnamento != null && insegnamento.answers != null) {
            // Select a random reply when the text contains a semicolon-separated variant list
            if (insegnamento.answers.contains(";")) {
                String[] testi = insegnamento.answers.split("[;]");
                if(testi.length > 0)
                    insegnamento.answers = testi[ResourceHelper.randomBetween(0, testi.length)];
            }
        }

        // A null or empty start animation falls back to animazione_thinking; the else branch
        // assigns the same value again.
        chat.animationName = insegnamento.startAnimation;
        if (chat.animationName == null || chat.animationName.equals(""))
        {
            chat.animationName = "animazione_thinking";
        }
        else
        {
            chat.animationName = insegnamento.startAnimation;
        }

        // The word group from extractWords feeds getUserTopic, which returns an empty string when
        // no group of rows scores at least 30.
        String currentGroup = ChatMessage.extractWords(chatMessage.normalizedText);

        String topic = getUserTopic(chat.context, currentGroup);

        // The defaults are set first, and the lesson's own end animation and sound replace them
        // when they are non-empty.
        chat.animationWaitName = "animazione_smiling";
        if (insegnamento.endAnimation != null && !insegnamento.endAnimation.equals(""))
        {
            chat.animationWaitName = insegnamento.endAnimation;
        }

        chat.soundName = "suoni_nessuno";
        if (insegnamento.sound != null && !insegnamento.sound.equals(""))
        {
            chat.soundName = insegnamento.sound;
        }

        // Profanity check: true when the user's message matches a known profanity token
        boolean offesa = isUserMessageProfanity(chat.context, chatMessage.text);

        // | binds tighter than &&, so the sad branch needs a topic other than Saluto plus any one
        // of these: ** in the text, offesa, or three consecutive spaces. All three of those are
        // evaluated.
        if (!topic.equals("Saluto") && chatMessage.normalizedText.contains("**") | offesa | chatMessage.normalizedText.contains("   "))
        {
            // Profanity triggers a sad/crying animation and a deterministic topic label
            chat.animationName = "animazione_sad";
            chat.animationWaitName = "animazione_sad";
            // The sound variant is the stored index plus one, so customPianto 2 plays
            // suoni_pianto_3, and the default 0 plays suoni_pianto_1.
            int pianto = PreferenceUtils.intPref(chat.context, "customPianto", 0, false, 0) + 1;
            chat.soundName = "suoni_pianto_" + String.valueOf(pianto);
            topic = "Parolaccia";
        }

        // These checks run in sequence, and each later match overwrites the earlier choices; a
        // laugh overrides any topic, and an emoticon overrides a laugh.
        if (topic.equals("Saluto"))
        {
            int hello = PreferenceUtils.intPref(chat.context, "customHello", 0, false, 0) + 1;
            chat.soundName = "suoni_hello_" + String.valueOf(hello);
        }

        if (topic.equals("RispostaBacio"))
        {
            // Kiss interaction overrides the animation with a flirting animation
            chat.animationName = "animazione_flirting";
            chat.animationWaitName = "animazione_kissing";
            int bacio = PreferenceUtils.intPref(chat.context, "customBacio", 0, false, 0) + 1;
            chat.soundName = "suoni_bacio_" + String.valueOf(bacio);
            topic = "RispostaBacio";
        }

        if (topic.equals("TiAmo"))
        {
            // "I love you" reuses the kiss response category
            chat.animationName = "animazione_flirting";
            chat.animationWaitName = "animazione_kissing";
            chat.soundName = "suoni_personali_6";
            // TiAmo shares the kiss animations and is relabelled RispostaBacio for the reply, but
            // it uses a fixed sound instead of the customBacio variant.
            topic = "RispostaBacio";
        }

        // The consolation and sadness topics keep their own label and use a fixed sound.
        if (topic.equals("RispostaConsolare") || topic.equals("RispostaTristezza"))
        {
            chat.animationName = "animazione_frightened";
            chat.animationWaitName = "animazione_joking";
            chat.soundName = "suoni_personali_5";
        }

        if (chatMessage.isLaugh)
        {
            chat.animationName = "animazione_thinking";
            chat.animationWaitName = "animazione_laughing";
            int risata = PreferenceUtils.intPref(chat.context, "customRisata", 0, false, 0) + 1;
            chat.soundName = "suoni_risata_" + String.valueOf(risata);
        }

        // For an emoticon, playRandomSound plays a clip right away and its returned emoticon text
        // is not used here; soundName is set to suoni_nessuno.
        if (chatMessage.hasEmoticon)
        {
            chat.animationName = "animazione_surprised";
            chat.animationWaitName = "animazione_smiling";
            chat.soundName = "suoni_nessuno";
            chat.playRandomSound();
        }

        // Start the thinking animation immediately; the reply follows after a delay
        chat.setAnimation(chat.animationName);

        // The start animation runs for three seconds before the ChatReplyRunnable runs with the
        // lesson, the topic and the offence flag. The no-argument Handler posts to the looper of
        // the calling thread.
        new Handler().postDelayed(new ChatReplyRunnable(chat, chatMessage, insegnamento, topic, offesa), 3000L);

        chat.inputField.setText("");

        // Grant a random XP reward
        int ultimoGuadagno = ResourceHelper.randomBetween(1, 3);
        // Each sent message adds the ResourceHelper.randomBetween(1, 3) gain to puntiXP and
        // refreshes the label; 40 stored points plus a gain of 2, for example, store 42.
        int puntiAttuali = PreferenceUtils.intPref(chat.context, "puntiXP", 0, false, 0) + ultimoGuadagno;
        PreferenceUtils.intPref(chat.context, "puntiXP", 0, true, puntiAttuali);
        chat.updateXpLabel();

        // The first message sent while the tutorial is pending writes primoInsegnamento as false
        // and shows the second tutorial hint once. The lessons menu item also clears
        // tutorialPending.
        if (chat.tutorialPending)
        {
            PreferenceUtils.boolPref(chat.context, "primoInsegnamento", PreferenceUtils.defaultFirstLesson, true, false);
            chat.tutorialPending = false;
            Toast.makeText(chat.context, chat.context.getString(R.string.tutorial_veloce_2b_descrizione), Toast.LENGTH_LONG).show();
        }

        // getCurrentFocus returns null when no view has focus; the exception that follows is
        // caught, and the keyboard is left as it is.
        InputMethodManager imm = (InputMethodManager) chat.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            imm.hideSoftInputFromWindow(chat.getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception exception)
        {

        }
    }

    /**
     * Back always starts MainActivity with a new intent and never calls super, so the back key
     * does not finish this activity.
     */
    @Override
    public final void onBackPressed() {
        startActivity(new Intent(PageChat.this, MainActivity.class));
    }

    /**
     * True when the user's message matches a profanity token in the database.
     */
    private static boolean isUserMessageProfanity(PageChat context, String userText)
    {
        // Reads the rows of the two insult subjects for every culture, grouped by resource, with
        // summed attinenza of at least 30. The user text takes no part in the query, only in the
        // comparison below.
        SQLiteDatabase db = MyApplication.gameData.getReadableDatabase();

        boolean userSentOffence = false;

        String query = " SELECT dm.id_risorsa, SUM(dm.attinenza) as peso  FROM TB_DIALOGO_MATCH dm  WHERE (dm.soggetto='InsultoNoProfanity' OR dm.soggetto='Parolaccia')  GROUP BY dm.id_risorsa HAVING peso >=30";
        Log.e("DatabaseDataBot", query);
        // No arguments are bound because the query has no placeholders.
        Cursor cursor = db.rawQuery(query, null);

        // Walk all matched rows to detect offensive language
        if (cursor.moveToFirst()) {
            do {
                String idRisorsa =  cursor.getString(cursor.getColumnIndex("id_risorsa"));

                // Each resource string TB_DIALOGO_MATCH_<id> must contain a | separator, because
                // the part after the first | is the one taken; foo|Bad Word gives the compared
                // text BadWord.
                String text = ResourceHelper.getStringByName(context, "TB_DIALOGO_MATCH_" + idRisorsa);
                String[] componenti = text.split("\\|");
                text = componenti[1];
                text = text.replace(" ", "");

                // The whole message must equal that text, ignoring case. Spaces are removed only
                // on the resource side, so BADWORD matches while bad word does not. The first
                // match ends the scan.
                if (userText.toLowerCase().equals(text.toLowerCase()))
                {
                    userSentOffence = true;
                    break;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return userSentOffence;
    }

    /**
     * Returns the topic label (soggetto) for a chat message by matching its words against the dialogue database.
     * With several matches, the one whose resource text is longest wins.
     * Returns "" if no match reaches the score threshold.
     */
    private static String getUserTopic(PageChat context, String currentGroup)
    {
        // One placeholder per word, with words split on single spaces: hi how are you gives
        // ?,?,?,? and the four words are bound in order. Doubled spaces would bind empty strings.
        String subject = "";

        ArrayList<StringPair> matchList = new ArrayList<StringPair>();

        // Build a comma-separated list of placeholders for the SQL IN clause
        String dimParole = "";
        String[] parole = currentGroup.split(" ");
        for (int index = 0; index < parole.length; index++)
        {
            dimParole += "?,";
        }

        if (dimParole.endsWith(","))
            dimParole = dimParole.substring(0,dimParole.length() - 1);

        // Reads the same IDCultura preference that onCreate stores in culture, so both lookups
        // filter on the same culture.
        String cultura = PreferenceUtils.stringPref(context, "IDCultura", "en", false, "");

        // Query the match table for all rows matching any of the words; requires a minimum accumulated score of 30
        String sqlFinale = " SELECT  dm.id_risorsa, dm.soggetto, SUM(dm.attinenza) as somma, COUNT(*) as numParole  FROM  TB_DIALOGO_MATCH dm  WHERE  dm.cultura='" + cultura + "' AND  dm.parola IN (" + dimParole + " ) GROUP BY dm.id_risorsa, dm.soggetto  HAVING SUM(dm.attinenza)>=30  ORDER BY somma DESC, numParole DESC ";

        SQLiteDatabase db = MyApplication.gameData.getReadableDatabase();

        // i counts the collected rows and always equals matchList.size().
        int i = 0;

        try {
            Log.e("DatabaseDataBot", sqlFinale);
            Cursor cursor = db.rawQuery(sqlFinale, parole);

            // Collect all topic/resource-ID pairs matching the query into a list
            if (cursor.moveToFirst()) {
                do {
                    StringPair stringPair = new StringPair();
                    stringPair.first = cursor.getString(cursor.getColumnIndex("soggetto"));
                    cursor.getInt(cursor.getColumnIndex("somma"));
                    stringPair.second = cursor.getString(cursor.getColumnIndex("id_risorsa"));

                    i = i + 1;
                    matchList.add(stringPair);
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception ex) {
            ex.getMessage();
        }
        finally {
            // The finally block closes the database after reading, even when the query failed.
            db.close();
        }

        // With no row, subject stays empty, and a single row is used as it is. With several rows,
        // the length of the resource text decides, and the SQL ordering only breaks ties.
        if (i != 0) {
            if (i == 1) {
                // Single match — use it directly
                subject = matchList.get(0).first;
            }
            else {
                // Multiple matches — pick the topic with the longest resource text (most specific)
                int maxLunghezza = 0;
                int indice = 0;

                // The strict > keeps the earliest of equally long texts, which the ORDER BY makes
                // the one with the higher or equal somma; lengths 12, 18 and 18 pick index 1.
                for (int index = 0; index < i; index++) {
                    String risposta = ResourceHelper.getStringByName(context, "TB_DIALOGO_MATCH_" + matchList.get(index).second);
                    if (risposta.length() > maxLunghezza) {
                        maxLunghezza = risposta.length();
                        indice = index;
                    }
                }

                subject = matchList.get(indice).first;
            }
        }

        return subject;
    }

    /**
     * Builds the bot's reply to {@code chatMessage}. When the GPT service is enabled, the battery
     * allows it and no lesson matched, the question is sent to the service and the reply arrives
     * later through the view model; otherwise the lesson, the requested topic or a random reply is used.
     *
     * @param chatMessage        The user message.
     * @param insegnamento       The matched lesson, or {@code null}.
     * @param rispostaRichiesta  The requested reply topic; {@code ""} means none.
     * @param offesa             True when the user's message is offensive.
     * @return {@link DroidSettings} holding the reply text and its flags.
     */
    public final DroidSettings generateReply(ChatMessage chatMessage, CourseItem insegnamento, String rispostaRichiesta, boolean offesa) {
        // Every call counts toward modelSuggestionAfterAnswers, including the startup greeting and
        // the reply requested from handleMenuMode.
        botReplyCount++;

        DroidSettings messaggioChat = new DroidSettings();
        messaggioChat.title = "";
        messaggioChat.subtitle = "";
        messaggioChat.permissionQuestion = false;
        messaggioChat.videoOffer = false;
        messaggioChat.modelPrompt = false;

        // modelCHangeAsked, spelled this way in every read and write, is kept as a preference,
        // while modelPromptShown covers only this activity instance.
        boolean modelChangeAsked = PreferenceUtils.boolPref(this.context, "modelCHangeAsked", false, false, false);

        // Count the bot models already changed by the user
        int modelliCambiati = 0;
        // Unlocked model ids above 1 are counted only when modelloImmagineBotCambiato is positive,
        // so a user who never changed the model keeps modelliCambiati at 0.
        if (PreferenceUtils.intPref(this, "modelloImmagineBotCambiato", 0, false, 0) > 0) {
            for (Integer livello : PreferenceUtils.unlockedModelIds(this)) {
                if (livello.intValue() > 1) {
                    modelliCambiati++;
                }
            }
        }

        // The model-change prompt is offered once: only with no model changed, after
        // modelSuggestionAfterAnswers replies, and never again once the preference is written.
        if (modelliCambiati == 0 && botReplyCount >= AppConfig.getInstance().modelSuggestionAfterAnswers && !modelPromptShown && !modelChangeAsked) {
            messaggioChat.modelPrompt = true;
        }

        // Any value of 1 or more enables the service; exactly 2 picks the chat-message format, and
        // any other enabled value picks the single prompt.
        boolean gptAbilitato = AppConfig.getInstance().chatGptEnabled >= 1;
        int batteria = PreferenceUtils.intPref(this, "batteryLevel", 0, false, 0);
        // Unlimited users are treated as having a full battery, so they always pass the
        // batteryConsumeMin check.
        if (PreferenceUtils.isUnlimited(this)) {
            batteria = 100;
        }

        boolean usaGpt = false;
        if (gptAbilitato) {
            if (batteria >= AppConfig.getInstance().batteryConsumeMin) {
                usaGpt = true;
            } else {
                // Below batteryConsumeMin, the upgrade prompt is set once per activity instance,
                // guarded by batteryDepleted. The model prompt is dropped at the same time, so
                // only one prompt gets appended.
                if (!batteryDepleted) {
                    messaggioChat.upgradePrompt = true;
                    messaggioChat.modelPrompt = false;
                    batteryDepleted = true;
                }
            }
        }

        if (usaGpt && ((insegnamento == null || insegnamento.answers == null || insegnamento.answers.equals(""))
                && !(chatMessage.hasProfanity | offesa | rispostaRichiesta.equals("InsultoNoProfanity") | rispostaRichiesta.equals("Parolaccia")))) {
            // gptPending makes applyReplyFlags block input until the reply arrives through the view
            // model.
            messaggioChat.gptPending = true;

            // Each GPT reply costs a random amount of battery
            int costoBatteria;
            if (!PreferenceUtils.isUnlimited(this)) {
                // The cost is drawn from the inclusive range [batteryConsumeMin, batteryConsumeMax];
                // with 5 and 10 it is 5 to 10, and the stored level never drops below 0.
                costoBatteria = new Random().nextInt(AppConfig.getInstance().batteryConsumeMax - AppConfig.getInstance().batteryConsumeMin + 1) + AppConfig.getInstance().batteryConsumeMin;
                int rimanente = Math.max(0, batteria - costoBatteria);
                PreferenceUtils.intPref(this, "batteryLevel", 0, true, rimanente);
                // The upgrade prompt is raised when the remaining level can no longer pay the
                // minimum cost; with batteryConsumeMin 5, a level of 12 and a cost of 8 leave 4,
                // which triggers it.
                if ((rimanente == 0 || rimanente < AppConfig.getInstance().batteryConsumeMin) && !batteryDepleted) {
                    messaggioChat.upgradePrompt = true;
                    batteryDepleted = true;
                }
            } else {
                // Unlimited users spend nothing, and that zero cost is passed to
                // VolleyErrorListener.
                costoBatteria = 0;
            }

            // A GPT reply carries this title and an empty subtitle; applyReplyFlags acts on
            // gptPending, not on the text.
            messaggioChat.title = "From GPT";

            String nomeUtente = PreferenceUtils.stringPref(this, "Utente_Nome", "", false, "");
            // Without a stored user name, a random NomiAlternativiUtente phrase is capitalised, so
            // aBC becomes Abc. The phrase must be at least one character long for substring(0, 1).
            if (nomeUtente.isEmpty()) {
                String alternativeNames = SettingsReader.randomPhrase(this.context, "NomiAlternativiUtente", culture);
                nomeUtente = alternativeNames.substring(0, 1).toUpperCase() + alternativeNames.substring(1).toLowerCase();
            }
            String nomeDroide = PreferenceUtils.stringPref(this, "Droide_Nome", "BoyBot", false, "");

            String domanda;
            // The greeting and introduction topics send the cpgt_istruzione_inizio_chat text with
            // both names filled in, instead of the user's words.
            if (!rispostaRichiesta.equals("Saluto") && !rispostaRichiesta.equals("Introduzione")) {
                domanda = chatMessage.normalizedText;
            } else {
                domanda = getString(R.string.cpgt_istruzione_inizio_chat).replace("_NOME1_", nomeUtente).replace("_NOME2_", nomeDroide);
            }

            DroidViewModel model = viewModel;
            // The pending Exchange holds the question until ChatResponseListener, which receives
            // the same model, handles the answer.
            model.pending = new DroidViewModel.Exchange(domanda);

            // chatGptEnabled 2 uses the chat-message format; mode 1 uses a single text prompt.
            boolean modelloChat = AppConfig.getInstance().chatGptEnabled == 2;

            // Used only in the single-prompt format; promptSistema below is the system message of
            // the chat format.
            String prompt = "The following is a conversation of a human with an AI. The AI is pretending to be the human's boyfriend. Human's name is "
                    + nomeUtente + ". AI name's is " + nomeDroide
                    + ". AI tries not to talk about too serious topics. AI can't answer using more than 130 characters.\n\n";
            String promptSistema = "This is a conversation of a human user with an AI assistant. The assistant is pretending to be the user's boyfriend. User's name is "
                    + nomeUtente + ". Assistant name's is " + nomeDroide
                    + ". Assistant tries not to talk about too serious topics. Assistant can't answer using more than 130 characters.\n\n";

            // The chat format sends one system message, three fixed question-and-answer pairs, up
            // to five past exchanges as user and assistant pairs, and then the new question. With
            // five exchanges that is 1 + 6 + 10 + 1 = 18 messages.
            JSONArray messaggi = new JSONArray();
            ArrayList<DroidViewModel.Exchange> storico = model.history;
            String promptCompleto;
            if (modelloChat) {
                try {
                    JSONObject messaggioSistema = new JSONObject();
                    messaggioSistema.put("role", "system");
                    messaggioSistema.put("content", promptSistema);
                    messaggi.put(messaggioSistema);

                    JSONObject domandaNomeBot = new JSONObject();
                    domandaNomeBot.put("role", "user");
                    domandaNomeBot.put("content", "What's your name?");
                    messaggi.put(domandaNomeBot);

                    JSONObject rispostaNomeBot = new JSONObject();
                    rispostaNomeBot.put("role", "assistant");
                    rispostaNomeBot.put("content", "My name is " + nomeDroide);
                    messaggi.put(rispostaNomeBot);

                    JSONObject domandaNomeUtente = new JSONObject();
                    domandaNomeUtente.put("role", "user");
                    domandaNomeUtente.put("content", "What's my name?");
                    messaggi.put(domandaNomeUtente);

                    JSONObject rispostaNomeUtente = new JSONObject();
                    rispostaNomeUtente.put("role", "assistant");
                    rispostaNomeUtente.put("content", "Your name is " + nomeUtente);
                    messaggi.put(rispostaNomeUtente);

                    JSONObject domandaChiSei = new JSONObject();
                    domandaChiSei.put("role", "user");
                    domandaChiSei.put("content", "Who are you?");
                    messaggi.put(domandaChiSei);

                    JSONObject rispostaChiSei = new JSONObject();
                    rispostaChiSei.put("role", "assistant");
                    rispostaChiSei.put("content", "I'm your girlfriend");
                    messaggi.put(rispostaChiSei);

                    // Append the last five exchanges of the conversation
                    for (int index = Math.max(0, storico.size() - 5); index < storico.size(); index++) {
                        DroidViewModel.Exchange scambio = storico.get(index);
                        JSONObject messaggioUtente = new JSONObject();
                        messaggioUtente.put("role", "user");
                        messaggioUtente.put("content", scambio.question);
                        messaggi.put(messaggioUtente);
                        JSONObject messaggioBot = new JSONObject();
                        messaggioBot.put("role", "assistant");
                        messaggioBot.put("content", scambio.answer);
                        messaggi.put(messaggioBot);
                    }

                    JSONObject ultimaDomanda = new JSONObject();
                    ultimaDomanda.put("role", "user");
                    ultimaDomanda.put("content", domanda);
                    messaggi.put(ultimaDomanda);
                    // promptCompleto stays empty in the chat format because only messaggi goes
                    // into the request body.
                    promptCompleto = "";
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else {
                // Append the last five exchanges of the conversation
                for (int index = Math.max(0, storico.size() - 5); index < storico.size(); index++) {
                    DroidViewModel.Exchange scambio = storico.get(index);
                    // With two past exchanges, the text gains Human: q1, AI: a1, Human: q2 and AI:
                    // a2, each on its own line, before the new question.
                    prompt = prompt + "\nHuman: " + scambio.question + "\nAI: " + scambio.answer;
                }
                // The text ends on AI: with no answer after it, so the completion is the AI's next
                // line.
                promptCompleto = prompt + "\nHuman: " + domanda + "\nAI:";
            }

            // MyApplication.requestQueue supplies the Volley queue that the request is added to
            // further down.
            RequestQueue queue = MyApplication.requestQueue(this.context);
            JSONObject corpo = new JSONObject();
            String url;
            try {
                if (modelloChat) {
                    // Both formats post to the chat_proxy_host resource; only the path, the model
                    // name, and messages versus prompt differ.
                    corpo.put("model", "gpt-3.5-turbo");
                    corpo.put("messages", messaggi);
                    url = getString(R.string.chat_proxy_host) + "/api/chat/completions";
                } else {
                    corpo.put("model", "text-davinci-003");
                    corpo.put("prompt", promptCompleto);
                    url = getString(R.string.chat_proxy_host) + "/api/completions";
                }
                // Both formats share these sampling settings, and max_tokens 150 caps the answer
                // length.
                corpo.put("temperature", 0.7);
                corpo.put("max_tokens", 150);
                corpo.put("top_p", 1);
                corpo.put("frequency_penalty", 0.0);
                corpo.put("presence_penalty", 0.0);
                corpo.put("stop", new JSONArray().put(" Human:").put(" AI:"));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            // Time-based one-time code (30 s steps, HMAC-SHA512, 8 digits) that authorizes the request
            String codice;
            try {
                // The shared secret is encoded as UTF-8 bytes and used as the HMAC key.
                byte[] segreto = "TOTP_SECRET_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);
                // The counter is the number of whole 30-second steps since the epoch; at 95,000 ms
                // it is floor(95000 / 30000) = 3.
                long contatore = (long) Math.floor((double) System.currentTimeMillis()
                        / TimeUnit.MILLISECONDS.convert(30L, TimeUnit.SECONDS));
                // The counter is written as 8 big-endian bytes, the ByteBuffer default, at
                // absolute index 0.
                ByteBuffer bufferContatore = ByteBuffer.allocate(8).putLong(0, contatore);
                Mac mac = Mac.getInstance("HmacSHA512");
                mac.init(new SecretKeySpec(segreto, "RAW"));
                byte[] hash = mac.doFinal(bufferContatore.array());
                if (hash.length == 0) {
                    throw new NoSuchElementException("Array is empty.");
                }
                // Dynamic truncation: the low four bits of the last hash byte give an offset from
                // 0 to 15, and the 64-byte SHA-512 hash always has four bytes after that offset.
                byte offset = (byte) (hash[hash.length - 1] & 0xf);
                ByteBuffer bufferCodice = ByteBuffer.allocate(4);
                for (int index = 0; index < 4; index++) {
                    bufferCodice.put(index, hash[index + offset]);
                }
                // Clearing the top bit of the first byte keeps the 32-bit value non-negative, so
                // the remainder below is never negative.
                bufferCodice.put(0, (byte) (bufferCodice.get(0) & 0x7f));
                // Taking the value modulo 10^8 keeps at most eight digits, and the loop adds
                // leading zeros, so 1234567 becomes 01234567.
                String cifre = String.valueOf(bufferCodice.getInt() % (int) Math.pow(10.0, 8));
                StringBuilder builder = new StringBuilder(8);
                for (int index = cifre.length(); index < 8; index++) {
                    builder.append('0');
                }
                builder.append(cifre);
                codice = builder.toString();
            } catch (GeneralSecurityException e) {
                // sneakyThrow rethrows the checked GeneralSecurityException unchanged; the throw
                // keyword here only satisfies the compiler's flow analysis.
                throw sneakyThrow(e);
            }

            // The one-time code travels with the request, and the error listener receives the
            // battery cost that was just charged.
            Request<JSONObject> request = new GptRequest(url, corpo,
                    new ChatResponseListener(model, modelloChat),
                    new VolleyErrorListener(model, this.context, costoBatteria), codice);
            // 20-second timeout, one retry and a backoff multiplier of 1, so the retry waits the
            // same 20 seconds.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
            queue.add(request);

            // Recreate the adapter every five user messages
            if (chatItems.size() > 0 && chatItems.size() % 5 == 0) {
                // On every fifth recorded user message, for example at sizes 5 and 10, a new
                // ChatMessageAdapter replaces the old one on listView. The local-reply path
                // repeats the same rule below.
                messageAdapter = null;
                messageAdapter = new ChatMessageAdapter(this.context);
                listView.setAdapter(messageAdapter);
            }
            // The GPT path returns without adding a bubble or speaking; the replyText observer in
            // onCreate shows and speaks the answer when it arrives.
            return messaggioChat;
        }

        // A lesson answer wins over the requested topic. Its title is the trimmed, lower-case
        // answer, and its subtitle is the answer as stored.
        if (insegnamento != null && insegnamento.answers != null && !insegnamento.answers.equals("")) {
            messaggioChat.title = insegnamento.answers.trim().toLowerCase();
            messaggioChat.subtitle = insegnamento.answers;
        } else if (!rispostaRichiesta.equals("")) {
            // A requested topic, such as Saluto from the greeting or FraseDomanda from
            // handleMenuMode, becomes the title, and a random phrase of that topic becomes the
            // text.
            messaggioChat.title = rispostaRichiesta;
            messaggioChat.subtitle = SettingsReader.randomPhrase(this.context, rispostaRichiesta, culture);
        } else if (chatMessage.hasProfanity | offesa | rispostaRichiesta.equals("InsultoNoProfanity") | rispostaRichiesta.equals("Parolaccia")) {
            // This branch is reached only when rispostaRichiesta is empty, so of its four
            // conditions only hasProfanity and offesa can be true here.
            messaggioChat.title = "Parolaccia";
            messaggioChat.subtitle = SettingsReader.randomPhrase(this.context, "Parolaccia", culture);
        } else {
            if (chatMessage.isLaugh) {
                messaggioChat.title = "RISATA";
                // nextInt(11) + 1 ranges from 1 to 11, so the values 1 to 3 pick the four-emoji
                // variant three times in eleven.
                if (new Random().nextInt(11) + 1 < 4) {
                    messaggioChat.subtitle = "\ud83d\ude02\ud83d\ude02\ud83d\ude02\ud83d\ude09";
                } else {
                    messaggioChat.subtitle = "\ud83d\ude02\ud83d\ude02\ud83d\ude02";
                }
            } else if (chatMessage.hasEmoticon) {
                messaggioChat.title = "EMOTICON";
                // numero runs from 1 to 100. The bands 2 to 19, 20 to 34, 35 to 49, 50 to 64 and
                // 65 to 79 pick the first five strings, while 1 and 80 to 100 fall through to the
                // last one.
                int numero = new Random().nextInt(100) + 1;
                if (numero > 1 && numero < 20) {
                    messaggioChat.subtitle = "\ud83d\ude02\ud83d\ude02\ud83d\ude02";
                } else if (numero >= 20 && numero < 35) {
                    messaggioChat.subtitle = "\ud83d\ude09\ud83d\ude09";
                } else if (numero >= 35 && numero < 50) {
                    messaggioChat.subtitle = "\ud83d\ude0d\ud83d\ude0d\ud83d\ude18";
                } else if (numero >= 50 && numero < 65) {
                    messaggioChat.subtitle = "\ud83d\ude2e";
                } else if (numero < 80 && numero >= 65) {
                    messaggioChat.subtitle = "\ud83d\udc4d\ud83d\udc4d";
                } else {
                    messaggioChat.subtitle = "\ud83d\ude2d\ud83d\ude2d\ud83d\ude2d";
                }
            } else {
                // Keep the model prompt only when the random reply asks nothing itself
                boolean propostaModello = messaggioChat.modelPrompt;
                // pickRandomReply returns a new object, so the model-prompt flag computed above is
                // saved first. It is put back only when the random reply has no help request,
                // video offer or permission question of its own.
                messaggioChat = pickRandomReply();
                if (!messaggioChat.helpRequest & !messaggioChat.videoOffer && !messaggioChat.permissionQuestion) {
                    messaggioChat.modelPrompt = propostaModello;
                } else {
                    messaggioChat.modelPrompt = false;
                }
            }
        }

        // Recreate the adapter every five user messages
        if (chatItems.size() > 0 && chatItems.size() % 5 == 0) {
            messageAdapter = null;
            messageAdapter = new ChatMessageAdapter(this.context);
            listView.setAdapter(messageAdapter);
        }

        // The prompts are appended only to the displayed text; subtitle keeps the plain reply.
        String testoFinale = messaggioChat.subtitle;
        // Only local replies reach this point, since the GPT path returned earlier, and for those
        // the replyText observer appends the prompt instead. Showing it here marks it in this
        // instance and in the preference, which blocks any later offer.
        if (messaggioChat.modelPrompt && !messaggioChat.upgradePrompt && !messaggioChat.gptPending) {
            String nomeUtente = PreferenceUtils.stringPref(this, "Utente_Nome", "", false, "");
            if (nomeUtente.isEmpty()) {
                String alternativeNames = SettingsReader.randomPhrase(this.context, "NomiAlternativiUtente", culture);
                nomeUtente = alternativeNames.substring(0, 1).toUpperCase() + alternativeNames.substring(1).toLowerCase();
            }
            testoFinale = testoFinale + "\n" + getString(R.string.cpgt_proponimodello).replace("_NOME_", nomeUtente);
            modelPromptShown = true;
            PreferenceUtils.boolPref(this.context, "modelCHangeAsked", false, true, true);
        }

        // Appended after the model prompt. The upgradePrompt check above keeps the model prompt
        // out whenever this one is shown.
        if (messaggioChat.upgradePrompt && !messaggioChat.gptPending) {
            String nomeUtente = PreferenceUtils.stringPref(this, "Utente_Nome", "", false, "");
            if (nomeUtente.isEmpty()) {
                String alternativeNames = SettingsReader.randomPhrase(this.context, "NomiAlternativiUtente", culture);
                nomeUtente = alternativeNames.substring(0, 1).toUpperCase() + alternativeNames.substring(1).toLowerCase();
            }
            testoFinale = testoFinale + "\n" + getString(R.string.cpgt_proponi_upgrade).replace("_NOME_", nomeUtente);
        }

        // The bot bubble is added first, and then either speech or the end animation follows.
        addMessage(testoFinale, true);

        // Sound and emoticon replies are not read aloud
        speakReply = true;
        // Laughs, emoticons, sound replies, smack and EMOTICON replies are not spoken;
        // ChatAnimationRunnable runs on the UI thread instead.
        if (chatMessage.hasEmoticon || chatMessage.isLaugh || messaggioChat.subtitle.equals("smack")
                || messaggioChat.title.equals("RispostaCircostanzaSuono") || messaggioChat.title.equals("EMOTICON")) {
            speakReply = false;
            runOnUiThread(new ChatAnimationRunnable(this));
        }

        // speakReply is reset after speaking, and the microphone menu item sets it back to true.
        if (speakReply) {
            speak(testoFinale);
            speakReply = false;
        }

        return messaggioChat;
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original checked exception is thrown as
        // it is. The declared RuntimeException return lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    /**
     * Draws reply categories until one has a non-empty title, is not in replyHistory, and is not
     * an interactive type already in recentReplyTypes. The accepted title is recorded before
     * returning.
     */
    public final DroidSettings pickRandomReply() {

        DroidSettings messaggioChat;

        final int MAX_RISPOSTE_UTILIZZATE = 20;

        // Clear the anti-repetition list periodically
        if (recentReplyTypes.size() > MAX_RISPOSTE_UTILIZZATE) {
            // Clearing happens only above 20 entries, so the list can hold 21 titles before it
            // starts again.
            recentReplyTypes.clear();
        }

        String soggetto;

        messaggioChat = new DroidSettings();
        messaggioChat.permissionQuestion = false;
        messaggioChat.videoOffer = false;
        messaggioChat.helpRequest = false;
        messaggioChat.subtitle = "";
        messaggioChat.title = "";

        // A number in the last message gets a number reply without the random draw
        boolean condizioniNonCorrette = true;
        // When the last user message holds a number, the loop is skipped and the reply is a
        // RispostaNumeri phrase.
        if (chatItems.size() > 0 && chatItems.get(chatItems.size() - 1).isNumber) {
            messaggioChat.title = "RispostaNumeri";
            messaggioChat.subtitle = SettingsReader.randomPhrase(this.context, "RispostaNumeri", this.culture);
            condizioniNonCorrette = false;
        }

        // XP is read once per call; the permission question and the video offer both need more
        // than 20 points.
        int puntiXP = PreferenceUtils.intPref(this.context, "puntiXP", 0, false, 0);

        int numero;
        int idRisorsa;

        // Each pass resets every field first, so a rejected candidate leaves no flag behind.
        while (condizioniNonCorrette) {

            messaggioChat.permissionQuestion = false;
            messaggioChat.videoOffer = false;
            messaggioChat.helpRequest = false;
            messaggioChat.subtitle = "";
            messaggioChat.title = "";

            // The roll bands are: below 28 circumstance, 28 to 39 sound, 40 to 49 motivation or
            // friendship, 50 to 59 love, 60 to 69 help request, 70 to 79 compliment, 80 to 84
            // permission question and 85 to 89 video offer. Any other roll, including 80 to 89
            // when the XP or unlimited conditions fail, gives RisataToccoDroide.
            numero = ResourceHelper.randomBetween(1, 100);

            // Distribute reply type by dice roll
            if (numero < 28) {

                // A question in the last user message selects the question variant of the
                // circumstance reply.
                if (chatItems.size() > 0 && chatItems.get(chatItems.size() - 1).isQuestion) {

                    messaggioChat.title = "RispostaCircostanzaDomanda";
                    messaggioChat.subtitle = SettingsReader.randomPhrase(this.context, "RispostaCircostanzaDomanda", this.culture);
                } else {

                    messaggioChat.title = "RispostaCircostanza";
                    messaggioChat.subtitle = SettingsReader.randomPhrase(this.context, "RispostaCircostanza", this.culture);

                }
            } else if (numero >= 28 && numero < 40) {
                messaggioChat.title = "RispostaCircostanzaSuono";
                // The sound plays as soon as this candidate is drawn, even if the loop later
                // rejects it, and the subtitle is the returned emoticon string.
                messaggioChat.subtitle = playRandomSound();
            } else if (numero >= 40 && numero < 50) {
                idRisorsa = ResourceHelper.randomBetween(1, 10);
                // idRisorsa 1 to 4 picks FrasiMotivazionali, and the rest pick FrasiAmicizia.
                if (idRisorsa < 5)
                    soggetto = "FrasiMotivazionali";
                else
                    soggetto = "FrasiAmicizia";

                messaggioChat.title = soggetto;
                messaggioChat.subtitle = SettingsReader.randomPhrase(this.context, soggetto, this.culture);

            } else if (numero >= 50 && numero < 60) {

                soggetto = "FrasiAmore";
                messaggioChat.title = soggetto;
                messaggioChat.subtitle = SettingsReader.randomPhrase(this.context, soggetto, this.culture);

            } else if (numero >= 60 && numero < 70) {
                messaggioChat.title = "RichiestaAiuto";
                messaggioChat.helpRequest = true;
                messaggioChat.subtitle = SettingsReader.randomPhrase(this.context, "RichiestaAiuto", this.culture);

            } else if (numero >= 70 && numero < 80) {
                messaggioChat.title = "FraseComplimento";
                messaggioChat.subtitle = SettingsReader.randomPhrase(this.context, "FraseComplimento", this.culture);
            } else if (numero >= 80 && numero < 85 && puntiXP > 20) {
                messaggioChat.title = "RichiestaPermessoDomanda";
                messaggioChat.permissionQuestion = true;
                messaggioChat.subtitle = SettingsReader.randomPhrase(this.context, "RichiestaPermessoDomanda", this.culture);
            } else if (numero >= 85 && numero < 90 && puntiXP > 20 && !PreferenceUtils.isUnlimited(this.context)) {
                messaggioChat.title = "PropostaVideoReward";
                messaggioChat.videoOffer = true;
                messaggioChat.subtitle = SettingsReader.randomPhrase(this.context, "PropostaVideoReward", this.culture);
            } else if (messaggioChat.title.equals("")) {

                // The title was reset at the top of the pass and no earlier branch ran, so this
                // branch always fires when it is reached.
                messaggioChat.title = "RisataToccoDroide";

                messaggioChat.subtitle = SettingsReader.randomPhrase(this.context, "RisataToccoDroide", this.culture);

            }

            // A candidate is retried when it equals an entry of replyHistory or when its title is
            // still empty.
            condizioniNonCorrette = (replyHistory.contains(messaggioChat) || messaggioChat.title.equals(""));

            // Avoid repeating interactive reply types (video proposals, permission requests, help requests)
            if (recentReplyTypes.size() < MAX_RISPOSTE_UTILIZZATE && recentReplyTypes.contains(messaggioChat.title) && (messaggioChat.title.equals("PropostaVideoReward") || messaggioChat.title.equals("RichiestaPermessoDomanda") || messaggioChat.title.equals("RichiestaAiuto"))) {
                // Interactive types already seen are cleared and retried only while
                // recentReplyTypes holds fewer than 20 titles; with 20 or 21 entries, a repeat
                // goes through.
                messaggioChat.permissionQuestion = false;
                messaggioChat.videoOffer = false;
                messaggioChat.helpRequest = false;
                messaggioChat.subtitle = "";
                messaggioChat.title = "";

                condizioniNonCorrette = true;
            }
        }

        // Record the accepted reply type
        recentReplyTypes.add(messaggioChat.title);

        return messaggioChat;
    }

    /**
     * Switches to the talking animation at once and speaks 500 ms later. The callback for the end
     * of speech posts ChatAnimationRunnable on the main looper.
     */
    public final void speak(final String msg) {
        setAnimation("animazione_talking");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TtsManager helper = speechHelper;
                TtsManager.SpeechCallback onSpeechEnd = new TtsManager.SpeechCallback() {
                    @Override
                    public void onSpeechDone() {
                        // when speaking is end
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new ChatAnimationRunnable(PageChat.this));
                            }
                        });
                    }
                };
                TextToSpeech tts = helper.engine;
                if (tts == null) {
                    // Without an engine, the callback is posted straight to the main looper
                    // through SpeechDoneRunnable, so the talking animation still ends.
                    new Handler(Looper.getMainLooper()).post(new SpeechDoneRunnable(onSpeechEnd));
                } else {
                    tts.setOnUtteranceProgressListener(new SpeechProgressListener(helper, onSpeechEnd));
                    // QUEUE_FLUSH drops any utterance still queued, so a new reply cuts off the
                    // previous one; the last argument is the utterance id.
                    helper.engine.speak(msg, TextToSpeech.QUEUE_FLUSH, null, "after lollipop");
                }
            }
        }, 500);
    }

    /**
     * Replaces the adapter and empties replyHistory, chatItems and chatTexts; recentReplyTypes and
     * the counters keep their values.
     */
    public final void resetChat() {

        messageAdapter = null;

        // The new adapter is built from context, which onCreate sets before this can run.
        ChatMessageAdapter chatArrayAdapter = new ChatMessageAdapter( context);

        messageAdapter = chatArrayAdapter;
        listView.setAdapter(chatArrayAdapter);

        replyHistory = new ArrayList<DroidSettings>();
        chatItems = new ArrayList<ChatMessage>();

        chatTexts = new ArrayList<String>();
    }

    // Counts replies shown since the last interstitial
    public int interstitialCounter = 1;


    // Returns the emoticon string for the chosen sound so the bot can render
    // the matching face when it plays a random audio clip.
    public final String playRandomSound()
    {
        // nextInt(5) + 1 gives 1 to 5, one value per case. Each sound variant is the stored custom
        // index plus one, so case 3 with customRisata 1 plays suoni_risata_2.
        String emoticon = "";
        int num_rand = new Random().nextInt(5) + 1;
        int variante;
        String soundValue = "";
        switch (num_rand)
        {
            case 1:
                soundValue = "hello";
                variante = PreferenceUtils.intPref(this.context, "customHello", 0, false, 0) + 1;
                emoticon = "\uD83D\uDE09\uD83D\uDE09\uD83D\uDE0A\uD83D\uDE0A";
                break;
            case 2:
                soundValue = "bacio";
                variante = PreferenceUtils.intPref(this.context, "customBacio", 0, false, 0) + 1;
                emoticon = "\uD83D\uDE18\uD83D\uDE18";
                break;
            case 3:
                soundValue = "risata";
                variante = PreferenceUtils.intPref(this.context, "customRisata", 0, false, 0) + 1;
                emoticon = "\uD83D\uDE02\uD83D\uDE02\uD83D\uDE02\uD83D\uDE09";
                break;
            case 4:
                soundValue = "ok";
                variante = PreferenceUtils.intPref(this.context, "customOK", 0, false, 0) + 1;
                emoticon = "\uD83D\uDC4D\uD83D\uDC4D\uD83D\uDC4D";
                break;
            case 5:
                soundValue = "iloveyou";
                variante = PreferenceUtils.intPref(this.context, "customIloveyou", 0, false, 0) + 1;
                emoticon = "\uD83D\uDE0D\uD83D\uDE0D\uD83D\uDE18";
                break;
            default:
                variante = 1;
                soundValue = "hello";
                break;

        }

        soundValue = "suoni_" + soundValue + "_" + String.valueOf(variante);
        // MediaPlayer.create returns an already prepared player for the raw id that
        // ResourceHelper.getRawId resolves from the name. The completion listener releases it once
        // the clip ends.
        mediaPlayer = MediaPlayer.create(this.context, ResourceHelper.getRawId(this.context, soundValue));
        mediaPlayer.setOnCompletionListener(new ReleaseOnCompletionListener());

        mediaPlayer.start();

        return emoticon;
    }

    /**
     * menuMode 0 opens the lessons page with vaiAllaChat set. menuMode 1 clears the chat, shows
     * the yes-button text as the user's bubble, shows the text input again and asks for a
     * FraseDomanda reply 1.5 s later; the flags of that reply are not passed to applyReplyFlags.
     */
    public final void handleMenuMode() {

        switch (menuMode) {

            case 0: // Vai a studiare
                Intent insegnamento = new Intent(PageChat.this, PageInsegnamenti.class);

                insegnamento.putExtra("vaiAllaChat", true);
                startActivity(insegnamento);
                break;

            case 1:
                resetChat();
                String textGift = this.context.getString(R.string.pulsante_si);
                final ChatMessage giftMessage = new ChatMessage(this.context, textGift);
                addMessage(this.context.getString(R.string.pulsante_si), false);
                setInputVisible(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        generateReply(giftMessage, null, "FraseDomanda", false);
                    }
                }, 1500);
                break;
        }
    }

    /**
     * fromBot true adds a bot bubble, false a user bubble; fromBot is also kept in lastFromBot.
     */
    public final void addMessage(String text, boolean fromBot) {
        // StringFlag receives the inverse of fromBot, so true means a user bubble. The entry goes
        // into the adapter's messages list and through add, and the input field is cleared.
        StringFlag stringFlag = new StringFlag(!fromBot, text);
        messageAdapter.messages.add(stringFlag);
        messageAdapter.add(stringFlag);
        inputField.setText("");
        lastFromBot = fromBot;
    }

    /**
     * The name of the raw video now set on videoView, emptied after a playback error; onStop and
     * onResume touch playback only when it is non-empty.
     */
    public String currentVideoName = "";

    public final void setAnimation(String state) {

        // An unknown name leaves animazione_neutral, because valueOf throws
        // IllegalArgumentException for it.
        tipoAnimazioni tipoAnimazione = tipoAnimazioni.animazione_neutral;

        try {
            tipoAnimazione = tipoAnimazioni.valueOf(state);
        } catch (IllegalArgumentException e) {
            // Nessuna azione aggiuntiva necessaria
        }

        // AnimationCatalog maps the type to its fallback type and then to the AnimationItem whose
        // animationName forms the file name.
        tipoAnimazioni tipoRisolto = AnimationCatalog.fallbackAnimation(tipoAnimazione);

        AnimationItem animazione = AnimationCatalog.findAnimation(this.context, tipoRisolto);

        // Construct model-specific filenames and fallback resource name
        int droidId = PreferenceUtils.intPref(this, "modelloImmagineBot", 1, false, 0);
        // With model 2 and an animationName of walk, the video is model_2_walk and the fallback
        // drawable is model_2; the model preference defaults to 1.
        final String filename = "model_" + droidId + "_" + animazione.animationName;
        final String nomefileFallback = "model_" + droidId;

        // Clear any previous frame before starting the new video
        videoView.setBackgroundResource(0);
        // Any running video is stopped before the new URI is set.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }

        // Load and start playback of the video resource
        Uri path = Uri.parse("android.resource://" + getPackageName() + "/raw/" + filename);

        currentVideoName = filename;

        // VideoView starts as soon as preparation completes, because start is called first; the
        // prepared listener set right after turns on looping once the player is ready.
        videoView.setVideoURI(path);
        videoView.start();

        // Enable video looping once the MediaPlayer is ready
        videoView.setOnPreparedListener(new LoopingPreparedListener());

        // Fall back to the static image if the video cannot be played
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Stop any partial playback before switching to the image fallback
                if (videoView.isPlaying()) {
                    // On error the video is stopped, currentVideoName is emptied, the prepared
                    // listener is removed and the model image becomes the background. Returning
                    // true marks the error as handled, so VideoView shows no error dialog of its
                    // own.
                    videoView.stopPlayback();
                }
                currentVideoName = "";
                videoView.setOnPreparedListener(null);
                videoView.setVideoURI(null);
                videoView.setBackgroundResource(ResourceHelper.getDrawableId(PageChat.this.context, nomefileFallback));
                return true;
            }
        });
    }

    public void clickXP(View v) {
        // Opens a dialog explaining XP; the View parameter fits the signature of a layout onClick
        // handler.
        DialogHelper.create(this, "", context.getString(R.string.Messaggio_Store_SpiegazioneXP)).show();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

    }

    /**
     * Selects the branch of handleMenuMode; the lessons menu item sets it to 0.
     */
    public int menuMode = 0;

    /**
     * applyReplyFlags sets these together with showing the yes/no bar; nothing in it clears them.
     */
    public boolean pendingPrompt = false;
    public boolean pendingVideo = false;
    public boolean pendingHelpRequest = false;

    /** Taps on the bot since its last custom animation. */
    public int tapCount = 0;

    /** The reply observer; ChatSuggestionCallback reaches the chat through it. */
    public abstract class ChatGroup implements Observer<String> {
        /**
         * Gives code that holds a ChatGroup access to the enclosing activity.
         */
        public final PageChat outer = PageChat.this;
    }

    /**
     * Applies the flags of {@code message} to the UI state: shows the yes/no bar for questions
     * and prompts, and blocks the input while a GPT reply is pending.
     */
    public final void applyReplyFlags(DroidSettings message) {
        // Each flag is checked independently, so a reply with both a model prompt and a video
        // offer sets both pending fields.
        if (message.permissionQuestion) {
            pendingPrompt = true;
            setInputVisible(true);
        }

        if (message.videoOffer) {
            pendingVideo = true;
            setInputVisible(true);
        }

        if (message.helpRequest) {
            pendingHelpRequest = true;
            setInputVisible(true);
        }

        // Blocking processes
        if (message.gptPending){

            // The progress bar stays visible, and the text field, send button and microphone item
            // stay disabled, until the replyText observer runs.
            progressBar.setVisibility(View.VISIBLE);

            inputField.setEnabled(false);
            sendButton.setEnabled(false);

            if (optionsMenu != null)
                optionsMenu.findItem(R.id.voceMicrofono).setEnabled(false);
        }

        if (message.upgradePrompt)
        {
            pendingUpgrade = true;
            setInputVisible(true);
        }

        if (message.modelPrompt)
        {
            pendingModelPrompt = true;
            setInputVisible(true);
        }
    }



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // LiveData delivers values only to observers whose lifecycle is started, so the observers
        // registered below fire after onCreate returns, when every view assigned later in this
        // method already exists.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_page_chat);

        speechHelper = new TtsManager(this);

        boolean googleTtsInstalled = false;
        try {
            // The Google text-to-speech package is looked up by name. The engine bound to it is
            // used only when googleEngineEnabled is true; otherwise initEngine(null, this) runs,
            // as it does when the package is absent.
            getPackageManager().getPackageInfo("com.google.android.tts", 0);
            googleTtsInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (googleTtsInstalled) {
            // google tts exist
            if (speechHelper.googleEngineEnabled)
            {
                // TtsInitListener receives the helper and this activity for the initialisation
                // result.
                speechHelper.engine = new TextToSpeech(this, new TtsInitListener(speechHelper, null, this), "com.google.android.tts");
            }
            else
            {
                speechHelper.initEngine(null, this);
            }
        } else {
            // google tts not exist
            speechHelper.initEngine(null, this);
        }

        // Set up the speech recognizer, falling back to the Google voice search service
        TtsManager helper = speechHelper;
        // Recognizer order: the default service first, then on-device recognition on API 31 and
        // above, then a recognition activity found through the intent query below.
        if (SpeechRecognizer.isRecognitionAvailable(this)) {
            helper.recognizer = SpeechRecognizer.createSpeechRecognizer(this);
        } else if (Build.VERSION.SDK_INT >= 31 && SpeechRecognizer.isOnDeviceRecognitionAvailable(this)) {
            helper.recognizer = SpeechRecognizer.createOnDeviceSpeechRecognizer(this);
        }

        if (helper.recognizer == null) {
            List<ResolveInfo> services = getPackageManager()
                    .queryIntentActivities(new Intent("android.speech.action.RECOGNIZE_SPEECH"), 0);
            if (services.size() != 0) {
                boolean googleFound = false;
                for (int index = 0; index < services.size(); index++) {
                    // Only an activity whose taskAffinity names the voice search package leads to
                    // a recognizer bound to the GoogleRecognitionService component.
                    if (services.get(index).activityInfo.taskAffinity.contains("com.google.android.voicesearch")) {
                        googleFound = true;
                        break;
                    }
                }
                if (googleFound) {
                    helper.recognizer = SpeechRecognizer.createSpeechRecognizer(this,
                            ComponentName.unflattenFromString("com.google.android.googlequicksearchbox/com.google.android.voicesearch.serviceapi.GoogleRecognitionService"));
                }
            } else {
                // When no recognition activity exists at all, the store page of the search app is
                // opened; if it fails to start, the failure is only logged.
                Log.e("com.talbeto.chatbot.tts", "TTS recognizer engine not available");
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox"));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("com.talbeto.chatbot.tts", "TTS recognizer activity cannot start " + e);
                }
            }
        }

        // The recognizer intent asks for one free-form result in the current app language, which
        // startListening uses later.
        helper.recognizerIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        String language = LocaleUtils.getCurrentLanguage(this);
        helper.recognizerIntent.putExtra("android.speech.extra.LANGUAGE_PREFERENCE", language);
        helper.recognizerIntent.putExtra("calling_package", getPackageName());
        helper.recognizerIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        helper.recognizerIntent.putExtra("android.speech.extra.MAX_RESULTS", 1);

        // context must be set before the database helper, the adapter and the seeding task that
        // receive it below.
        context = this;

        // Config language
        culture = PreferenceUtils.stringPref(this, "IDCultura", "en", false, "");

        // The screen size recorded here later sizes the square bot image.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // Open the game database
        MyApplication.gameData = new DroidDatabaseHelper(context);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        final View riquadro = findViewById(R.id.riquadroChat);
        // The chat panel stays invisible until the seeding observer reaches step 4.
        riquadro.setVisibility(View.INVISIBLE);

        final TextView waitText = (TextView) findViewById(R.id.textView_wait);

        viewModel = new ViewModelProvider(this).get(DroidViewModel.class);

        // Observe the startup steps: steps 0–3 update the wait label, step 4 shows the chat and greets the user
        final Observer<Integer> stepObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer step) {
                // Steps 0 to 3 only update the label text; step 4 reveals the chat, resets it and
                // sends the greeting.
                waitText.setText("Please wait bot starts (step " + String.valueOf(step) + "/4)");
                if (step == 4) {
                    progressBar.setVisibility(View.GONE);
                    riquadro.setVisibility(View.VISIBLE);
                    waitText.setVisibility(View.GONE);
                    updateXpLabel();
                    resetChat();

                    // Resolve greeting word for the user's locale, defaulting to English
                    String benvenuto = culture.equals("it") ? "ciao" : "hi";
                    // Each check overrides the previous one only when it matches, so an unlisted
                    // culture keeps hi.
                    benvenuto = culture.equals("es") ? "hola" : benvenuto;
                    benvenuto = culture.equals("fr") ? "salut" : benvenuto;
                    benvenuto = culture.equals("pt") ? "olá" : benvenuto;
                    benvenuto = culture.equals("de") ? "hallo" : benvenuto;
                    benvenuto = culture.equals("ru") ? "привет" : benvenuto;
                    benvenuto = culture.equals("zh") ? "您好" : benvenuto;
                    benvenuto = culture.equals("ja") ? "こんにちは" : benvenuto;
                    benvenuto = culture.equals("tr") ? "merhaba" : benvenuto;
                    benvenuto = culture.equals("ko") ? "안녕하세요" : benvenuto;
                    benvenuto = culture.equals("pl") ? "cześć" : benvenuto;
                    benvenuto = culture.equals("ar") ? "سلام" : benvenuto;

                    ChatMessage msgHello = new ChatMessage(context, benvenuto);

                    // Reset to false before the greeting reply is generated.
                    lastFromBot = false;

                    String primoSalutoEffettuato = "PrimoSalutoEffettuato";
                    // Only the first start sends Introduzione, and the flag is written right away;
                    // later starts send Saluto.
                    boolean primoSalutoEffettuatoValore = PreferenceUtils.boolPref(context, primoSalutoEffettuato, PreferenceUtils.defaultFirstGreeting, false, false);

                    String messaggio;
                    if (!primoSalutoEffettuatoValore) {
                        primoSalutoEffettuatoValore = true;
                        PreferenceUtils.boolPref(context, primoSalutoEffettuato, PreferenceUtils.defaultFirstGreeting, true, primoSalutoEffettuatoValore);
                        messaggio = "Introduzione";
                    } else {
                        messaggio = "Saluto";
                    }

                    // The greeting goes through generateReply with no lesson and a requested
                    // topic, so when GPT is usable it sends the greeting instruction. Its flags
                    // are applied right here.
                    applyReplyFlags(generateReply(msgHello, null, messaggio, false));
                }
            }
        };
        viewModel.seedingStep.observe(this, stepObserver);

        // Observe replyText: fires when a GPT reply arrives. Re-enables the input, appends the pending
        // model and upgrade prompts, and drives the interstitial ad counter.
        final Observer<String> replyObserver = new ChatGroup() {
            @Override
            public void onChanged(String baseReply) {
                // Runs on each replyText change. The blocking set by applyReplyFlags is lifted and
                // the battery label refreshed before the null check, so a null reply still unlocks
                // the input.
                PageChat.this.progressBar.setVisibility(View.GONE);

                inputField.setEnabled(true);
                sendButton.setEnabled(true);

                updateBatteryLabel();

                if (optionsMenu != null)
                    optionsMenu.findItem(R.id.voceMicrofono).setEnabled(true);

                if (baseReply == null) return;

                // An empty answer is replaced by the subtitle of a random local reply.
                if (baseReply.isEmpty()) {
                    baseReply = pickRandomReply().subtitle;
                }

                // The prompts recorded by applyReplyFlags are appended to the answer, and the
                // model prompt is also marked as shown in this instance and in the preference.
                if (pendingModelPrompt) {
                    String userName = PreferenceUtils.stringPref(PageChat.this.context, "Utente_Nome", "", false, "");
                    if (userName.isEmpty()) {
                        String alternativeNames = SettingsReader.randomPhrase(PageChat.this.context, "NomiAlternativiUtente", culture);
                        userName = alternativeNames.substring(0, 1).toUpperCase() + alternativeNames.substring(1).toLowerCase();
                    }
                    baseReply = baseReply + "\n" + getString(R.string.cpgt_proponimodello).replace("_NOME_", userName);
                    modelPromptShown = true;
                    PreferenceUtils.boolPref(PageChat.this.context, "modelCHangeAsked", false, true, true);
                }

                if (pendingUpgrade) {
                    String nomeUtente = PreferenceUtils.stringPref(PageChat.this, "Utente_Nome", "", false, "");
                    if (nomeUtente.isEmpty()) {
                        String alternativeNames = SettingsReader.randomPhrase(PageChat.this.context, "NomiAlternativiUtente", culture);
                        nomeUtente = alternativeNames.substring(0, 1).toUpperCase() + alternativeNames.substring(1).toLowerCase();
                    }
                    baseReply = baseReply + "\n" + getString(R.string.cpgt_proponi_upgrade).replace("_NOME_", nomeUtente);
                }

                AppConfig config = AppConfig.getInstance();
                // interstitialCounter starts at 1 and grows with each reply shown directly. When
                // it reaches chatAdFrequency, it goes back to 1 and the reply is handed to
                // ChatSuggestionCallback.
                int adThreshold = config.chatAdFrequency;
                // With chatAdFrequency 3, every third GPT reply goes through an interstitial, and
                // ChatSuggestionCallback shows that reply instead of this branch.
                if (interstitialCounter >= adThreshold) {
                    interstitialCounter = 1;
                    ((MyApplication) getApplication()).showInterstitial(PageChat.this, new ChatSuggestionCallback(this, baseReply));
                } else {
                    interstitialCounter++;
                    // A reply shown directly is added and spoken here, which also switches to the
                    // talking animation.
                    addMessage(baseReply, true);
                    speak(baseReply);
                }
            }
        };
        viewModel.replyText.observe(this, replyObserver);

        // Show the interstitial, then seed the dialogue database in the background
        ((MyApplication) getApplication()).showInterstitial(this, new AdManager.InterstitialCallback() {
            @Override
            public void onDismissed() {
                // Seeding starts at step 0 on the application executor whether the interstitial is
                // dismissed or fails.
                viewModel.seedingStep.setValue(0);
                ((MyApplication) getApplication()).executor.execute(new DialogueDatabaseSeeder(viewModel, context, culture));
            }

            @Override
            public void onError() {
                viewModel.seedingStep.setValue(0);
                ((MyApplication) getApplication()).executor.execute(new DialogueDatabaseSeeder(viewModel, context, culture));
            }
        });

        replyCounter = 0;

        // Power-ups are loaded into the application-wide MyApplication.droidList.
        MyApplication.droidList = PowerUpUtils.loadPowerUps(context);

        // The lists are created after the observers are registered but before any observer can
        // fire, since delivery waits for the started state.
        chatItems = new ArrayList<ChatMessage>();
        chatTexts = new ArrayList<String>();
        replyHistory = new ArrayList<DroidSettings>();

        recentReplyTypes = new ArrayList<String>();

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                R.color.VerdeChiaro)));

        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(
                R.color.VerdeScuro)));

        String nomeDroide = PreferenceUtils.stringPref(this, "Droide_Nome", "BoyBot", false, "");

        // The 0xFFFFFF mask strips the alpha and the color is formatted as six hex digits, so
        // 0xFFFFFFFF becomes #FFFFFF, for the font tag around the bot's name.
        actionBar.setTitle(Html.fromHtml("<font color=\"" + String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.Bianco)) + "\">" + nomeDroide + "</font>"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inputBar = (LinearLayout) findViewById(R.id.riquadroScrittura);
        yesNoBar = (LinearLayout) findViewById(R.id.riquadroSiNo);

        // YES or NO buttons
        Button btSi = (Button) findViewById(R.id.bttnSI);
        btSi.setOnClickListener(new ChatButtonClickListener(this));
        Button btNo = (Button) findViewById(R.id.bttnNo);
        btNo.setOnClickListener(new NoButtonClickListener(this));

        sendButton = (Button) findViewById(R.id.buttonSend);
        xpLabel = (TextView) findViewById(R.id.lblXPPuntiAttuali);

        videoView = (VideoView) findViewById(R.id.vidChat);

        listView = (ListView) findViewById(R.id.listView1);

        LinearLayout immagine = (LinearLayout)findViewById(R.id.layoutImmagineChat);

        // The bot image area is a square whose side is the smaller screen dimension divided by
        // 1.4; 1080 by 2340 gives (int)(1080/1.4) = 771.
        immagine.getLayoutParams().width = (int)(Math.min(screenWidth, screenHeight)/1.4);
        immagine.getLayoutParams().height = immagine.getLayoutParams().width;

        immagine.requestLayout();

        updateXpLabel();

        // Tutorial if first chat!
        tutorialPending = PreferenceUtils.boolPref(this.context, "primoInsegnamento", PreferenceUtils.defaultFirstLesson, false, false);

        // The daily reward-video points are written as 0 each time the activity is created.
        PreferenceUtils.intPref(this.context, "puntiRewardVideoGiornalieri", 0, true, 0);

        messageAdapter = new ChatMessageAdapter( context);
        listView.setAdapter(messageAdapter);

        // Field for entering text
        inputField = (EditText) findViewById(R.id.chatText);
        // Enter in the field and the send button both go to listener objects that hold this
        // activity.
        inputField.setOnKeyListener(new EnterKeyListener(this));

        sendButton.setOnClickListener(new SendClickListener(this));

        // Always-scroll transcript mode keeps the newest bubble in view when items are added.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setAdapter(messageAdapter);
        // ChatDataObserver is told about data changes of this adapter.
        messageAdapter.registerDataSetObserver(new ChatDataObserver(this));

        listView.setOnItemClickListener(new ComicItemClickListener(this));


        // Taps on the bot video go to ChatTapListener.
        videoView.setOnClickListener(new ChatTapListener(this));

        // The neutral animation starts right away, while the chat panel is still hidden.
        setAnimation("animazione_neutral");
    }

    // Ferma il riconoscimento vocale
    private void fermaMicrofono()
    {
        // Only stops listening; the recognizer itself is cancelled and destroyed in onDestroy.
        SpeechRecognizer recognizer = speechHelper.recognizer;
        if (null != recognizer) {
            recognizer.stopListening();
        }
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Salva il riferimento al menu per controllarne lo stato in seguito
        optionsMenu = menu;

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_page_chat, menu);
        // optionsMenu is stored before inflating, and the items exist once inflate returns, before
        // any later lookup by id.
        return true;
    }

    public boolean tutorialPending; // Indicates if the tutorial is pending on the next chat message
    public boolean speakReply = true; // Activates / deactivates the following reply reading

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.voceInsegnamenti) {

            // Opening the lessons also ends the pending tutorial, writing primoInsegnamento as
            // false.
            if (tutorialPending) {
                PreferenceUtils.boolPref(this.context, "primoInsegnamento", PreferenceUtils.defaultFirstLesson, true, false);
                tutorialPending = false;
            }

            // menuMode 0 is set before the interstitial, whose ChatCallback receives this
            // activity.
            menuMode = 0;
            ((MyApplication) getApplication()).showInterstitial(this, new ChatCallback(this));
        }

        if (id == R.id.voceMicrofono) {

            micActive = false;

            TtsManager helper = speechHelper;
            ChatPairListener resultListener = new ChatPairListener(this, this);

            // Ask for the microphone permission when it is missing
            boolean permessoConcesso;
            // Without RECORD_AUDIO, the permission dialog is requested with code 1 and listening
            // does not start on this tap; a later tap starts it once the permission is granted.
            if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 1);
                permessoConcesso = false;
            } else {
                permessoConcesso = true;
            }

            boolean inAscolto;
            // Listening also needs a recognizer; without one, the item does nothing beyond the
            // permission check.
            if (permessoConcesso && helper.recognizer != null) {
                helper.recognizer.setRecognitionListener(new SpeechResultListener(resultListener));
                helper.recognizer.startListening(helper.recognizerIntent);
                inAscolto = true;
            } else {
                inAscolto = false;
            }

            if (inAscolto) {
                // Make a toast to prompt the user to speak something.
                Toast.makeText(this, this.context.getString(R.string.stato_inascolto), Toast.LENGTH_SHORT).show();
                speakReply = true;
            }
        }

        if (id == R.id.vocePotenziamenti) {

            Intent potenziamenti = new Intent(PageChat.this, PagePotenziamenti.class);
            startActivity(potenziamenti);
        }

        if (id == R.id.vocePersonalizzazione) {
            Intent personalizzazioni = new Intent(PageChat.this, PagePersonalizzazione.class);
            startActivity(personalizzazioni);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        // Leaving the screen stops listening, calls PageAccount.loginWithStoredCredentials when a
        // network is connected, and deactivates the speech helper.
        super.onPause();
        fermaMicrofono();

        final ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        final boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        if (isConnected) {
            PageAccount.loginWithStoredCredentials(false, context);
        }

        this.speechHelper.setActive(false);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.speechHelper.setActive(false);
        // Only a set video is stopped; after an error, currentVideoName is empty and the image
        // fallback needs no stop.
        if (!currentVideoName.isEmpty()) {
            videoView.stopPlayback();
        }
    }

    @Override
    public final void onDestroy() {
        // Listening stops first. After super.onDestroy, the engine is stopped and shut down, and
        // the recognizer is cancelled and destroyed.
        fermaMicrofono();
        super.onDestroy();

        // Shutdown Text To Speech
        if (speechHelper.engine != null) {
            if (speechHelper.engine.isSpeaking()) {
                speechHelper.engine.stop();
            }

            speechHelper.engine.shutdown();
        }

        // Destroy speech recognition object
        if (speechHelper.recognizer != null) {
            if (speechHelper.recognizer != null)
                speechHelper.recognizer.stopListening();
            speechHelper.recognizer.cancel();
            speechHelper.recognizer.destroy();
        }

    }

    @Override
    public final void onResume() {
        super.onResume();

        updateBatteryLabel();

        // The XP label is refreshed only after seeding reached step 4, while the battery label is
        // refreshed on every resume.
        if (viewModel != null &&
                viewModel.seedingStep.getValue() != null && viewModel.seedingStep.getValue() == 4) {
            updateXpLabel();
        }
        // A set video that onStop stopped is restarted when it is not already playing.
        if (!currentVideoName.isEmpty()) {
            if (!videoView.isPlaying()) {
                videoView.start();
            }
        }
    }

    /**
     * true shows the yes/no bar and hides the text input and microphone item; false does the
     * opposite. Before the menu is created (a greeting can come first) only the bars change.
     */
    public final void setInputVisible(boolean visible) {
        MenuItem menuItemSpeechRecognition = optionsMenu == null ? null : optionsMenu.findItem(R.id.voceMicrofono);
        if (visible) {

            inputBar.setVisibility(View.GONE);
            yesNoBar.setVisibility(View.VISIBLE);

            if (menuItemSpeechRecognition != null)
                menuItemSpeechRecognition.setVisible(false);

        }
        else
        {
            inputBar.setVisibility(View.VISIBLE);
            yesNoBar.setVisibility(View.GONE);

            if (menuItemSpeechRecognition != null)
                menuItemSpeechRecognition.setVisible(true);
        }
    }

    public final void updateBatteryLabel() {
        TextView batteryText = (TextView) findViewById(R.id.txBatteria);
        int batteryLevel = PreferenceUtils.intPref(this, "batteryLevel", 0, false, 0);
        // Unlimited users always see 100%, whatever level is stored.
        batteryText.setText(String.valueOf(PreferenceUtils.isUnlimited(this) ? 100 : batteryLevel) + "%");
    }

    public final void updateXpLabel() {

        if (PreferenceUtils.isUnlimited(this.context)) {
            // Unlimited users see a fixed warning string instead of the point count.
            xpLabel.setText(getString(R.string.exp_warning_unlimited));

        } else {
            int puntiXP = PreferenceUtils.intPref(this.context, "puntiXP", 0, false, 0);
            xpLabel.setText(String.valueOf(puntiXP));
        }
    }

    /**
     * Captured in onCreate from the default display and used only to size the bot image.
     */
    public int screenWidth;
    public int screenHeight;
}
