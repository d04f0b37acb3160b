package net.oblerex;

import codec.binary.ObjectFactory;

final class InitiatorMessageAccessor extends ObjectFactory {
    public InitiatorMessage getEncoded() {
        // Returns null if SdpMessageCodec throws, so callers must check for null.
        try {
            return SdpMessageCodec.createInitiatorMessage();
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public Object getContentBytes() {
        return this.getEncoded();
    }
}
