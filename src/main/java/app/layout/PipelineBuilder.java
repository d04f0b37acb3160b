/*
 * Builds a stream by requesting user media; build returns the stream only if the started callback
 * stored it before requestMedia returned, and null otherwise.
 */
package app.layout;

class PipelineBuilder
{
  private LocalMediaStream pipeline;

  public PipelineBuilder() {}
  
  public LocalMediaStream build(MediaRequest request)
  {
    request.setOnStarted(new PipelineCallback(this));
    UserMediaRequests.requestMedia(request);
    return pipeline;
  }
  
  void storePipeline(StartedEvent event)
  {
    pipeline = event.getLocalMediaStream();
  }
}
