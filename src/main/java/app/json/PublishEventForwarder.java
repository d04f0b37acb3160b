/*
 * Turns a Callback2 invocation into a call to Publisher.handleReceive. invoke casts the event to
 * ReceiveResult, and forwardEvent passes it on and drops any exception the handler throws.
 */
package app.json;

import codec.binary.Callback2;

class PublishEventForwarder extends Callback2
{

   final Publisher owner;
   final Publisher publisher;

   PublishEventForwarder(Publisher owner, Publisher publisher)
   {
      super();
      this.owner = owner;
      this.publisher = publisher;
   }


   /**
    * Forward the event to the publisher.
    */
   public void forwardEvent(ReceiveResult event)
   {
      try
      {
         publisher.handleReceive(event);
      }
      catch (Exception ignored)
      {}
   }

   /**
    * The cast is outside the try, so a non-ReceiveResult event throws.
    */
   @Override
   public void invoke(Object event)
   {
      // Forward the event to the publisher.
      forwardEvent((ReceiveResult)event);
   }
}
