/*
 * Adapts the codec's generic ParamHandler hook to SdpMessageCodec.writeAnswerAckFields. process
 * casts the object to AnswerMessageAck, and write forwards it with the HashMap, catching and
 * dropping any exception.
 */
package net.oblerex;

import codec.binary.ParamHandler;
import java.util.HashMap;

final class AnswerMessageAckSerializerAdapter extends ParamHandler {
  public AnswerMessageAckSerializerAdapter() {
    super();
  }

  public void write(AnswerMessageAck param0, HashMap param1) {
    try {
      SdpMessageCodec.writeAnswerAckFields(param0, param1);
    } catch (Exception exc) {
    }
  }

  @Override
  public void process(Object param0, HashMap param1) {
    write((AnswerMessageAck) param0, param1);
  }
}
