/*
 * Composite whose dispatch fans out to each delegate from getDelegates in list order, passing
 * sender, origin and payload unchanged; self and newInstance return this object and a fresh empty
 * CompositeHandler.
 */
package codec.binary;

import java.util.ArrayList;

public class CompositeHandler extends Composite {
   public CompositeHandler createEmpty() {
      return new CompositeHandler();
   }

   public CompositeHandler thisInstance() {
      return this;
   }

   public void dispatch(final Object sender, final Object origin, final Object payload) {
      for (final CompositeHandler handler : (ArrayList<CompositeHandler>) getDelegates())
         handler.dispatch(sender, origin, payload);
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
