/*
 * Native function setServerAddresses: turns an ActionScript array into strings and gives them to
 * the track.
 */
package net.oblerex;

import codec.binary.Log;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class SetServerAddressesFunction implements FREFunction
{
  final LinkContext link;
  
  SetServerAddressesFunction(LinkContext link)
  {
    this.link = link;
  }
  
  public FREObject call(FREContext context, FREObject[] argv)
  {
    // A non-array argument fails the cast, and that error, like any other, is only logged.
    try { link.link.setServerAddresses(FreConverter.fromFreStringArray((FREArray)argv[0])); } catch (Exception e) { Log.error("Could not call Link.setServerAddresses.", e); }
    return null;
  }
}
