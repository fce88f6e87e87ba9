// Stand-in for the UMP consent SDK (com.google.android.ump, not served): same package, class and method names; no network.
package com.google.android.ump;

public class FormError {
    private final String message;

    public FormError(int errorCode, String message) {
        this.message = message;
    }

    public String getMessage() { return message; }
}
