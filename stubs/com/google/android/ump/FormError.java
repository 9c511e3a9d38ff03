/*
 * Stand-in for Google's User Messaging Platform (a consent service that is not rebuilt here):
 * called members only.
 */
package com.google.android.ump;

public class FormError {

    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
