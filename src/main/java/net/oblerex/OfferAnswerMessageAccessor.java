package net.oblerex;

import codec.binary.ObjectFactory;

final class OfferAnswerMessageAccessor extends ObjectFactory {
    public OfferAnswerMessage getEncoded() {
        // Returns null if SdpCodec throws, so callers must check for null.
        try {
            return SdpCodec.createOfferAnswerMessage();
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public Object getContentBytes() {
        return this.getEncoded();
    }
}
