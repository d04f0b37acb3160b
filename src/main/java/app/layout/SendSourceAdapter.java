/*
 * Video-sink factory for the distributor's base pipeline: each call returns the MediaDistributor's
 * shared send sink, or null if getting it throws.
 */
package app.layout;

import codec.binary.ClientFactory;

class SendSourceAdapter
  extends ClientFactory
{
  final MediaDistributor distributor;

  SendSourceAdapter(MediaDistributor distributor)
  {
    this.distributor = distributor;
  }
  
  public VideoSink getSendSource(PeerLinkArgs args)
  {
    try
    {
      return distributor.getSendSource(args);
    }
    catch (Exception e) {}
    return null;
  }

  @Override
  public Object create(Object o)
  {
    return getSendSource((PeerLinkArgs)o);
  }
}
