/*
 * Describes the user-media request that SessionController.connect makes. It sets the video size,
 * frame rate and scale modes, and routes both start and failure to one caller callback.
 */
package com.solberix.webrtc;

import app.layout.MediaRequest;
import app.layout.ScaleMode;
import codec.binary.Callback2;

class SessionRequest extends MediaRequest {
    final SessionController outer;

    SessionRequest(SessionController sessionController, boolean useAudio, boolean useVideo, Callback2 callback) {
        // connect passes its onlyAudio flag as useAudio and its onlyVideo flag as useVideo.
        super(useAudio, useVideo);
        outer = sessionController;
        // Requests 320x240 video at 15 frames per second, with Contain scale mode for both the
        // audio and the video format.
        setVideoWidth(320);
        setVideoHeight(240);
        setFrameRate(15);
        setAudioFormat(ScaleMode.Contain);
        setVideoFormat(ScaleMode.Contain);
        setOnStarted(new SessionReadyCallback(this, callback));
        setOnFailure(new SessionDataCallback(this, callback));
    }
}
