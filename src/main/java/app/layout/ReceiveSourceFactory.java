/*
 * Audio-line factory used by createPipeline: each call gets a new BlankAudioLine from the
 * MediaDistributor, or null if that throws.
 */
package app.layout;

import codec.binary.ClientFactory;

class ReceiveSourceFactory
  extends ClientFactory
{
  final MediaDistributor distributor;

  ReceiveSourceFactory(MediaDistributor distributor)
  {
    this.distributor = distributor;
  }
  
  public AudioLine createReceiveSource(StreamLinkArgs args)
  {
    try
    {
      return distributor.newReceiveSource(args);
    }
    catch (Exception e) {}
    return null;
  }

  @Override
  public Object create(Object o)
  {
    return createReceiveSource((StreamLinkArgs)o);
  }
}
