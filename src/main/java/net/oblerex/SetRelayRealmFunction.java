/*
 * Native function setRelayRealm: converts argv[0] with FreConverter and passes it to the track's
 * setRelayRealm.
 */
package net.oblerex;

import codec.binary.Log;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class SetRelayRealmFunction implements FREFunction
{
  final LinkContext link;
  
  SetRelayRealmFunction(LinkContext link)
  {
    this.link = link;
  }
  
  public FREObject call(FREContext context, FREObject[] argv)
  {
    // Failures are logged, and null goes back to ActionScript.
    try { link.link.setRelayRealm(FreConverter.fromFreString(argv[0])); } catch (Exception e) { Log.error("Could not call Link.setRelayRealm.", e); }
    return null;
  }
}
