/*
 * Holds the settings every client shares: a url checked once in init, a header map created empty
 * and handed out by reference, a priority that starts at Normal, and a free state object that
 * BayeuxClient passes with each request.
 */
package app.json;

import codec.binary.ConnectionContext;
import codec.binary.RequestContext;
import java.util.HashMap;

/**
 * The common base of Publisher and Client: the server url, the request headers, the priority and
 * a caller state object.
 */
public abstract class BaseClient {
   private String defaultUrl;
   /**
    * A raw map, returned as the same object by getClientName and passed to every RequestOptions
    * the client builds.
    */
   private HashMap headers;
   private Priority priority;
   private Object state;

   protected BaseClient() {
      headers = new HashMap();
      priority = Priority.Normal;
   }

   /**
    * A null or empty url throws.
    */
   protected void init(String url) {
      if (url == null || url.length() == 0) {
         // sneakyThrow rethrows the checked Exception as unchecked, so init needs no throws
         // clause. The throw in front only satisfies the compiler, since sneakyThrow never
         // returns.
         throw sneakyThrow(new Exception("url cannot be null/empty."));
      }
      this.defaultUrl = url;
   }

   public String getDefaultUrl() {
      return defaultUrl;
   }

   /**
    * The headers sent with every request of this client.
    */
   public HashMap getClientName() {
      return headers;
   }

   public Priority getPriority() {
      return priority;
   }

   public void setPriority(Priority priority) {
      this.priority = priority;
   }

   // Publisher asks before a send; nothing turns a debug mode on.
   public boolean isDebug() {
      return false;
   }

   public Object getState() {
      return state;
   }

   public void setState(Object state) {
      this.state = state;
   }

   // Called by the request forwarders with the messages about to be sent, the messages received,
   // and the HTTP request before and after it goes out; the client keeps no hooks for them.
   void handleSend(SendResult e) {
   }

   void handleReceive(ReceiveResult e) {
   }

   void handleRequest(RequestContext e) {
   }

   void handleConnection(ConnectionContext e) {
   }

   /**
    * The cast to T is erased at run time, so the checked exception passes through unchanged.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
