/*
 * Mutable flags and texts held together as one settings object; every boolean starts false,
 * including those without initializers.
 */
package com.talbeto.boybot.model.droid;

public final class DroidSettings {
    public String title;
    public String subtitle;
    public boolean helpRequest;
    public boolean videoOffer;
    public boolean permissionQuestion;
    public boolean gptPending = false;
    public boolean upgradePrompt = false;
    public boolean modelPrompt = false;
}
