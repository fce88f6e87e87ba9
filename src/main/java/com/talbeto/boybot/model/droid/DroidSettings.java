package com.talbeto.boybot.model.droid;

/**
 * Fields without initializers also start null or false.
 */
public final class DroidSettings {
    public String title;
    public String subtitle;
    public boolean isSelected;
    public boolean isEnabled;
    public boolean isVisible;
    public boolean isMuted = false;
    public boolean isLooping = false;
    public boolean isVibrating = false;
}
