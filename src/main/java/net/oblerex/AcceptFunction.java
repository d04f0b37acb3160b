/*
 * Native function behind acceptInternal: parses an offer and starts accepting it on the context's
 * MediaTrack.
 */
package net.oblerex;

import codec.binary.Log;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class AcceptFunction implements FREFunction
{
  final LinkContext link;
  
  AcceptFunction(LinkContext link) { this.link = link; }
  
  public FREObject call(FREContext context, FREObject[] argv)
  {
    // argv[0] is the offer text, and argv[1] and argv[2] are the event names for the two
    // callbacks; any failure, including a missing argument, is only logged.
    try { link.link.startAccept(OfferMessage.parse(argv[0].getAsString()), new AcceptCallback(this, context, argv[1].getAsString()), new StatusEventHandler(this, context, argv[2].getAsString())); } catch (Exception e) { Log.error("Could not call Link.acceptInternal.", e); }
    return null;
  }
}
