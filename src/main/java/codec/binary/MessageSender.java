/*
 * A node in a Composite tree of handlers: dispatch passes the four arguments to each delegate in
 * list order, and each delegate forwards them to its own delegates. createEmpty and thisInstance
 * give Composite a new empty node and this one.
 */
package codec.binary;

import java.util.ArrayList;

/**
 * Four-argument action: dispatch goes to every delegate in order; subclasses override it.
 */
public class MessageSender extends Composite {
   public MessageSender createEmpty() {
      return new MessageSender();
   }
   public MessageSender thisInstance() {
      return this;
   }
   public void dispatch(final Object arg1, final Object arg2, final Object arg3, final Object arg4) {
      for (final MessageSender handler : (ArrayList<MessageSender>) getDelegates())
         handler.dispatch(arg1, arg2, arg3, arg4);
   }
   @Override
   public Composite self() {
      return thisInstance();
   }
   @Override
   public Composite newInstance() {
      return createEmpty();
   }
}
