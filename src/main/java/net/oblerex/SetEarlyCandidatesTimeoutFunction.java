/*
 * Native function setEarlyCandidatesTimeout: passes an integer from ActionScript to the track's
 * setCandidateTimeout.
 */
package net.oblerex;

import codec.binary.Log;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class SetEarlyCandidatesTimeoutFunction implements FREFunction
{
  final LinkContext link;
  
  SetEarlyCandidatesTimeoutFunction(LinkContext link)
  {
    this.link = link;
  }
  
  public FREObject call(FREContext context, FREObject[] argv)
  {
    // Failures are logged, and the call returns null to ActionScript either way.
    try { link.link.setCandidateTimeout(argv[0].getAsInt()); } catch (Exception e) { Log.error("Could not call Link.setEarlyCandidatesTimeout.", e); }
    return null;
  }
}
