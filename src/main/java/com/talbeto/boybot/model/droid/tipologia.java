package com.talbeto.boybot.model.droid;

/** Kind of a power-up entry of the Lista_Potenziamenti list. */
public enum tipologia {
    grafica,
    comando,
    codice
}
