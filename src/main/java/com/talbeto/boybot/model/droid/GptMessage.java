package com.talbeto.boybot.model.droid;

import r9.b_2;

/**
 * Both fields start null, so readers must allow for absent values.
 */
public class GptMessage {
    @b_2("role")
    String role = null;

    @b_2("content")
    String content = null;
}
