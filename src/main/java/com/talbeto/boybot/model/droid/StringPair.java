package com.talbeto.boybot.model.droid;

/**
 * Mutable pair; both fields stay null until assigned.
 */
public final class StringPair {
    public String first;
    public String second;
}
