/*
 * Mutable holder pairing a string value with a double score.
 */
package com.talbeto.boybot.model.droid;

public final class ScoredValue {
    public String value;
    public double score;
}
