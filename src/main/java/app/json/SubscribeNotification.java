/*
 * A delivered publication. It has PollRequest's text, data, transport and timeout, plus the
 * channel it arrived on. The publisher is parsed on demand from the fm.publishing extension.
 */
package app.json;

/**
 * What a subscription's receive callback gets: a publication on one of its channels, with the
 * publishing client (fm.publishing: its id and bound records).
 */
public class SubscribeNotification extends PollRequest {
   private final String channel;

   public SubscribeNotification(String channel, String text, byte[] data, ConnectionType transport, int timeout) {
      super(text, data, transport, timeout);
      this.channel = channel;
   }

   public String getChannel() {
      return channel;
   }

   public String getDataJson() {
      // The data is carried as JSON text, so this returns the same string as getText.
      return getText();
   }

   /**
    * Null when the delivery names no publisher.
    */
   public MessageHeaders getPublishingClient() {
      String json = getExtension("fm.publishing");
      // The headers are parsed again on every call; nothing is cached.
      return json == null ? null : MessageHeaders.parseHeaders(json);
   }
}
