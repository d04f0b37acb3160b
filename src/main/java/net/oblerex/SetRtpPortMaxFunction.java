/*
 * Native function setRtpPortMax: passes an integer argument to setRtpPortMax on the track.
 */
package net.oblerex;

import codec.binary.Log;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class SetRtpPortMaxFunction implements FREFunction
{
  final LinkContext link;
  
  SetRtpPortMaxFunction(LinkContext link)
  {
    this.link = link;
  }
  
  public FREObject call(FREContext context, FREObject[] argv)
  {
    // Nothing checks the range here; errors are logged and null is returned.
    try { link.link.setRtpPortMax(argv[0].getAsInt()); } catch (Exception e) { Log.error("Could not call Link.setRtpPortMax.", e); }
    return null;
  }
}
