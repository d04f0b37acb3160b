/*
 * Started callback that hands the event's stream to its PipelineBuilder; exceptions while storing
 * are swallowed, which leaves the builder's stream unset.
 */
package app.layout;

import codec.binary.Callback2;

class PipelineCallback
  extends Callback2
{
  final PipelineBuilder builder;

  PipelineCallback(PipelineBuilder builder)
  {
    this.builder = builder;
  }
  
  public void onPipelineBuilt(StartedEvent event)
  {
    try
    {
      builder.storePipeline(event);
      return;
    }
    catch (Exception e) {}
  }

  @Override
  public void invoke(Object o)
  {
    onPipelineBuilt((StartedEvent)o);
  }
}
