/*
 * Drives ChatClientHelper.join and leave through real Bayeux clients connected to a PubSubServer
 * that is started fresh for each test. Each join gets a Resource from the resource helper, and
 * every outcome arrives on a Queue that the test blocks on with take. The order of takes therefore
 * follows the order in which the server delivers events. The tests cover presence seen from both
 * sides, who sent a message, a refused subscribe followed by a retry, and the user-id check.
 */
package app.model;

import app.json.Queue;
import static org.junit.Assert.*;

import app.json.BayeuxClient;
import app.json.ChannelContentMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import pubsub.PubSubServer;

/**
 * Chat join and leave against the server stand-in on 127.0.0.1.
 */
public class ChatClientHelperTest {
  private PubSubServer server;

  @Before
  public void start() throws Exception {
    server = new PubSubServer(0, 5000);
    server.start();
  }

  @After
  public void stop() throws Exception {
    // Stopping in @After runs even when a test fails, so the next test starts against a new
    // server.
    server.stop();
  }

  /**
   * Title and description carry the user id and the nickname. The joins below read them back as a
   * Route's path and name, and joinNeedsAUserId shows that a Resource without a title is rejected.
   */
  private static Resource resource(String channel, String userId, String nickname, Queue onSuccess) {
    Resource args = new Resource(channel);
    args.setTitle(userId);
    args.setDescription(nickname);
    args.setOnSuccess(onSuccess);
    return args;
  }

  @Test
  public void twoUsersSeeEachOtherJoinAndLeave() throws Exception {
    BayeuxClient annClient = Queue.connect(server.getUrl());
    BayeuxClient bobClient = Queue.connect(server.getUrl());
    Queue annJoined = new Queue();
    Queue userJoined = new Queue();
    Queue userLeft = new Queue();
    Resource ann = resource("/chat", "ann", "Ann", annJoined);
    ann.setOnRemoteJoin(userJoined);
    ann.setOnRemoteLeave(userLeft);
    ChatClientHelper.join(annClient, ann);
    // Ann is alone on the channel, so her success batch lists no other users.
    assertEquals(0, annJoined.<Batch>take().getItems().length);

    Queue bobJoined = new Queue();
    ChatClientHelper.join(bobClient, resource("/chat", "bob", "Bob", bobJoined));
    // Bob's success batch lists the users already present. With only Ann there, it holds one Route
    // whose matcher value is Ann's Bayeux client id.
    Route[] others = bobJoined.<Batch>take().getItems();
    assertEquals(1, others.length);
    assertEquals("ann", others[0].getPath());
    assertEquals("Ann", others[0].getName());
    assertEquals(annClient.getClientId(), others[0].getMatcher().getValue());

    // Ann's remote-join queue gets Bob's arrival, and getPath3 names the local user, ann, who is
    // told about it.
    SecondaryRoute joined = userJoined.take();
    assertEquals("bob", joined.getHandler().getPath());
    assertEquals("Bob", joined.getHandler().getName());
    assertEquals(bobClient.getClientId(), joined.getHandler().getMatcher().getValue());
    assertEquals("ann", joined.getPath3());

    TaggedEntry leave = new TaggedEntry("/chat");
    Queue left = new Queue();
    leave.setOnSuccess(left);
    ChatClientHelper.leave(bobClient, leave);
    // Bob's leave first reports a Summary to Bob. Ann's remote-leave queue then sees Bob go,
    // identified by his client id.
    assertTrue(left.take() instanceof Summary);
    ExitRoute exit = userLeft.take();
    assertEquals("bob", exit.getHandler().getPath());
    assertEquals(bobClient.getClientId(), exit.getSubscriberEntry().getClientId());
  }

  @Test
  public void aMessageCarriesItsSenderAndTheLocalUser() throws Exception {
    BayeuxClient annClient = Queue.connect(server.getUrl());
    BayeuxClient bobClient = Queue.connect(server.getUrl());
    Queue joined = new Queue();
    Queue received = new Queue();
    Resource ann = resource("/chat", "ann", "Ann", joined);
    ann.setOnReceive(received);
    ChatClientHelper.join(annClient, ann);
    // Each join's success is drained before the next step, so Bob is subscribed before he
    // publishes. One queue serves both joins.
    joined.take();
    ChatClientHelper.join(bobClient, resource("/chat", "bob", "Bob", joined));
    joined.take();
    bobClient.publish(new ChannelContentMessage("/chat", "\"hi\"", "greeting"));
    MessageEvent message = received.take();
    assertEquals("greeting", message.getTag());
    assertEquals("\"hi\"", message.getDataJson());
    assertEquals("bob", message.getPayload().getPath());
    // The sender's client id comes from the payload's first endpoint, while getTopic names the
    // receiving local user, not the sender.
    assertEquals(bobClient.getClientId(), message.getPayload().getEndpoints()[0].random());
    assertEquals("ann", message.getTopic());
  }

  @Test
  public void aRefusedSubscribeFailsTheJoinAndARetryJoinsAgain() throws Exception {
    BayeuxClient client = Queue.connect(server.getUrl());
    Queue failed = new Queue() {
      int calls;

      @Override
      public void invoke(Object value) {
        // Asks for one more attempt.
        ((TaggedRecord) value).setRetry(calls++ == 0);
        super.invoke(value);
      }
    };
    // A join on /service/chat gets through the bind step but its subscribe is refused, which is
    // the case the failure message checks.
    Resource args = resource("/service/chat", "ann", "Ann", new Queue());
    args.setOnFailure(failed);
    ChatClientHelper.join(client, args);
    // The overridden invoke sets retry on the first failure only, so the helper joins once more
    // and a second failure arrives on the same queue.
    TaggedRecord first = failed.take();
    assertTrue(first.getException().getMessage().startsWith("Join failed (bind succeeded, but subscribe failed"));
    // The second attempt fails the same way; it asks for no more.
    assertFalse(failed.<TaggedRecord>take().getRetry());
  }

  @Test
  public void joinNeedsAUserId() {
    try {
      // The rejection is thrown straight from join, so a client that never connected is enough.
      ChatClientHelper.join(new BayeuxClient(server.getUrl()), new Resource("/chat"));
      fail();
    } catch (Exception e) {
      assertEquals("userId cannot be null.", e.getMessage());
    }
  }
}
