package net.oblerex;

import codec.binary.ObjectFactory;

final class ErrorMessageAccessor extends ObjectFactory {
    public ErrorMessage getEncoded() {
        // Returns null if SdpMessageCodec throws, so callers must check for null.
        try {
            return SdpMessageCodec.createErrorMessage();
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public Object getContentBytes() {
        return this.getEncoded();
    }
}
