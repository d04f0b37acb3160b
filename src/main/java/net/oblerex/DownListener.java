/*
 * Reports that the link went down as an onDown status event.
 */
package net.oblerex;

import codec.binary.Callback2;
import com.adobe.fre.FREContext;

class DownListener extends Callback2
{
  final FREContext context;
  final LinkContext link;
  
  DownListener(LinkContext link, FREContext context)
  {
    this.link = link;
    this.context = context;
  }
  
  public void dispatch(StateMessage args)
  {
    // The level is the exception message and the reason joined by a bar, so message "lost" and
    // reason "timeout" give "lost|timeout"; the message's exception is expected to be non-null.
    context.dispatchStatusEventAsync("onDown", args.getException().getMessage() + "|" + args.getReason());
  }
  
  @Override
  public void invoke(Object argument) { dispatch((StateMessage)argument); }
}
