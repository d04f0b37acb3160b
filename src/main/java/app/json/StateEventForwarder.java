/*
 * Turns a Callback2 invocation into a call to Publisher.handleConnection. invoke casts the event
 * to ConnectionContext, and forwardEvent passes it on and drops any exception the handler throws.
 */
package app.json;

import codec.binary.Callback2;
import codec.binary.ConnectionContext;

class StateEventForwarder extends Callback2
{

   final Publisher owner;
   final Publisher publisher;

   StateEventForwarder(Publisher owner, Publisher publisher)
   {
      super();
      this.owner = owner;
      this.publisher = publisher;
   }


   /**
    * Forward the event to the publisher.
    */
   public void forwardEvent(ConnectionContext event)
   {
      try
      {
         publisher.handleConnection(event);
      }
      catch (Exception ignored)
      {}
   }

   /**
    * The cast is outside the try, so a non-ConnectionContext event throws to the caller.
    */
   @Override
   public void invoke(Object event)
   {
      // Forward the event to the publisher.
      forwardEvent((ConnectionContext)event);
   }
}
