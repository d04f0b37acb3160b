package net.oblerex;

import codec.binary.ObjectFactory;

final class EmptyRequestAccessor extends ObjectFactory {
    public EmptyRequest getEncoded() {
        // Returns null if SdpCodec throws, so callers must check for null.
        try {
            return SdpCodec.createEmptyRequest();
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public Object getContentBytes() {
        return this.getEncoded();
    }
}
