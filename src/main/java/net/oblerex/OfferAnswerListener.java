/*
 * Forwards each offer or answer from the track as an onOfferAnswer status event.
 */
package net.oblerex;

import codec.binary.Callback2;
import com.adobe.fre.FREContext;

class OfferAnswerListener extends Callback2
{
  final FREContext context;
  final LinkContext link;
  
  OfferAnswerListener(LinkContext link, FREContext context)
  {
    this.link = link;
    this.context = context;
  }
  
  public void dispatch(OfferAnswerMessage offerAnswer)
  {
    // The payload is the message's ErrorKind serialized by ErrorKind.toJson.
    context.dispatchStatusEventAsync("onOfferAnswer", ErrorKind.toJson(offerAnswer.getErrorKind()));
  }
  
  @Override
  public void invoke(Object argument) { dispatch((OfferAnswerMessage)argument); }
}
