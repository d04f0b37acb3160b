/*
 * Adds a message id to Body. Setting the id also marks the body dirty through the base setDirty.
 */
package app.json;

/**
 * Body with a message id: the base of the publication and notification classes.
 */
public abstract class MessageBase extends Body {
   private String id;

   protected MessageBase() {
   }

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
      super.setDirty(true);
   }
}
