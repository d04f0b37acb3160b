package app.json;

import codec.binary.Callback2;
import codec.binary.CompositeOps;
import codec.binary.ConnectionContext;
import codec.binary.RequestContext;
import java.util.HashMap;

/**
 * The common base of Publisher and Client: the server url, the request headers, the priority, the
 * debug flag, a caller state object, and the request hooks that every request of the client
 * raises.
 */
public abstract class BaseClient {
   private String defaultUrl;
   private HashMap headers;
   private Priority priority;
   private boolean debug;
   private Object state;
   private Callback2 onRequestCreated;
   private Callback2 onResponseReceived;
   private Callback2 onHttpRequestCreated;
   private Callback2 onHttpResponseReceived;

   protected BaseClient() {
      headers = new HashMap();
      priority = Priority.Normal;
   }

   /**
    * A null or empty url throws.
    */
   protected void init(String url) {
      if (url == null || url.length() == 0) {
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

   public boolean isDebug() {
      return debug;
   }

   public void setDebug(boolean debug) {
      this.debug = debug;
   }

   public Object getState() {
      return state;
   }

   public void setState(Object state) {
      this.state = state;
   }

   public Callback2 addOnRequestCreated(Callback2 callback) {
      onRequestCreated = (Callback2) CompositeOps.merge(onRequestCreated, callback);
      return callback;
   }

   public void removeOnRequestCreated(Callback2 callback) {
      onRequestCreated = (Callback2) CompositeOps.split(onRequestCreated, callback);
   }

   public Callback2 addOnResponseReceived(Callback2 callback) {
      onResponseReceived = (Callback2) CompositeOps.merge(onResponseReceived, callback);
      return callback;
   }

   public void removeOnResponseReceived(Callback2 callback) {
      onResponseReceived = (Callback2) CompositeOps.split(onResponseReceived, callback);
   }

   public Callback2 addOnHttpRequestCreated(Callback2 callback) {
      onHttpRequestCreated = (Callback2) CompositeOps.merge(onHttpRequestCreated, callback);
      return callback;
   }

   public void removeOnHttpRequestCreated(Callback2 callback) {
      onHttpRequestCreated = (Callback2) CompositeOps.split(onHttpRequestCreated, callback);
   }

   public Callback2 addOnHttpResponseReceived(Callback2 callback) {
      onHttpResponseReceived = (Callback2) CompositeOps.merge(onHttpResponseReceived, callback);
      return callback;
   }

   public void removeOnHttpResponseReceived(Callback2 callback) {
      onHttpResponseReceived = (Callback2) CompositeOps.split(onHttpResponseReceived, callback);
   }

   // Raised by the request forwarders: the messages about to be sent, the messages received, and
   // the HTTP request before and after it goes out.
   void handleSend(SendResult e) {
      invoke(onRequestCreated, e);
   }

   void handleReceive(ReceiveResult e) {
      invoke(onResponseReceived, e);
   }

   void handleRequest(RequestContext e) {
      invoke(onHttpRequestCreated, e);
   }

   void handleConnection(ConnectionContext e) {
      invoke(onHttpResponseReceived, e);
   }

   private static void invoke(Callback2 callback, Object e) {
      if (callback != null) {
         callback.invoke(e);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
