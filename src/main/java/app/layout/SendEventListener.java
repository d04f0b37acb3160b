/*
 * Stop callback for a SendSource: it casts its argument to CaptureHolder and has the
 * MediaDistributor remove that source from the shared send sink, swallowing exceptions.
 */
package app.layout;

import codec.binary.Callback2;

class SendEventListener
  extends Callback2
{
  final MediaDistributor distributor;

  SendEventListener(MediaDistributor distributor)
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
