package app.model;

import static org.junit.Assert.*;

import app.json.BayeuxClient;
import app.json.FlagHolder;
import codec.binary.Callback2;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import pubsub.PubSubServer;

/**
 * Chat join and leave against the server stand-in on 127.0.0.1.
 */
public class ChatClientHelperTest {
  private PubSubServer server;

  static class Queue extends Callback2 {
    final BlockingQueue<Object> items = new LinkedBlockingQueue<>();

    @Override
    public void invoke(Object value) {
      items.add(value);
    }

    @SuppressWarnings("unchecked")
    <T> T take() throws Exception {
      Object value = items.poll(10, TimeUnit.SECONDS);
      assertNotNull("timed out", value);
      return (T) value;
    }
  }

  @Before
  public void start() throws Exception {
    server = new PubSubServer(0, 5000);
    server.start();
  }

  @After
  public void stop() throws Exception {
    server.stop();
  }

  private BayeuxClient connect() throws Exception {
    BayeuxClient client = new BayeuxClient(server.getUrl());
    FlagHolder args = new FlagHolder();
    Queue done = new Queue();
    args.setOnSuccess(done);
    client.connect(args);
    done.take();
    return client;
  }

  private static Resource resource(String channel, String userId, String nickname, Queue onSuccess) {
    Resource args = new Resource(channel);
    args.setTitle(userId);
    args.setDescription(nickname);
    args.setOnSuccess(onSuccess);
    return args;
  }

  @Test
  public void twoUsersSeeEachOtherJoinAndLeave() throws Exception {
    BayeuxClient annClient = connect();
    BayeuxClient bobClient = connect();
    Queue annJoined = new Queue();
    Queue userJoined = new Queue();
    Queue userLeft = new Queue();
    Resource ann = resource("/chat", "ann", "Ann", annJoined);
    ann.setOnRemoteJoin(userJoined);
    ann.setOnRemoteLeave(userLeft);
    ChatClientHelper.join(annClient, ann);
    assertEquals(0, annJoined.<Batch>take().getItems().length);

    Queue bobJoined = new Queue();
    ChatClientHelper.join(bobClient, resource("/chat", "bob", "Bob", bobJoined));
    Route[] others = bobJoined.<Batch>take().getItems();
    assertEquals(1, others.length);
    assertEquals("ann", others[0].getPath());
    assertEquals("Ann", others[0].getName());
    assertEquals(annClient.getClientId(), others[0].getMatcher().getValue());

    SecondaryRoute joined = userJoined.take();
    assertEquals("bob", joined.getHandler().getPath());
    assertEquals("Bob", joined.getHandler().getName());
    assertEquals(bobClient.getClientId(), joined.getHandler().getMatcher().getValue());
    assertEquals("ann", joined.getPath3());

    TaggedEntry leave = new TaggedEntry("/chat");
    Queue left = new Queue();
    leave.setOnSuccess(left);
    ChatClientHelper.leave(bobClient, leave);
    assertTrue(left.take() instanceof Summary);
    ExitRoute exit = userLeft.take();
    assertEquals("bob", exit.getHandler().getPath());
    assertEquals(bobClient.getClientId(), exit.getSubscriberEntry().getClientId());
  }
}
