package net.oblerex;

import codec.binary.ObjectFactory;

final class AnswerMessageAckAccessor extends ObjectFactory {
    public AnswerMessageAck getEncoded() {
        // Returns null if SdpMessageCodec throws, so callers must check for null.
        try {
            return SdpMessageCodec.createAnswerAck();
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public Object getContentBytes() {
        return this.getEncoded();
    }
}
