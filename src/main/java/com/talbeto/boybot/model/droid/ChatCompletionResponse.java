package com.talbeto.boybot.model.droid;

import java.util.ArrayList;

import s8.b_2;

/**
 * Gson target for a completion reply; fields absent from the JSON keep these initial values.
 */
public final class ChatCompletionResponse {
    @b_2("id")
    String id = null;
    @b_2("object")
    String object = null;
    @b_2("created")
    Integer created = null;
    @b_2("model")
    String model = null;
    @b_2("choices")
    public ArrayList<Choice> choices = new ArrayList<>();
    @b_2("usage")
    public Usage usage = new Usage();

    /**
     * Completions fill text and chat replies fill message; the listener reads one or the other
     * depending on its fullText flag.
     */
    public static final class Choice {
        @b_2("text")
        public String text = null;
        @b_2("index")
        Integer index = null;
        @b_2("logprobs")
        String logprobs = null;
        @b_2("message")
        ChatMessage message = new ChatMessage();
        @b_2("finish_reason")
        String finishReason = null;
    }

    public static final class Usage {
        @b_2("prompt_tokens")
        Integer promptTokens = null;
        @b_2("completion_tokens")
        Integer completionTokens = null;
        @b_2("total_tokens")
        public Integer totalTokens = null;
    }

    public static final class ChatMessage {
        @b_2("role")
        String role = null;
        @b_2("content")
        String content = null;
    }
}
