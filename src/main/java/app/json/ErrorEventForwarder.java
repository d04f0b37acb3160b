/*
 * Turns a Callback2 invocation into a call to Publisher.handleRequest. invoke casts the event to
 * RequestContext, and forwardEvent passes it on and drops any exception the handler throws.
 */
package app.json;

import codec.binary.Callback2;
import codec.binary.RequestContext;

class ErrorEventForwarder extends Callback2
{

   final Publisher owner;
   final Publisher publisher;

   ErrorEventForwarder(Publisher owner, Publisher publisher)
   {
      super();
      this.owner = owner;
      this.publisher = publisher;
   }


   /**
    * Forward the event to the publisher.
    */
   public void forwardEvent(RequestContext event)
   {
      try
      {
         publisher.handleRequest(event);
      }
      catch (Exception ignored)
      {}
   }

   /**
    * The cast is outside the try, so a non-RequestContext event throws to the caller.
    */
   @Override
   public void invoke(Object event)
   {
      // Forward the event to the publisher.
      forwardEvent((RequestContext)event);
   }
}
