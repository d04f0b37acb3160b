/*
 * Reports the link coming up as an onUp status event.
 */
package net.oblerex;

import codec.binary.Callback2;
import com.adobe.fre.FREContext;

class UpListener extends Callback2
{
  final FREContext context;
  final LinkContext link;
  
  UpListener(LinkContext link, FREContext context)
  {
    this.link = link;
    this.context = context;
  }
  
  /**
   * The level is the text MediaDescription.describe builds from the message's entries.
   */
  public void dispatch(EmptyStateMessage args) { context.dispatchStatusEventAsync("onUp", MediaDescription.describe(args.getEntries())); }
  
  @Override
  public void invoke(Object argument) { dispatch((EmptyStateMessage)argument); }
}
