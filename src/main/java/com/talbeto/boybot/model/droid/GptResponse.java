/*
 * Gson binding for a JSON response holding identifiers, a list of choices and a token-usage block.
 * Gson fills these objects by reflection using the SerializedName keys, so a field name can differ
 * from its key, as oggetto does for object.
 */
package com.talbeto.boybot.model.droid;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class GptResponse {

    @SerializedName("id")
    String id = null;
    @SerializedName("object")
    String oggetto = null;
    @SerializedName("created")
    Integer created = null;
    @SerializedName("model")
    String model = null;
    @SerializedName("choices")
    public ArrayList<Choices> choices = new ArrayList<Choices>();
    @SerializedName("usage")
    public Usage usage = new Usage();

    public static class Choices {
        @SerializedName("text")
        public String text = null;
        @SerializedName("index")
        Integer index = null;
        @SerializedName("logprobs")
        String  logprobs = null;
        @SerializedName("message")
        GptMessage message = new GptMessage();
        @SerializedName("finish_reason")
        String  finishReason = null;
    }

    public static class Usage {
        @SerializedName("prompt_tokens")
        Integer promptTokens = null;
        @SerializedName("completion_tokens")
        Integer completionTokens = null;
        @SerializedName("total_tokens")
        public Integer totalTokens = null;
    }

    public static class GptMessage {
        @SerializedName("role")
        String role = null;
        @SerializedName("content")
        String content = null;
    }
}
