/*
 * Turns a successful Volley reply into chat text: the JSON object is reparsed with Gson and the
 * first choice supplies the text, or an empty string when there is none. The pending exchange, if
 * set, takes that text, moves to history and is cleared; replyText then receives the same value.
 */
package com.talbeto.boybot.model.droid;

import android.util.Log;

import com.android.volley.Response;
import com.google.gson.Gson;

import org.json.JSONObject;

public final class ChatResponseListener implements Response.Listener {
    public final DroidViewModel viewModel;
    public final boolean fullText;

    public ChatResponseListener(DroidViewModel viewModel, boolean fullText) {
        this.viewModel = viewModel;
        this.fullText = fullText;
    }

    @Override
    public final void onResponse(Object response) {
        // The listener is a raw Response.Listener, so the request must deliver a JSONObject or
        // this cast throws.
        JSONObject res = (JSONObject) response;
        String text = "";
        ChatCompletionResponse chatCompletionResponse =
                new Gson().fromJson(res.toString(), ChatCompletionResponse.class);
        if (chatCompletionResponse != null && chatCompletionResponse.choices != null && chatCompletionResponse.choices.size() >= 1) {
            // Chat replies carry the text in the message, plain completions in the text field
            if (fullText) {
                text = chatCompletionResponse.choices.get(0).message.content;
            } else {
                // Every blank-line pair is removed, not just a leading one: A, double newline, B
                // becomes AB.
                text = chatCompletionResponse.choices.get(0).text.replace("\n\n", "");
            }
            // A reply may come without its token count.
            if (chatCompletionResponse.usage != null && chatCompletionResponse.usage.totalTokens != null)
                chatCompletionResponse.usage.totalTokens.intValue();
        } else {
            Log.e(this.viewModel.logTag, "Volley null response");
        }
        DroidViewModel.Exchange pendingMessage = viewModel.pending;
        if (pendingMessage != null) {
            pendingMessage.answer = text;
            viewModel.history.add(pendingMessage);
            viewModel.pending = null;
        }
        viewModel.replyText.setValue(text);
    }
}
