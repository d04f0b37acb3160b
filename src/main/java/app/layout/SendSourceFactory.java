/*
 * Video-sink factory used by createPipeline: each call gets a fresh BlankVideoSink from the
 * MediaDistributor, or null if that throws.
 */
package app.layout;

import codec.binary.ClientFactory;

class SendSourceFactory
  extends ClientFactory
{
  final MediaDistributor distributor;

  SendSourceFactory(MediaDistributor distributor)
  {
    this.distributor = distributor;
  }
  
  public VideoSink createSendSource(PeerLinkArgs args)
  {
    try
    {
      return distributor.newSendSource(args);
    }
    catch (Exception e) {}
    return null;
  }

  @Override
  public Object create(Object o)
  {
    return createSendSource((PeerLinkArgs)o);
  }
}
