package net.oblerex;

import codec.binary.ObjectFactory;

final class RejectResponseAccessor extends ObjectFactory {
    public RejectResponse getEncoded() {
        // Returns null if SdpMessageCodec throws, so callers must check for null.
        try {
            return SdpMessageCodec.createRejectResponse();
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public Object getContentBytes() {
        return this.getEncoded();
    }
}
