/*
 * Maps address families to integer codes and back.
 */
package net.oblerex;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum AddressFamily
{
  Unknown(1),
  IPv4(4),
  IPv6(6);
  
  private final int value;
  public int getValue() { return this.value; }
  /**
   * The static block below fills this once from every constant, so fromValue(4) gives IPv4 and an
   * unlisted code such as 5 gives null.
   */
  private static final Map<Integer, AddressFamily> byValue = new HashMap<Integer,AddressFamily>();
  
  static {
    for (AddressFamily member : EnumSet.allOf(AddressFamily.class))
      byValue.put(member.getValue(), member);
  }
  
  AddressFamily(int value)
  {
    this.value = value;
  }
  
  public static AddressFamily fromValue(int value) { return byValue.get(value); }
}
