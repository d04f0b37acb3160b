/*
 * Stop callback that casts its argument to StartEvent and has the MediaDistributor remove the
 * event's ReceiveSource from the shared receive sink, swallowing exceptions.
 */
package app.layout;

import codec.binary.Callback2;

class ReceiveEventListener
  extends Callback2
{
  final MediaDistributor distributor;

  ReceiveEventListener(MediaDistributor distributor)
  {
    this.distributor = distributor;
  }
  
  public void onReceiveEvent(StartEvent event)
  {
    try
    {
      distributor.handleReceiveEvent(event);
      return;
    }
    catch (Exception e) {}
  }

  @Override
  public void invoke(Object o)
  {
    onReceiveEvent((StartEvent)o);
  }
}
