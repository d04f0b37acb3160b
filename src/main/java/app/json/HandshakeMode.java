/*
 * Maps each handshake mode to a fixed integer code, and looks a mode up from its code through a
 * static table. Retry is 1, Handshake is 2 and None is 3.
 */
package app.json;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum HandshakeMode {

  Retry(1),
  Handshake(2),
  None(3);

  private final int code;
  private static final Map byCode = new HashMap();

  static {
    for (HandshakeMode mode : EnumSet.allOf(HandshakeMode.class)) {
      byCode.put(mode.getCode(), mode);
    }
  }

  HandshakeMode(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  /**
   * Returns null for any code without an entry; for example, 0 or 4 gives null, because
   * HashMap.get finds no entry.
   */
  public static HandshakeMode fromCode(int code) {
    return (HandshakeMode) byCode.get(code);
  }

  /**
   * The name callers use for fromCode.
   */
  public static HandshakeMode getByValue(int code) {
    return fromCode(code);
  }

}
