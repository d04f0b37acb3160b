package net.oblerex;

import codec.binary.ObjectFactory;

final class AnswerMessageAccessor extends ObjectFactory {
    public AnswerMessage getEncoded() {
        // Returns null if SdpMessageCodec throws, so callers must check for null.
        try {
            return SdpMessageCodec.createAnswer();
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public Object getContentBytes() {
        return this.getEncoded();
    }
}
