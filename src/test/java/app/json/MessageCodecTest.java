/*
 * Round-trips Message through its JSON and binary forms and checks that each field survives.
 * everyKind builds one message of each kind, and the binary tests check the framing length, empty
 * data, missing data and truncated input.
 */
package app.json;

import static org.junit.Assert.*;

import codec.binary.Guid;
import codec.binary.IntValue;
import codec.binary.JsonIdentifier;
import org.junit.Test;

public class MessageCodecTest {

  /**
   * The order matters: the test reads got[0] through got[6] by position.
   */
  private static Message[] everyKind() {
    Guid id = Guid.random();
    Message connect = new Message(TopicUtils.CONNECT);
    connect.setLocalName("1.0");
    connect.setMinimumVersion("1.0");
    connect.setRules(new ConnectionType[]{ConnectionType.LongPolling, ConnectionType.WebSocket});
    TopicFilter advice = new TopicFilter();
    advice.setFilter(new IntValue(250));
    advice.setOptions(new EnumMessage(HandshakeMode.Retry));
    connect.setFilter(advice);
    Message stream = new Message(TopicUtils.STREAM);
    // The stream and notify messages share one id, so got[5]'s client id can be checked against
    // the stream message's payload.
    stream.setPayload(new JsonIdentifier(id));
    stream.setProperties(new NumericMessage(ConnectionType.LongPolling));
    Message subscribe = new Message(TopicUtils.SUBSCRIBE);
    subscribe.setTopicSpecs(new String[]{"/a", "/b/*"});
    Message bind = new Message(TopicUtils.BIND);
    bind.setTargets(new JsonProperty[]{new JsonProperty("name", "\"ann\"", true)});
    Message publish = new Message("/a");
    publish.setDataJson("{\"x\":[1,2]}");
    publish.setTag("t1");
    Message notify = new Message(TopicUtils.NOTIFY);
    notify.setNotifyClientId(new JsonIdentifier(id));
    notify.setDataJson("\"hi\"");
    Message reply = new Message("/service/echo");
    reply.setSuccessful(true);
    // The reply sets both success and an error, and the round trip must keep both.
    reply.setError("403::denied");
    return new Message[]{connect, stream, subscribe, bind, publish, notify, reply,
        new Message(TopicUtils.DISCONNECT), new Message(TopicUtils.UNBIND), new Message(TopicUtils.UNSUBSCRIBE)};
  }

  @Test
  public void everyKindRoundTripsAsJson() {
    Message[] sent = everyKind();
    // The JSON round trip must keep both the number of messages and their order.
    Message[] got = Message.fromJsonMultiple(Message.toJsonMultiple(sent));
    assertEquals(sent.length, got.length);
    for (int i = 0; i < sent.length; i++) {
      assertEquals(sent[i].getType(), got[i].getType());
    }
    assertEquals(FrameType.Connect, got[0].getType());
    assertEquals("1.0", got[0].getMinimumVersion());
    assertArrayEquals(sent[0].getRules(), got[0].getRules());
    assertEquals(250, got[0].getFilter().getFilter().getValue());
    assertEquals(HandshakeMode.Retry, got[0].getFilter().getOptions().getValue());
    assertEquals(sent[1].getPayload().getValue(), got[1].getPayload().getValue());
    assertEquals(ConnectionType.LongPolling, got[1].getProperties().getValue());
    assertArrayEquals(new String[]{"/a", "/b/*"}, got[2].getTopicSpecs());
    assertEquals(sent[3].getTargets()[0], got[3].getTargets()[0]);
    assertEquals("{\"x\":[1,2]}", got[4].getDataJson());
    assertEquals("t1", got[4].getTag());
    assertEquals(sent[1].getPayload().getValue(), got[5].getNotifyClientId().getValue());
    assertTrue(got[6].isSuccessful());
    assertEquals("403::denied", got[6].getError());
  }

  @Test
  public void messagesWithDataRoundTripInTheBinaryFraming() {
    Message a = new Message("/a");
    a.setData(new byte[]{1, 2, 3, 0, -1});
    a.setTag("bin");
    Message b = new Message("/service/x");
    // Empty data is allowed, unlike null data.
    b.setData(new byte[0]);
    byte[] framed = Message.toBinaryMultiple(new Message[]{a, b});
    // The framing is a leading 4-byte field, then each message preceded by 4 bytes. For a and b
    // this gives 4, plus 4 and the size of a, plus 4 and the size of b.
    assertEquals(4 + 4 + a.toBytes().length + 4 + b.toBytes().length, framed.length);
    Message[] got = Message.fromBinaryMultiple(framed);
    assertEquals(2, got.length);
    assertArrayEquals(a.getData(), got[0].getData());
    assertEquals("/a", got[0].getChannel());
    assertEquals("bin", got[0].getTag());
    assertArrayEquals(new byte[0], got[1].getData());
  }

  @Test
  public void binaryFramingNeedsDataAndRejectsShortInput() {
    try {
      // A message without data cannot be encoded in binary, and the exception text is checked word
      // for word.
      Message.encode(new Message(TopicUtils.CONNECT));
      fail();
    } catch (Exception expected) {
      assertEquals("Message data bytes cannot be null.", expected.getMessage());
    }
    Message a = new Message("/a");
    a.setData(new byte[]{9});
    byte[] one = a.toBytes();
    // Cutting one byte off a message makes fromBytes return null instead of throwing.
    assertNull(Message.fromBytes(java.util.Arrays.copyOf(one, one.length - 1)));
    // A 4-byte input with nothing after it gives an empty array, not an error.
    assertEquals(0, Message.fromBinaryMultiple(new byte[]{0, 0, 0, 9}).length);
  }
}
