// Stand-in for a Google API call's status.
package com.google.android.gms.common.api;

public final class Status {
    private final String message;

    public Status(String message) {
        this.message = message;
    }

    public String getStatusMessage() {
        return message;
    }
}
