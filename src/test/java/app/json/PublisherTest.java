/*
 * Runs the Publisher and MessageDispatcher against a real PubSubServer, started before each test
 * and stopped after it. The helpers send raw messages through MessageFactory's transfer so the
 * test can act as a subscribing client. handshake yields a client Guid, subscribe attaches that
 * client to a channel, and poll long-polls for what was delivered. Each test publishes through the
 * class under test, then checks both the returned result and what the subscriber receives.
 */
package app.json;

import static org.junit.Assert.*;

import codec.binary.Callback2;
import codec.binary.CallbackGroup;
import codec.binary.Guid;
import codec.binary.IntValue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import pubsub.PubSubServer;

public class PublisherTest {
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

  // Raw messages through the project's transfer, standing in for the client.
  private Message[] send(Message... messages) {
    RequestOptions options = new RequestOptions(new HashMap());
    options.setMessages(messages);
    // The tag carries the server url, so every raw request goes to the server started for this
    // test.
    options.setTag(url);
    ErrorResponse response = MessageFactory.getTransfer().sendSync(options);
    // Any transport failure fails the test here, so callers only ever see replies.
    assertNull(response.getException());
    return response.getMessages();
  }

  private Guid handshake() {
    // The connect reply's first message carries the new client's Guid as its payload; later
    // subscribe and poll requests name the client by it.
    return send(new Message(TopicUtils.CONNECT))[0].getPayload().getValue();
  }

  private void subscribe(Guid client, String channel) {
    Message subscribe = new Message(TopicUtils.SUBSCRIBE);
    subscribe.setPayload(new codec.binary.JsonIdentifier(client));
    subscribe.setTopicSpecs(new String[]{channel});
    assertTrue(send(subscribe)[0].isSuccessful());
  }

  private Message[] poll(Guid client, int timeout) {
    Message poll = new Message(TopicUtils.STREAM);
    poll.setPayload(new codec.binary.JsonIdentifier(client));
    poll.setTimeout(new IntValue(timeout));
    Message[] got = send(poll);
    assertTrue(got[0].isSuccessful());
    // The first reply message is the stream request's own acknowledgement and is dropped, so the
    // result holds only delivered messages; a reply of three messages gives two.
    return java.util.Arrays.copyOfRange(got, 1, got.length);
  }

  @Test
  public void publishToChannelReachesSubscriber() {
    Guid subscriber = handshake();
    // The wildcard subscription is expected to match the later publish to /chat/room, so one
    // message arrives within the 2000 timeout.
    subscribe(subscriber, "/chat/*");
    ChannelMessage result = new Publisher(url).publish("/chat/room", "{\"text\":\"hello\"}", "t1");
    assertTrue(result.isSuccessful());
    assertEquals("/chat/room", result.getChannel());
    Message[] delivered = poll(subscriber, 2000);
    assertEquals(1, delivered.length);
    assertEquals("/chat/room", delivered[0].getChannel());
    assertEquals("{\"text\":\"hello\"}", delivered[0].getDataJson());
    assertEquals("t1", delivered[0].getTag());
    assertNotNull(delivered[0].getPublishing());
  }

  @Test
  public void publishToClientIdReachesThatClient() {
    Guid target = handshake();
    // Publishing to a Guid rather than a channel sends a notify straight to that client, with no
    // subscription needed.
    NotifyMessage result = new Publisher(url).publish(target, new byte[]{7, 8}, "n");
    assertTrue(result.isSuccessful());
    assertEquals(target, result.getNotify());
    Message[] delivered = poll(target, 2000);
    assertEquals(1, delivered.length);
    assertTrue(delivered[0].isNotify());
    assertArrayEquals(new byte[]{7, 8}, delivered[0].getData());
    assertEquals("n", delivered[0].getTag());
  }

  @Test
  public void beforePublishHookThatCancelsStopsTheSend() {
    Guid subscriber = handshake();
    subscribe(subscriber, "/news");
    final List<Object[]> seen = new ArrayList<>();
    CallbackGroup cancel = new CallbackGroup() {
      @Override
      public void dispatch(Object sender, Object args) {
        // The hook records the values about to be published. Marking the outcome successful is
        // what the test expects to cancel the send, so publish returns null.
        seen.add(((ValuesOutcome) args).getValues());
        ((Outcome) args).setSuccess(true);
      }
    };
    Publisher.addPresenceHandler(cancel);
    try {
      assertNull(new Publisher(url).publish("/news", "1"));
    } finally {
      // The handler is registered on the Publisher class, not on an instance, so removing it in
      // finally keeps it out of the later publishes and other tests.
      Publisher.removePresenceHandler(cancel);
    }
    assertEquals(1, seen.size());
    // A short 300 poll that comes back empty shows nothing reached the subscriber; with the hook
    // removed, the same kind of publish then goes through.
    assertEquals(0, poll(subscriber, 300).length);
    assertNotNull(new Publisher(url).publish("/news", "2"));
    assertEquals(1, poll(subscriber, 2000).length);
  }

