/*
 * Forwards each new candidate from the MediaTrack to ActionScript as an onCandidate status event.
 */
package net.oblerex;

import codec.binary.Callback2;
import com.adobe.fre.FREContext;

class CandidateListener extends Callback2
{
  final FREContext context;
  final LinkContext link;
  
  CandidateListener(LinkContext link, FREContext context)
  {
    this.link = link;
    this.context = context;
  }
  
  public void dispatch(CandidateMessage candidate)
  {
    // The level string carries the candidate's formatted description.
    context.dispatchStatusEventAsync("onCandidate", candidate.getDescription2().format()); 
  }
  
  @Override
  public void invoke(Object argument) { dispatch((CandidateMessage)argument); }
}
