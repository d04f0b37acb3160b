/*
 * Receives RTP packets from the track, queues them on the context and notifies ActionScript.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.Log;
import com.adobe.fre.FREContext;

class RtpListener extends Callback2
{
  final FREContext context;
  final LinkContext link;
  
  RtpListener(LinkContext link, FREContext context)
  {
    this.link = link;
    this.context = context;
  }
  
  public void dispatch(SctpBase packet)
  {
    try {
      // Queuing before dispatching means the packet is already waiting when the onReceiveRTP
      // handler runs; the event carries an empty level.
      LinkContext.queuePacket(link, packet);
      context.dispatchStatusEventAsync("onReceiveRTP", "");
    } catch (Exception e) {
      // Errors are logged and not passed back to the track.
      Log.error("Could not raise Link.onReceiveRTP", e);
    }
  }
  
  @Override
  public void invoke(Object value) { dispatch((SctpBase)value); }
}
