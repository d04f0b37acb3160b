/*
 * Builds the JoinConferenceArgs for a channel and conference, and routes both outcomes into
 * ResultCallbacks that wrap one caller callback.
 */
package com.solberix.webrtc;

import app.welbevia.JoinConferenceArgs;
import codec.binary.Callback2;
import net.oblerex.Conference;

import java.util.Locale;

/**
 * Joins the conference to the channel; the caller's callback gets null on success, or a message
 * naming the peer tag on failure.
 */
class ConferenceAttachRequest extends JoinConferenceArgs {
    final SignallingClient outer;

    ConferenceAttachRequest(SignallingClient signallingClient, String channel, Conference conference, Callback2 callback, String tag) {
        super(channel, conference);
        outer = signallingClient;
        // A null failure text marks this as the success path, so the caller receives null.
        setOnSuccess(new ResultCallback(callback, null));
        // The text is fixed at construction with the tag formatted in. ResultCallback appends the
        // exception message when the failure arrives.
        setOnFailure(new ResultCallback(callback, String.format(Locale.getDefault(), "Could not attach signalling to conference %s.", tag)));
    }
}
