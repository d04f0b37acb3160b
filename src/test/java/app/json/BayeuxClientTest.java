/*
 * Runs BayeuxClient against a PubSubServer that is started before each test and stopped after it,
 * so every test begins with no clients. Each helper passes a Queue as the callback and then takes
 * from it, so the test waits for the server's reply and asserts its type before going on. Channel
 * data and bound values are JSON text, which is why a bound string is written with its quotes.
 */
package app.json;

import static org.junit.Assert.*;

import codec.binary.Callback2;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import pubsub.PubSubServer;

/**
 * The client's jobs against the server stand-in on 127.0.0.1.
 */
public class BayeuxClientTest {
  private PubSubServer server;
  private String url;

  @Before
  public void start() throws Exception {
    server = new PubSubServer(0, 5000);
    server.start();
    url = server.getUrl();
  }

  @After
  public void stop() throws Exception {
    server.stop();
  }

  /**
   * The type check fails if the client connected with any transport other than the one requested.
   */
  private BayeuxClient connect(ConnectionType type) throws Exception {
    BayeuxClient client = new BayeuxClient(url);
    client.setConnectionType(type);
    FlagHolder args = new FlagHolder();
    Queue done = new Queue();
    args.setOnSuccess(done);
    client.connect(args);
    assertTrue(done.take() instanceof FlaggedSession);
    assertEquals(type, client.getConnectionType());
    return client;
  }

  /**
   * Returns the queue that receives notifications, but only after the success event names the
   * requested channel as its first entry.
   */
  private static Queue subscribe(BayeuxClient client, String channel) throws Exception {
    SubscribeRequest request = new SubscribeRequest(channel);
    Queue received = new Queue();
    Queue done = new Queue();
    request.setOnReceive(received);
    request.setOnSuccess(done);
    client.sendSubscribeRequest(request);
    assertEquals(channel, done.<JoinSucceededEvent>take().getNameArray()[0]);
    return received;
  }

  private static void publish(BayeuxClient client, String channel, String json) throws Exception {
    ChannelContentMessage message = new ChannelContentMessage(channel, json);
    Queue done = new Queue();
    message.setOnSuccess(done);
    client.publish(message);
    assertTrue(done.take() instanceof EncodedAlert);
  }

  /**
   * The success event must name the bound key as its first channel.
   */
  private static void bind(BayeuxClient client, String key, String value) throws Exception {
    Session bind = new Session(key, value);
    Queue done = new Queue();
    bind.setOnSuccess(done);
    client.handleBindRequest(bind);
    assertEquals(key, done.<BindSuccessEvent>take().getFirstChannel().getKey());
  }

  // Over the web socket, the subscriber gets the data and the publisher's id and public records.
  @Test
  public void twoClientsPublishAndSubscribeOverWebSocket() throws Exception {
    BayeuxClient publisher = connect(ConnectionType.WebSocket);
    BayeuxClient subscriber = connect(ConnectionType.WebSocket);
    // The bind happens before the subscribe here, while the unbind test does them the other way
    // round; in both, a notification carries the publisher's records as they stand when it
    // publishes.
    bind(publisher, "userId", "\"ann\"");
    Queue received = subscribe(subscriber, "/chat");
    publish(publisher, "/chat", "{\"text\":\"hi\"}");
    SubscribeNotification got = received.take();
    assertEquals("/chat", got.getChannel());
    assertEquals("{\"text\":\"hi\"}", got.getDataJson());
    // The publishing client in the notification carries the publisher's client id as its message
    // id.
    assertEquals(publisher.getClientId(), got.getPublishingClient().getMessageId().getValue());
    assertEquals("\"ann\"", got.getPublishingClient().getHeader("userId"));
    publisher.disconnect();
    subscriber.disconnect();
  }

  @Test
  public void notifyReachesTheClientById() throws Exception {
    BayeuxClient sender = connect(ConnectionType.LongPolling);
    BayeuxClient target = connect(ConnectionType.LongPolling);
    Queue notified = new Queue();
    target.addOnNotify(notified);
    // The arguments are the target's client id, the JSON data and a tag; the server routes the
    // message by that id alone, with no channel involved.
    ContentMessage message = new ContentMessage(target.getClientId(), "\"offer\"", "candidate:room1");
    Queue done = new Queue();
    message.setOnSuccess(done);
    sender.notify(message);
    assertTrue(done.take() instanceof ContentRecord);
    NotifyingMessage got = notified.take();
    assertEquals("\"offer\"", got.getText());
    assertEquals("candidate:room1", got.getTag());
    // The sender's id arrives through getNotifying().getMeta().
    assertEquals(sender.getClientId(), got.getNotifying().getMeta().getValue());
  }

