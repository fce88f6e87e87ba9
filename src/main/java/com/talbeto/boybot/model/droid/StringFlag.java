/*
 * Immutable pair of a boolean flag and a string value, both set once at construction.
 */
package com.talbeto.boybot.model.droid;

public final class StringFlag {

    public final boolean enabled;
    public final String  value;

    public StringFlag(boolean enabled, String value) {
        this.enabled = enabled;
        this.value = value;
    }
}
