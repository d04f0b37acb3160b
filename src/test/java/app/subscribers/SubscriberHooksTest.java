/*
 * Checks that SubscriberHooks attach subscribe and unsubscribe handlers to a SubscribeRequest, so
 * that one client is told when another client joins or leaves the same channel. The subscribe
 * helper sets a success queue, sends the request and blocks until the JoinSucceededEvent arrives,
 * so each step starts only after the server has acknowledged the last. The watcher's handler
 * queues then receive a SubscribeEvent and an UnsubscribeEvent, each carrying the channel and the
 * other client's id.
 */
package app.subscribers;

import app.json.Queue;
import static org.junit.Assert.*;

import app.json.BayeuxClient;
import app.json.JoinSucceededEvent;
import app.json.SubscribeRequest;
import app.json.UnsubscribeRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import pubsub.PubSubServer;

/**
 * Subscriber presence through the hidden /fm/subscribers channels, against the server stand-in.
 */
public class SubscriberHooksTest {
  private PubSubServer server;

  @Before
  public void start() throws Exception {
    server = new PubSubServer(0, 5000);
    server.start();
  }

  @After
  public void stop() throws Exception {
    server.stop();
  }

  private static JoinSucceededEvent subscribe(BayeuxClient client, SubscribeRequest request) throws Exception {
    Queue done = new Queue();
    request.setOnSuccess(done);
    client.sendSubscribeRequest(request);
    return done.take();
  }

  @Test
  public void aSubscriberSeesAnotherSubscribeAndLeave() throws Exception {
    BayeuxClient watcher = Queue.connect(server.getUrl());
    BayeuxClient other = Queue.connect(server.getUrl());
    Queue subscribed = new Queue();
    Queue unsubscribed = new Queue();
    SubscribeRequest request = new SubscribeRequest("/room");
    SubscriberHooks.setSubscribeHandler(request, subscribed);
    SubscriberHooks.setUnsubscribeHandler(request, unsubscribed);
    // The hidden channel is taken out of what the caller sees.
    assertArrayEquals(new String[]{"/room"}, subscribe(watcher, request).getNameArray());

    subscribe(other, new SubscribeRequest("/room"));
    // Taken only after the other client's own subscribe was acknowledged, so the presence event
    // has already been sent to the watcher.
    SubscribeEvent in = subscribed.take();
    assertEquals("/room", in.getChannel());
    assertEquals(other.getClientId(), in.getSubscriberEntry().getId());

    Queue done = new Queue();
    UnsubscribeRequest leave = new UnsubscribeRequest("/room");
    leave.setOnSuccess(done);
    other.unsubscribeRequest(leave);
    // The unsubscribe acknowledgement is awaited first, so the leave is complete before the
    // watcher's event is checked.
    done.take();
    UnsubscribeEvent out = unsubscribed.take();
    assertEquals("/room", out.getChannel());
    assertEquals(other.getClientId(), out.getSubscriberEntry().getId());
  }
}
