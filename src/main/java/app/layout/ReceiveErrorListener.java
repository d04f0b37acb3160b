/*
 * Failure callback that casts its argument to FailureEvent and has the MediaDistributor log a
 * receive error, swallowing any exception thrown while logging.
 */
package app.layout;

import codec.binary.Callback2;

class ReceiveErrorListener
  extends Callback2
{
  final MediaDistributor distributor;

  ReceiveErrorListener(MediaDistributor distributor)
  {
    this.distributor = distributor;
  }
  
  public void onReceiveError(FailureEvent event)
  {
    try
    {
      distributor.logReceiveError(event);
      return;
    }
    catch (Exception e) {}
  }

  @Override
  public void invoke(Object o)
  {
    onReceiveError((FailureEvent)o);
  }
}
