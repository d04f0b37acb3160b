package com.solberix.webrtc;

import app.layout.LocalMediaStream;
import app.layout.UserMediaRequests;
import codec.binary.Callback2;

/**
 * Owns one local media session. getSession() and getResult() stay null until SessionReadyCallback
 * runs.
 */
public class SessionController {
    public LocalMediaStream getSession() {
        return session;
    }

    LocalMediaStream session;
    Object result;

    public Object getResult() {
        return result;
    }

    Exception connectError = null;

    /**
     * Gets the error (if any) that occurred while this instance was obtaining user-media.
     * @return An instance of {@link Exception} that describes the error; or a {@code null} reference if no errors occured.
     */
    public Exception getError() {

        return connectError;
    }

    /**
     * The callback gets null on success and an Exception on failure. The failure comes either from
     * this catch or from SessionDataCallback. The onlyAudio argument goes first into
     * SessionRequest, matching its useAudio parameter.
     */
    public void connect(Callback2 callback, boolean onlyVideo, boolean onlyAudio)
    {
        try {
            UserMediaRequests.requestMedia(new SessionRequest(this, onlyAudio, onlyVideo, callback));

        } catch (Exception ex) {
            connectError = ex;
            callback.invoke(ex);
        }
    }

    private Exception closeError = null;

    /**
     * Gets the error (if any) that occurred while this instance was stopping the local media.
     * @return An instance of {@link Exception} that describes the error; or {@code null} if no errors occured.
     */
    public Exception getCloseError() {

        return closeError;
    }

    /**
     * The callback is always invoked with null, so callers must read getCloseError() to detect a
     * failure. The session field itself is not cleared.
     */
    public void disconnect(Callback2 callback)
    {
        try {
            if (session != null) {
                LocalMediaStream old = session;
                old.stop();
            }
            callback.invoke(null);
        }
        catch(Exception ex) {
            // The callback still completes; the failure is kept in closeError.
            closeError = ex;
            callback.invoke(null);
        }
    }

    /**
     * Does nothing when no session has been started.
     */
    public void stop()
    {
        if (session != null)
            session.stop();
    }
}
