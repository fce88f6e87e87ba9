/*
 * Gson target for a completion reply: each @SerializedName ties a field to its JSON key, so Java
 * names can differ from the wire names, as with finish_reason and finishReason.
 * ChatResponseListener reads the first Choice, taking either its message content or its text, and
 * also reads the usage total.
 */
package com.talbeto.boybot.model.droid;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public final class ChatCompletionResponse {
    @SerializedName("id")
    String id = null;
    @SerializedName("object")
    String object = null;
    @SerializedName("created")
    Integer created = null;
    @SerializedName("model")
    String model = null;
    /**
     * Starts as an empty list, so an instance built directly has zero choices rather than a null
     * list.
     */
    @SerializedName("choices")
    public ArrayList<Choice> choices = new ArrayList<>();
    @SerializedName("usage")
    public Usage usage = new Usage();

    public static final class Choice {
        @SerializedName("text")
        public String text = null;
        @SerializedName("index")
        Integer index = null;
        @SerializedName("logprobs")
        String logprobs = null;
        @SerializedName("message")
        ChatMessage message = new ChatMessage();
        @SerializedName("finish_reason")
        String finishReason = null;
    }

    public static final class Usage {
        @SerializedName("prompt_tokens")
        Integer promptTokens = null;
        @SerializedName("completion_tokens")
        Integer completionTokens = null;
        @SerializedName("total_tokens")
        public Integer totalTokens = null;
    }

    public static final class ChatMessage {
        @SerializedName("role")
        String role = null;
        @SerializedName("content")
        String content = null;
    }
}
