/*
 * Gson-mapped holder for one message's role and content JSON fields.
 */
package com.talbeto.boybot.model.droid;

import com.google.gson.annotations.SerializedName;

public class GptMessage {
    @SerializedName("role")
    String role = null;

    @SerializedName("content")
    String content = null;
}
