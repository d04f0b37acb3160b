/*
 * Success callback for an accept request: when the base class calls getContent, it posts a status
 * event to ActionScript.
 */
package net.oblerex;

import codec.binary.MuteHandler;
import com.adobe.fre.FREContext;

class AcceptCallback extends MuteHandler
{
  final FREContext context;
  final String eventName;
  final AcceptFunction parent;
  
  AcceptCallback(AcceptFunction parent, FREContext context, String eventName)
  {
    this.parent = parent;
    this.context = context;
    this.eventName = eventName;
  }
  
  /**
   * The event code is the name the acceptInternal caller supplied, and the level is empty.
   */
  @Override
  public void getContent() { context.dispatchStatusEventAsync(eventName, ""); }
}
