/*
 * Adapts the ParamHandler hook to SdpMessageCodec.writeCandidateMessageFields. process casts the
 * object to CandidateMessage, and write forwards it with the HashMap, catching and dropping any
 * exception.
 */
package net.oblerex;

import codec.binary.ParamHandler;
import java.util.HashMap;

final class CandidateMessageSerializerAdapter extends ParamHandler {
  public CandidateMessageSerializerAdapter() {
    super();
  }

  public void write(CandidateMessage param0, HashMap param1) {
    try {
      SdpMessageCodec.writeCandidateMessageFields(param0, param1);
    } catch (Exception exc) {
    }
  }

  @Override
  public void process(Object param0, HashMap param1) {
    write((CandidateMessage) param0, param1);
  }
}
