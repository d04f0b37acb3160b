/*
 * Keeps one SessionController and one SignallingClient for its whole lifetime, while the
 * Conference and room are replaced on each start. Control runs from start through
 * SessionController.connect to startCall. startCall builds the media descriptions, their link
 * callbacks and the conference before signalling joins and attaches. stop runs the reverse: it
 * detaches, leaves and disconnects.
 */
package com.solberix.webrtc;

import app.layout.AudioStreamController;
import app.layout.BaseLayoutManager;
import app.layout.LocalMediaStream;
import app.layout.VideoChannel;
import codec.binary.Callback2;
import com.solberix.callbacks.Callbacks;
import net.oblerex.Conference;
import net.oblerex.MediaDescription;
import net.oblerex.MediaTrack;

/**
 * Sets a call going: local media through SessionController, an audio and a video stream over it
 * in a Conference, and a SignallingClient that connects to the server and attaches the conference
 * to the call room. Remote views go to the layout manager, the other peer's user id to the
 * callbacks.
 */
public class WebRtcManager {
    /**
     * The buffer time in milliseconds of the Opus codec that ConnectionProvider creates.
     */
    static int connectionInfo = 20;

    /**
     * The link of the latest peer whose link initialized.
     */
    MediaTrack linkPeer;

    private final SessionController sessionController = new SessionController();
    private final SignallingClient signallingClient;
    private final String iceServerUrl;
    private final BaseLayoutManager layoutManager;
    private final Callbacks callbacks;
    /**
     * Null until startCall runs; each start builds a new one.
     */
    private Conference conference;
    /**
     * Set by start and read by stop, so stop detaches from the room of the latest start.
     */
    private String room;

    public WebRtcManager(String signallingUrl, String iceServerUrl, BaseLayoutManager layoutManager, Callbacks callbacks) {
        signallingClient = new SignallingClient(signallingUrl);
        this.iceServerUrl = iceServerUrl;
        this.layoutManager = layoutManager;
        this.callbacks = callbacks;
        // Registers Opus at 48000 Hz with 2 channels and a new ConnectionProvider, every time a
        // manager is constructed.
        AudioStreamController.registerCodec(AudioStreamController.getOpusEncodingName(), 48000, 2, new ConnectionProvider());
    }

    /**
     * Gets local media (audio, and video unless onlyAudio), then joins the server as userId and
     * attaches to the room. The callback gets null once attached, or the error: an Exception from
     * local media, a String from signalling.
     */
    public void start(final String userId, final String room, final boolean onlyAudio, final Callback2 callback) {
        // Stored first, so stop reads this room whether or not connect succeeds.
        this.room = room;
        // The flags after the callback are !onlyAudio and true; by start's contract, video is
        // requested only when onlyAudio is false.
        sessionController.connect(new Callback2() {
            @Override
            public void invoke(Object error) {
                // A local media error ends start here, and signalling is never contacted.
                if (error != null) {
                    callback.invoke(error);
                } else {
                    startCall(userId, onlyAudio, callback);
                }
            }
        }, !onlyAudio, true);
    }

    void startCall(String userId, boolean onlyAudio, Callback2 callback) {
        LocalMediaStream localMedia = sessionController.getSession();
        AudioStreamController audio = new AudioStreamController(localMedia);
        VideoChannel video = new VideoChannel(localMedia);
        // Audio links report the other peer's user id through ConnectedUserCallback in both modes.
        audio.addOnLinkInit(new ConnectedUserCallback(this, callbacks));
        // The branches differ in their video link callbacks, and only the else branch places the
        // local view with setLocalControl.
        if (onlyAudio) {
            video.addOnLinkInit(new VideoLinkInitCallback(this, layoutManager));
            video.addOnLinkDown(new SecondLinkDownCallback(this, layoutManager));
        } else {
            layoutManager.setLocalControl(sessionController.getResult());
            video.addOnLinkInit(new LinkInitCallback(this, layoutManager));
            video.addOnLinkDown(new LinkDownCallback(this, layoutManager));
        }
        // Audio comes before video in the descriptions array, and both wrap the same local media
        // stream.
        conference = new Conference(iceServerUrl, new MediaDescription[] { audio, video });
        conference.addOnLinkInit(new PeerInitializingCallback(this));
        conference.addOnLinkUp(new PeerUpCallback(this));
        // attach is called right after join, on the same client, with the caller's callback. The
        // join result goes only to StartSignallingCallback.
        signallingClient.join(new StartSignallingCallback(this), userId, true, onlyAudio);
        signallingClient.attach(conference, room, callback);
    }

    /**
     * Detaches from the room (the links drop and their views go), leaves the server and stops the
     * local media. The callback gets the detach result: null, or a failure message.
     */
    public void stop(Callback2 callback) {
        // Only the detach result reaches the caller; leave and disconnect get empty Callback2
        // instances, so their outcomes are dropped.
        signallingClient.detach(room, callback);
        signallingClient.leave(new Callback2());
        sessionController.disconnect(new Callback2());
    }
}
