package com.solberix.webrtc;

import codec.binary.ae;
import app.layout.J;

class ConnectionProvider extends ae {

    /**
     * Builds a new instance from WebRtcManager.connectionInfo on every call. Nothing is cached
     * between calls.
     */
    public J getEncoded(){
        final J audioCodec = new aopus.c(WebRtcManager.connectionInfo);
        return audioCodec;
    }

    @Override
    public Object b(){
        // b() delegates, so both entry points return an equally fresh object.
        final J encoded = getEncoded();
        return encoded;
    }

}
