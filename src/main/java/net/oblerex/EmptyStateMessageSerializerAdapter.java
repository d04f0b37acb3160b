/*
 * Adapts the ParamHandler hook to SdpMessageCodec.writeEmptyStateMessageFields. process casts the
 * object to EmptyStateMessage, and write forwards it with the HashMap, catching and dropping any
 * exception it throws.
 */
package net.oblerex;

import codec.binary.ParamHandler;
import java.util.HashMap;

final class EmptyStateMessageSerializerAdapter extends ParamHandler {
  public EmptyStateMessageSerializerAdapter() {
    super();
  }

  public void write(EmptyStateMessage param0, HashMap param1) {
    try {
      SdpMessageCodec.writeEmptyStateMessageFields(param0, param1);
    } catch (Exception exc) {
    }
  }

  @Override
  public void process(Object param0, HashMap param1) {
    write((EmptyStateMessage) param0, param1);
  }
}
