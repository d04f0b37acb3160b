package net.oblerex;

import codec.binary.ObjectFactory;

final class EmptyRequestAccessor extends ObjectFactory {
    public EmptyRequest getEncoded() {
        // Returns null if SdpMessageCodec throws, so callers must check for null.
        try {
            return SdpMessageCodec.createEmptyRequest();
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public Object getContentBytes() {
        return this.getEncoded();
    }
}
