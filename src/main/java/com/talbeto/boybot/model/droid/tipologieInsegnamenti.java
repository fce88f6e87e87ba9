package com.talbeto.boybot.model.droid;

/**
 * Kinds of taught answers; the names are the stored `tipo` values ("tutto" lists every kind).
 */
public enum tipologieInsegnamenti {
    tutto,
    scherzo,
    chat
}
