package net.oblerex;

import codec.binary.ObjectFactory;

final class EmptyResponseAccessor extends ObjectFactory {
    public EmptyResponse getEncoded() {
        // Returns null if SdpMessageCodec throws, so callers must check for null.
        try {
            return SdpMessageCodec.createEmptyResponse();
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public Object getContentBytes() {
        return this.getEncoded();
    }
}
