/*
 * Gives each test its own PubSubServer on a free port. The test checks that SignallingClient.join
 * attaches the user id and the video flag to the client record the server keeps, and that leave
 * removes that client. A separate BayeuxClient subscribed to /room observes the traffic. Its
 * subscription must be confirmed, by taking from subscribed, before the join; otherwise the later
 * publication could miss it.
 */
package com.solberix.webrtc;

import static org.junit.Assert.assertEquals;

import app.json.BayeuxClient;
import app.json.ChannelContentMessage;
import app.json.Queue;
import app.json.SubscribeNotification;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import pubsub.PubSubServer;

/**
 * SignallingClient.join and leave against the publish/subscribe server stand-in on 127.0.0.1.
 */
public class SignallingClientTest {
  private PubSubServer server;

  @Before
  public void start() throws Exception {
    // Port 0 lets the server pick a free port, and getUrl() then reports the address the clients
    // use.
    server = new PubSubServer(0, 5000);
    server.start();
  }

  @After
  public void stop() throws Exception {
    server.stop();
  }

  @Test
  public void joinBindsUserIdAndVideoFlagAndLeaveDisconnects() throws Exception {
    BayeuxClient watcher = new BayeuxClient(server.getUrl());
    watcher.connect();
    app.json.SubscribeRequest subscribe = new app.json.SubscribeRequest("/room");
    Queue received = new Queue();
    Queue subscribed = new Queue();
    subscribe.setOnReceive(received);
    subscribe.setOnSuccess(subscribed);
    watcher.sendSubscribeRequest(subscribe);
    subscribed.take();

    SignallingClient signalling = new SignallingClient(server.getUrl());
    Queue joined = new Queue();
    // The user id is passed already JSON-quoted, and the header read back below keeps the quotes.
    signalling.join(joined, "\"42\"", true, false);
    assertEquals("ok", joined.take());
    // Two clients: the observer and the joined signalling client.
    assertEquals(2, server.getState().clientCount());

    // What the joined client publishes carries the records it bound.
    signalling.conference.publish(new ChannelContentMessage("/room", "{}"));
    SubscribeNotification got = (SubscribeNotification) received.take();
    assertEquals("\"42\"", got.getPublishingClient().getHeader("userId"));
    // Headers come back as strings, so the boolean true passed to join reads as "true".
    assertEquals("true", got.getPublishingClient().getHeader("hasVideo"));

    Queue left = new Queue();
    signalling.leave(left);
    assertEquals("ok", left.take());
    // After leave, only the observer is left.
    assertEquals(1, server.getState().clientCount());
    watcher.disconnect();
  }
}
