package net.oblerex;

import codec.binary.ObjectFactory;

final class StateMessageAccessor extends ObjectFactory {
    public StateMessage getEncoded() {
        // Returns null if SdpMessageCodec throws, so callers must check for null.
        try {
            return SdpMessageCodec.createStateMessage();
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public Object getContentBytes() {
        return this.getEncoded();
    }
}
