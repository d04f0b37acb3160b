/*
 * Native function setCandidateMode: converts an integer from ActionScript with
 * CandidateMode.fromTimingValue and sets it on the track.
 */
package net.oblerex;

import codec.binary.Log;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class SetCandidateModeFunction implements FREFunction
{
  final LinkContext link;
  
  SetCandidateModeFunction(LinkContext link)
  {
    this.link = link;
  }
  
  public FREObject call(FREContext context, FREObject[] argv)
  {
    // Errors, including a bad argument, are only logged, and the function returns null either way.
    try { link.link.setCandidateMode(CandidateMode.fromTimingValue(argv[0].getAsInt())); } catch (Exception e) { Log.error("Could not call Link.setCandidateMode.", e); }
    return null;
  }
}
