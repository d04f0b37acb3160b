/*
 * Adapts the ParamHandler hook to SdpMessageCodec.writeSessionDescriptionFields. process casts the
 * object to ErrorKind, and write forwards it with the HashMap, catching and dropping any
 * exception.
 */
package net.oblerex;

import codec.binary.ParamHandler;
import java.util.HashMap;

final class ErrorKindSerializerAdapter extends ParamHandler {
  public ErrorKindSerializerAdapter() {
    super();
  }

  public void write(ErrorKind param0, HashMap param1) {
    try {
      SdpMessageCodec.writeSessionDescriptionFields(param0, param1);
    } catch (Exception exc) {
    }
  }

  @Override
  public void process(Object param0, HashMap param1) {
    write((ErrorKind) param0, param1);
  }
}
