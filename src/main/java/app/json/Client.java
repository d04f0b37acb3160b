package app.json;

/**
 * The client that connects, subscribes and receives. Only its construction is here so far; the
 * rest comes with the client itself.
 */
public class Client extends BaseClient {
   public Client(String url) {
      super.init(url);
   }
}
