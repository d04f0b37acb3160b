package net.oblerex;

import codec.binary.ObjectFactory;

final class RejectResponseAccessor extends ObjectFactory {
    public RejectResponse getEncoded() {
        // Returns null if SdpCodec throws, so callers must check for null.
        try {
            return SdpCodec.createRejectResponse();
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public Object getContentBytes() {
        return this.getEncoded();
    }
}
