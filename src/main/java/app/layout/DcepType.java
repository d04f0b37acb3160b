/*
 * Constants for the DCEP type bytes: 2 for an ack and 3 for an open.
 */
package app.layout;

class DcepType
{
  public static byte ackType = 2;
  public static byte openType = 3;
  
  public DcepType() {}
}
