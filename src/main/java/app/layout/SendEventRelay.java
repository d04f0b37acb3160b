/*
 * Destroy callback with the same effect as the stop listener: it removes the event's SendSource
 * from the distributor's send sink and swallows exceptions.
 */
package app.layout;

import codec.binary.Callback2;

class SendEventRelay
  extends Callback2
{
  final MediaDistributor distributor;

  SendEventRelay(MediaDistributor distributor)
  {
    this.distributor = distributor;
  }
  
  public void onSendEvent(CaptureHolder event)
  {
    try
    {
      distributor.handleSendEvent(event);
      return;
    }
    catch (Exception e) {}
  }

  @Override
  public void invoke(Object o)
  {
    onSendEvent((CaptureHolder)o);
  }
}
