/*
 * Receives RTCP data from the track, queues it on the context and notifies ActionScript.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.Log;
import com.adobe.fre.FREContext;

class RtcpListener extends Callback2
{
  final FREContext context;
  final LinkContext link;
  
  RtcpListener(LinkContext link, FREContext context)
  {
    this.link = link;
    this.context = context;
  }
  
  public void dispatch(RtpBase data)
  {
    try {
      // Queuing before dispatching means the item is already waiting when the onReceiveRTCP
      // handler runs; the event itself carries nothing.
      LinkContext.queueCandidate(link, data);
      context.dispatchStatusEventAsync("onReceiveRTCP", "");
    } catch (Exception e) {
      // Errors are logged and not passed back to the track.
      Log.error("Could not raise Link.onReceiveRTCP", e);
    }
  }
  
  @Override
  public void invoke(Object value) { dispatch((RtpBase)value); }
}
