/*
 * Carries one Request reference on top of Message2, which is read and replaced through the getter
 * and setter.
 */
package app.json;

/**
 * Args of a hook raised before a request goes out: the request, which the hook may change.
 */
public abstract class Frame extends Message2 {
   private Request request;

   public Request getRequest() {
      return request;
   }

   public void setRequest(Request request) {
      this.request = request;
   }
}
