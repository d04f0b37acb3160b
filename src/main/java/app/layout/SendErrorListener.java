/*
 * Failure callback for pipelines made by createPipeline; it casts to FailureEvent and has the
 * MediaDistributor log a send error, swallowing any exception.
 */
package app.layout;

import codec.binary.Callback2;

class SendErrorListener
  extends Callback2
{
  final MediaDistributor distributor;

  SendErrorListener(MediaDistributor distributor)
  {
    this.distributor = distributor;
  }
  
  public void onSendError(FailureEvent event)
  {
    try
    {
      distributor.logSendError(event);
      return;
    }
    catch (Exception e) {}
  }

  @Override
  public void invoke(Object o)
  {
    onSendError((FailureEvent)o);
  }
}
