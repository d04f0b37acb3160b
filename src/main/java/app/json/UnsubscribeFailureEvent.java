/*
 * Failure details for an unsubscribe: the request's channel names, handed out through
 * ChannelHelper.
 */
package app.json;

/**
 * Given to the failure callback of a unsubscribe: the exception (its message "code::text" as the
 * server sent it) and the channels of the request.
 */
public class UnsubscribeFailureEvent extends ErrorInfo {
   String[] names;

   public String[] getChannels() {
      return ChannelHelper.getNameArray(names);
   }
}
