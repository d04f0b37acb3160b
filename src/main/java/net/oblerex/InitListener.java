/*
 * Reports link initialization to ActionScript as an onInit event.
 */
package net.oblerex;

import codec.binary.Callback2;
import com.adobe.fre.FREContext;

class InitListener extends Callback2
{
  final FREContext context;
  final LinkContext link;
  
  InitListener(LinkContext link, FREContext context)
  {
    this.link = link;
    this.context = context;
  }
  
  /**
   * The message's flag travels as the text "true" or "false", since the level argument is a
   * string.
   */
  public void dispatch(InitiatorMessage args) { context.dispatchStatusEventAsync("onInit", args.isFlag() ? "true" : "false"); }
  
  @Override
  public void invoke(Object value) { dispatch((InitiatorMessage)value); }
}
