/*
 * Turns a Callback2 invocation into a call to Publisher.handleSend. invoke casts the event to
 * SendResult, and forwardEvent passes it on and drops any exception the handler throws.
 */
package app.json;

import codec.binary.Callback2;

class PresenceEventForwarder extends Callback2
{

   final Publisher owner;
   final Publisher publisher;

   PresenceEventForwarder(Publisher owner, Publisher publisher)
   {
      super();
      this.owner = owner;
      this.publisher = publisher;
   }


   /**
    * Forward the event to the publisher.
    */
   public void forwardEvent(SendResult event)
   {
      try
      {
         publisher.handleSend(event);
      }
      catch (Exception ignored)
      {}
   }

   /**
    * The cast is outside the try, so a non-SendResult event throws.
    */
   @Override
   public void invoke(Object event)
   {
      // Forward the event to the publisher.
      forwardEvent((SendResult)event);
   }
}
