/*
 * Immutable pairing of a phrase text with its tipologia type and an integer weight.
 */
package com.talbeto.boybot.model.droid;

public final class PhraseEntry {
    public final String text;
    public final int weight;
    public final tipologia type;

    public PhraseEntry(String text, tipologia type, int weight) {
        this.text = text;
        this.weight = weight;
        this.type = type;
    }
}
