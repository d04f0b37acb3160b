package net.oblerex;

import codec.binary.ObjectFactory;

final class InitiatorMessageAccessor extends ObjectFactory {
    public InitiatorMessage getEncoded() {
        // Returns null if SdpCodec throws, so callers must check for null.
        try {
            return SdpCodec.createInitiatorMessage();
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public Object getContentBytes() {
        return this.getEncoded();
    }
}
