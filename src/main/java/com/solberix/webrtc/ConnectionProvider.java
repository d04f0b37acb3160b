package com.solberix.webrtc;

import codec.binary.ObjectFactory;
import app.layout.AudioCodec;
import opus.OpusCodec;

class ConnectionProvider extends ObjectFactory {

    /**
     * Builds a new instance from WebRtcManager.connectionInfo on every call. Nothing is cached
     * between calls.
     */
    public AudioCodec getEncoded(){
        final AudioCodec audioCodec = new OpusCodec(WebRtcManager.connectionInfo);
        return audioCodec;
    }

    @Override
    public Object getContentBytes(){
        // getContentBytes() delegates, so both entry points return an equally fresh object.
        final AudioCodec encoded = getEncoded();
        return encoded;
    }

}
