// Stand-in for the User Messaging Platform: the error of a consent form that can't be had.
package com.google.android.ump;

public final class FormError {

    private final String message;

    FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
