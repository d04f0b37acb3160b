/*
 * Shared by the request classes. Each request builds one with a null failure for success and one
 * with its own text for failure.
 */
package com.solberix.webrtc;

import app.json.ErrorInfo;
import codec.binary.Callback2;

/**
 * Ends a signalling request for the caller's callback: with no failure text it passes null
 * (success); otherwise it passes the failure text followed by the event's exception message, if
 * the event carries one.
 */
class ResultCallback extends Callback2 {
    private final Callback2 callback;
    private final String failure;

    ResultCallback(Callback2 callback, String failure) {
        this.callback = callback;
        this.failure = failure;
    }

    @Override
    public void invoke(Object obj) {
        // A null failure means success: the event object is ignored and the caller gets null.
        if (failure == null) {
            callback.invoke(null);
            return;
        }
        String message = failure;
        // Example: the text "Could not connect the signalling client." with exception message
        // "refused" gives "Could not connect the signalling client. refused". A non-ErrorInfo
        // object, or one without an exception, leaves the text as it is.
        if (obj instanceof ErrorInfo && ((ErrorInfo) obj).getException() != null) {
            message = message + " " + ((ErrorInfo) obj).getException().getMessage();
        }
        callback.invoke(message);
    }
}
