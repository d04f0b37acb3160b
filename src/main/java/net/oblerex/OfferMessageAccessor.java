package net.oblerex;

import codec.binary.ObjectFactory;

final class OfferMessageAccessor extends ObjectFactory {
    public OfferMessage getEncoded() {
        // Returns null if SdpMessageCodec throws, so callers must check for null.
        try {
            return SdpMessageCodec.createOffer();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Object getContentBytes() {
        return this.getEncoded();
    }
}
