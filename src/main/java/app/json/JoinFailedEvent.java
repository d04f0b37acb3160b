/*
 * Failure details for a subscribe: the channel names, handed out through ChannelHelper, and the
 * retry flag.
 */
package app.json;

/**
 * Given to the failure callback of a subscribe: the exception (its message "code::text" as the
 * server sent it) and the channels of the request.
 */
public class JoinFailedEvent extends ErrorInfo {
   /**
    * Package-private, so the code that raises the event fills it in directly.
    */
   String[] names;

   public String[] getChannels() {
      return ChannelHelper.getNameArray(names);
   }

   // Set when the subscribe was a retry (the request was active).
   boolean active;

   public boolean isActive() {
      return active;
   }
}
