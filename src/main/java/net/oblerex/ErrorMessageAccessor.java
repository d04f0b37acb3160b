package net.oblerex;

import codec.binary.ObjectFactory;

final class ErrorMessageAccessor extends ObjectFactory {
    public ErrorMessage getEncoded() {
        // Returns null if SdpCodec throws, so callers must check for null.
        try {
            return SdpCodec.createErrorMessage();
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public Object getContentBytes() {
        return this.getEncoded();
    }
}
