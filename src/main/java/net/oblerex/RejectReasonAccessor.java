package net.oblerex;

import codec.binary.ObjectFactory;

final class RejectReasonAccessor extends ObjectFactory {
    public RejectReason getEncoded() {
        // Returns null if SdpMessageCodec throws, so callers must check for null.
        try {
            return SdpMessageCodec.createRejectReason();
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public Object getContentBytes() {
        return this.getEncoded();
    }
}
