/*
 * Adapts the ParamHandler hook to SdpMessageCodec.writeOfferAnswerMessageFields. process casts the
 * object to OfferAnswerMessage, and write forwards it with the HashMap, catching and dropping any
 * exception.
 */
package net.oblerex;

import codec.binary.ParamHandler;
import java.util.HashMap;

final class OfferAnswerMessageSerializerAdapter extends ParamHandler {
  public OfferAnswerMessageSerializerAdapter() {
    super();
  }

  public void write(OfferAnswerMessage param0, HashMap param1) {
    try {
      SdpMessageCodec.writeOfferAnswerMessageFields(param0, param1);
    } catch (Exception exc) {
    }
  }

  @Override
  public void process(Object param0, HashMap param1) {
    write((OfferAnswerMessage) param0, param1);
  }
}
