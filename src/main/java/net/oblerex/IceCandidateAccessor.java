package net.oblerex;

import codec.binary.ObjectFactory;

final class IceCandidateAccessor extends ObjectFactory {
    public IceCandidate getEncoded() {
        // Returns null if SdpMessageCodec throws, so callers must check for null.
        try {
            return SdpMessageCodec.createIceCandidate();
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public Object getContentBytes() {
        return this.getEncoded();
    }
}
