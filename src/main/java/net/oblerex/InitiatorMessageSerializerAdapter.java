/*
 * Adapts the ParamHandler hook to SdpMessageCodec.writeInitiatorMessageFields. process casts the
 * object to InitiatorMessage, and write forwards it with the HashMap, catching and dropping any
 * exception.
 */
package net.oblerex;

import codec.binary.ParamHandler;
import java.util.HashMap;

final class InitiatorMessageSerializerAdapter extends ParamHandler {
  public InitiatorMessageSerializerAdapter() {
    super();
  }

  public void write(InitiatorMessage param0, HashMap param1) {
    try {
      SdpMessageCodec.writeInitiatorMessageFields(param0, param1);
    } catch (Exception exc) {
    }
  }

  @Override
  public void process(Object param0, HashMap param1) {
    write((InitiatorMessage) param0, param1);
  }
}
