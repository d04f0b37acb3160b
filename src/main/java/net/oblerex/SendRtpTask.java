/*
 * Sends one parsed RTP packet through the context's MediaTrack on the function's executor thread.
 */
package net.oblerex;

import codec.binary.Log;

class SendRtpTask implements Runnable
{
  final RtpPacket packet;
  final int offset;
  final int length;
  final SendRtpFunction parent;
  
  SendRtpTask(SendRtpFunction parent, RtpPacket packet, int offset, int length)
  {
    this.parent = parent;
    this.packet = packet;
    this.offset = offset;
    this.length = length;
  }
  
  @Override
  public void run()
  {
    // Exceptions are logged here, since the submitting call has already returned and cannot see
    // them.
    try { parent.link.link.sendRtpPacket(packet, offset, length); } catch (Exception e) { Log.error("Could not call Link.sendRTPInternal.", e); }
  }
}