  @Test
  public void unbindIsSeenByAnotherSubscriber() throws Exception {
    BayeuxClient publisher = connect(ConnectionType.LongPolling);
    BayeuxClient subscriber = connect(ConnectionType.LongPolling);
    Queue received = subscribe(subscriber, "/chat");
    bind(publisher, "userId", "\"ann\"");
    publish(publisher, "/chat", "1");
    assertEquals("\"ann\"", received.<SubscribeNotification>take().getPublishingClient().getHeader("userId"));
    UnbindRequest unbind = new UnbindRequest("userId");
    Queue done = new Queue();
    unbind.setOnSuccess(done);
    publisher.unbindChannel(unbind);
    assertTrue(done.take() instanceof UnbindSuccessEvent);
    publish(publisher, "/chat", "2");
    // The second publication still arrives, because the subscriber is still subscribed, but after
    // the unbind its userId header reads null.
    assertNull(received.<SubscribeNotification>take().getPublishingClient().getHeader("userId"));
  }

  @Test
  public void unsubscribeStopsDeliveriesAndDisconnectEndsTheClient() throws Exception {
    BayeuxClient publisher = connect(ConnectionType.LongPolling);
    BayeuxClient subscriber = connect(ConnectionType.LongPolling);
    Queue received = subscribe(subscriber, "/chat");
    Queue done = new Queue();
    UnsubscribeRequest unsubscribe = new UnsubscribeRequest("/chat");
    unsubscribe.setOnSuccess(done);
    subscriber.unsubscribeRequest(unsubscribe);
    assertTrue(done.take() instanceof UnsubscribeSuccessEvent);
    publish(publisher, "/chat", "1");
    // No delivery within 500 ms is taken as proof that the unsubscribe took effect.
    assertNull(received.items.poll(500, TimeUnit.MILLISECONDS));
    // Two clients are connected at this point, the publisher and the subscriber; after the
    // disconnect only the publisher is left. The done queue is reused, which works because its
    // earlier item was already taken.
    assertEquals(2, server.getState().clientCount());
    EmptyRequest disconnect = new EmptyRequest();
    disconnect.setOnSuccess(done);
    subscriber.disconnect(disconnect);
    assertTrue(done.take() instanceof EmptyResponse);
    assertEquals(1, server.getState().clientCount());
  }

  @Test
  public void aRefusedSubscribeReachesTheFailureCallback() throws Exception {
    BayeuxClient client = connect(ConnectionType.LongPolling);
    SubscribeRequest request = new SubscribeRequest("/service/echo");
    Queue failed = new Queue();
    request.setOnFailure(failed);
    client.sendSubscribeRequest(request);
    JoinFailedEvent got = failed.take();
    // The server refuses a subscription to this service channel with error code 403.
    assertEquals(403, got.getErrorCode());
    assertEquals("/service/echo", got.getChannels()[0]);
  }

  // A server that forgot the client advises a new handshake: the client makes one and subscribes
  // again, so publications reach it under its new id.
  @Test
  public void handshakeAdviceReconnectsAndResubscribes() throws Exception {
    BayeuxClient publisher = connect(ConnectionType.LongPolling);
    BayeuxClient client = connect(ConnectionType.LongPolling);
    Queue received = subscribe(client, "/chat");
    codec.binary.Guid first = client.getClientId();
    // Sends a disconnect for the client's id directly through the transfer, bypassing the client,
    // so the server forgets the client while the client still counts itself as connected.
    Message forget = new Message(TopicUtils.DISCONNECT);
    forget.setPayload(new codec.binary.JsonIdentifier(first));
    RequestOptions options = new RequestOptions(new java.util.HashMap());
    options.setMessages(new Message[]{forget});
    options.setTag(url);
    assertTrue(MessageFactory.getTransfer().sendSync(options).getMessages()[0].isSuccessful());
    Object got = null;
    // Publishes up to 50 times, waiting 200 ms after each, because reconnecting and subscribing
    // again take an unknown time and anything published in between is lost.
    for (int i = 0; i < 50 && got == null; i++) {
      publish(publisher, "/chat", "1");
      got = received.items.poll(200, TimeUnit.MILLISECONDS);
    }
    assertNotNull(got);
    // After the new handshake the client holds a different id from the one the server forgot.
    assertNotEquals(first, client.getClientId());
  }

  // The README example, word for word.
  static void example(String url) throws Exception {
    BayeuxClient client = new BayeuxClient(url);
    client.connect();
    client.beginBatch();
    client.handleBindRequest(new Session("name", "\"ann\""));
    SubscribeRequest subscribe = new SubscribeRequest("/chat");
    subscribe.setOnReceive(new Callback2() {
      public void invoke(Object e) {
        SubscribeNotification n = (SubscribeNotification) e;
        System.out.println(n.getChannel() + " " + n.getDataJson() + " from "
            + n.getPublishingClient().getHeader("name"));
      }
    });
    client.sendSubscribeRequest(subscribe);
    client.publish(new ChannelContentMessage("/chat", "{\"text\":\"hello\"}"));
    client.endBatch();
    Thread.sleep(1000);
    client.disconnect();
  }

  @Test
  public void theReadmeExamplePrintsWhatItReceives() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Output goes to an autoflushing buffer, and the finally block restores System.out even if the
    // example throws.
    System.setOut(new PrintStream(printed, true));
    try {
      example(url);
    } finally {
      System.setOut(out);
    }
    // trim drops the trailing newline. Exact equality means exactly one notification was printed,
    // with the bound name attached.
    assertEquals("/chat {\"text\":\"hello\"} from \"ann\"", printed.toString().trim());
  }
}
