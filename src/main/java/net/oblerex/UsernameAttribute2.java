/*
 * STUN username attribute stored as a String. parse decodes the UTF-8 bytes and trims them.
 * setZeroAddress enforces a 512-byte UTF-8 limit, and encodeBody writes the same UTF-8 bytes back.
 */
package net.oblerex;

import codec.binary.ByteArrays;
import codec.binary.Charsets;
import codec.binary.Messages;

class UsernameAttribute2 extends StunAttribute {
  private String username;

  public static UsernameAttribute2 parse(byte[] rawValue) {
    String lusername = Charsets.getUtf8().getString(rawValue, 0, ByteArrays.getLength(rawValue));
    // Strip trailing NUL characters.
    lusername = lusername.trim();
    while (lusername.endsWith("\0")) {
      lusername = Messages.substring(lusername, 0, Messages.getLength(lusername) - 1);
    }
    UsernameAttribute2 ua = new UsernameAttribute2();
    ua.setZeroAddress(lusername);
    return ua;
  }

  public String getUsername() {
    return username;
  }

  @Override
  byte[] encodeBody() {
    return Charsets.getUtf8().getBytes(getUsername());
  }

  public void setZeroAddress(String tyUsername) {
    try {
      // The limit counts UTF-8 bytes, not characters: 200 three-byte characters make 600 bytes and
      // are rejected, while 512 ASCII characters pass.
      if (Charsets.getUtf8().utf8Length(tyUsername) > 512) {
        throw new Exception("value may not exceed 512 bytes in UTF-8 encoding.");
      }
      this.username = tyUsername;
    } catch (Throwable ex) {
      // The Exception is rethrown unchanged through rethrowUnchecked, so callers receive it
      // without a throws clause. The assignment above is skipped, so the previous username is
      // kept.
      throw rethrowUnchecked(ex);
    }
  }

  /**
   * Private, so an instance without a username is only created inside parse, which sets one right
   * after.
   */
  private UsernameAttribute2() {
    super();
  }

  public UsernameAttribute2(String tyUsername) {
    this();
    setZeroAddress(tyUsername);
  }

  @Override
  public String toString() {
    return Messages.format("USERNAME {0}", getUsername());
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
