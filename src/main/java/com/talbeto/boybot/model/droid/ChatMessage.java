package com.talbeto.boybot.model.droid;

import android.content.Context;
import android.database.Cursor;

import com.talbeto.boybot.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of the user: its text, the normalized text the tables are matched with, its words
 * with their relevance, and what it holds (laugh, emoticon, profanity, number, question).
 */
public final class ChatMessage {
    public final String text;
    public final String normalizedText;
    public final List<ScoredValue> tokens = new ArrayList<>();
    public final boolean isLaugh;
    public final boolean hasEmoticon;
    public final boolean hasProfanity;
    public final boolean isNumber;
    public final boolean isQuestion;

    public ChatMessage(Context context, String text) {
        this.text = text;
        this.normalizedText = normalize(text);
        String words = extractWords(normalizedText);
        // Each word weighs by its share of the letters, on the scale the seeder gives TB_Dialogo_Match.
        int letters = words.replace(" ", "").length();
        if (letters > 0) {
            for (String word : words.split(" ")) {
                ScoredValue token = new ScoredValue();
                token.value = word;
                token.score = (int) ((double) word.length() / letters * 35);
                tokens.add(token);
            }
        }
        String lower = text.toLowerCase();
        isLaugh = lower.matches("(?s).*((ha){2,}|(ah){2,}|(he){2,}|(ja){2,}|lol|\ud83d\ude02|\ud83e\udd23).*");
        hasEmoticon = lower.matches("(?s).*(:-?[)(dp]|;-?\\)|<3|[\\x{1F300}-\\x{1FAFF}\\x{2600}-\\x{27BF}]).*");
        isNumber = text.trim().matches("[-+]?[0-9]+([.,][0-9]+)?");
        isQuestion = text.trim().endsWith("?");
        hasProfanity = letters > 0 && isProfanity(tokens);
    }

    /** True when a word of the message is a word of a "Parolaccia" sentence of the dialogue table. */
    private static boolean isProfanity(List<ScoredValue> tokens) {
        String marks = "";
        String[] args = new String[tokens.size()];
        for (int i = 0; i < tokens.size(); i++) {
            marks += (i == 0 ? "?" : ",?");
            args[i] = tokens.get(i).value;
        }
        Cursor cursor = MyApplication.gameData.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM TB_Dialogo_Match WHERE soggetto='Parolaccia' AND parola IN (" + marks + ")", args);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /** Lower case, without punctuation; apostrophes become spaces as the seeder makes them. */
    public static String normalize(String text) {
        return text.toLowerCase().replace("'", " ").replaceAll("[.,;:!?\u00a1\u00bf\"()\\[\\]]", "").trim();
    }

    /** The words of a normalized text, separated by single spaces. */
    public static String extractWords(String normalizedText) {
        return normalizedText.trim().replaceAll("\\s+", " ");
    }
}