  @Test
  public void errorReplyReachesTheCallerAndTheAfterHook() {
    final List<Object> failures = new ArrayList<>();
    CallbackGroup after = new CallbackGroup() {
      @Override
      public void dispatch(Object sender, Object args) {
        // The after hook gets the failed ChannelMessage as the first fallback value.
        failures.add(((FallbackFailure) args).getFallbackValues()[0]);
      }
    };
    Publisher.addStateHandler(after);
    ChannelMessage result;
    try {
      // The test expects the server to refuse a publish to this channel, with the error coming
      // back as an unsuccessful result rather than an exception.
      result = new Publisher(url).publish("/fm/subscribers/x", "1");
    } finally {
      Publisher.removeStateHandler(after);
    }
    // ChannelMessage.fromPojo carries the successful flag but not the error text.
    assertFalse(result.isSuccessful());
    assertFalse(((ChannelMessage) failures.get(0)).isSuccessful());
  }

  @Test
  public void binaryRequestGetsABinaryReply() {
    Message call = new Message("/service/echo");
    call.setData(new byte[]{1, 2, 3});
    call.setDataBinary(new codec.binary.BooleanValue(false));
    RequestOptions options = new RequestOptions(new HashMap());
    options.setMessages(new Message[]{call});
    options.setTag(url);
    // The request is checked to be binary before sending; the success callback then records the
    // content type of the reply's connection.
    assertTrue(options.isBinary());
    final List<Object> contentTypes = new ArrayList<>();
    options.setOnSuccess(new Callback2() {
      @Override
      public void invoke(Object e) {
        contentTypes.add(((codec.binary.ConnectionContext) e).getConnection().getContentType());
      }
    });
    Message[] reply = MessageFactory.getTransfer().sendSync(options).getMessages();
    assertEquals("application/octet-stream", contentTypes.get(0));
    assertArrayEquals(new byte[]{1, 2, 3}, reply[0].getData());
  }

  @Test
  public void unreachableServerThrowsFromPublish() throws Exception {
    String gone = url;
    // The url is kept from before stop, so publish targets a server that is gone and is expected
    // to throw an exception with a message rather than return a failed result.
    server.stop();
    try {
      new Publisher(gone).publish("/a", "1");
      fail();
    } catch (Exception expected) {
      assertNotNull(expected.getMessage());
    }
  }

  @Test
  public void dispatcherPublishesQueuedMessagesInBatches() throws Exception {
    Guid subscriber = handshake();
    subscribe(subscriber, "/q");
    MessageDispatcher dispatcher = new MessageDispatcher(new Publisher(url));
    // Three messages are queued before start, and the test expects them published as a batch of
    // two and then a batch of one, each batch passed to the listener as an array.
    dispatcher.setPollInterval(2);
    final List<Integer> batches = new ArrayList<>();
    dispatcher.addListener(new Callback2() {
      @Override
      public void invoke(Object messages) {
        synchronized (batches) {
          batches.add(((ChannelMessage[]) messages).length);
          batches.notifyAll();
        }
      }
    });
    for (int i = 0; i < 3; i++) {
      dispatcher.enqueue(new ChannelMessage("/q", Integer.toString(i)));
    }
    dispatcher.start();
    // Waits under the lock for up to 5 seconds for two batches, waking at least every 100 ms; the
    // listener's notifyAll ends a wait early.
    synchronized (batches) {
      long end = System.currentTimeMillis() + 5000;
      while (batches.size() < 2 && System.currentTimeMillis() < end) {
        batches.wait(100);
      }
    }
    dispatcher.stop();
    assertEquals(java.util.Arrays.asList(2, 1), batches);
    Message[] delivered = poll(subscriber, 2000);
    assertEquals(3, delivered.length);
    // The last delivered message carries "2", so batching keeps the queue order.
    assertEquals("2", delivered[2].getDataJson());
  }
}
