/*
 * Adapts the ParamHandler hook to SdpMessageCodec.writeStateMessageFields. process casts the
 * object to StateMessage, and write forwards it with the HashMap, catching and dropping any
 * exception.
 */
package net.oblerex;

import codec.binary.ParamHandler;
import java.util.HashMap;

final class StateMessageSerializerAdapter extends ParamHandler {
  public StateMessageSerializerAdapter() {
    super();
  }

  public void write(StateMessage param0, HashMap param1) {
    try {
      SdpMessageCodec.writeStateMessageFields(param0, param1);
    } catch (Exception exc) {
    }
  }

  @Override
  public void process(Object param0, HashMap param1) {
    write((StateMessage) param0, param1);
  }
}
