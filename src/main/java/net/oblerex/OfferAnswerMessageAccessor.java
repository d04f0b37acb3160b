package net.oblerex;

import codec.binary.ObjectFactory;

final class OfferAnswerMessageAccessor extends ObjectFactory {
    public OfferAnswerMessage getEncoded() {
        // Returns null if SdpMessageCodec throws, so callers must check for null.
        try {
            return SdpMessageCodec.createOfferAnswerMessage();
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public Object getContentBytes() {
        return this.getEncoded();
    }
}
