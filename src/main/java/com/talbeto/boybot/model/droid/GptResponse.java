package com.talbeto.boybot.model.droid;

import java.util.ArrayList;

import r9.b_2;

public class GptResponse {

    @b_2("id")
    String id = null;
    @b_2("object")
    String oggetto = null;
    @b_2("created")
    Integer created = null;
    @b_2("model")
    String model = null;
    /**
     * Unlike the other fields, choices and usage start as an empty list and an empty Usage rather
     * than null.
     */
    @b_2("choices")
    public ArrayList<Choices> choices = new ArrayList<Choices>();
    @b_2("usage")
    public Usage usage = new Usage();

    public static class Choices {
        @b_2("text")
        public String text = null;
        @b_2("index")
        Integer index = null;
        @b_2("logprobs")
        String  logprobs = null;
        /**
         * This type resolves to the nested GptResponse.GptMessage, which shadows the top-level
         * class of the same name in this package.
         */
        @b_2("message")
        GptMessage message = new GptMessage();
        @b_2("finish_reason")
        String  finishReason = null;
    }

    public static class Usage {
        @b_2("prompt_tokens")
        Integer promptTokens = null;
        @b_2("completion_tokens")
        Integer completionTokens = null;
        @b_2("total_tokens")
        public Integer totalTokens = null;
    }

    public static class GptMessage {
        @b_2("role")
        String role = null;
        @b_2("content")
        String content = null;
    }
}
