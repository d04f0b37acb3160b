/*
 * Audio-line factory for the distributor's base pipeline: every call returns the
 * MediaDistributor's shared receive sink, or null if fetching it throws.
 */
package app.layout;

import codec.binary.ClientFactory;

class ReceiveSourceAdapter
  extends ClientFactory
{
  final MediaDistributor distributor;

  ReceiveSourceAdapter(MediaDistributor distributor)
  {
    this.distributor = distributor;
  }
  
  public AudioLine createReceiveSource(StreamLinkArgs args)
  {
    try
    {
      return distributor.getReceiveSource(args);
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
