/*
 * Numbers the transports 1 to 6 and builds the reverse lookup once, in the static initializer, so
 * a code can be turned back into its constant.
 */
package app.json;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The transports named in supportedConnectionTypes and connectionType.
 */
public enum ConnectionType {

  LongPolling(1),
  CallbackPolling(2),
  WebSocket(3),
  IFrame(4),
  Flash(5),
  Unknown(6);

  private final int code;
  private static final Map byCode = new HashMap();

  static {
    for (ConnectionType type : EnumSet.allOf(ConnectionType.class)) {
      byCode.put(type.getCode(), type);
    }
  }

  ConnectionType(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  /**
   * Returns null for a code with no type.
   */
  public static ConnectionType getByValue(int code) {
    // The int is autoboxed to Integer to match the keys that were put in, so getByValue(3) gives
    // WebSocket and getByValue(0) gives null.
    return (ConnectionType) byCode.get(code);
  }
}
