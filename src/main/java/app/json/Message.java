/*
 * Represents one protocol message. The topic, topic specs, targets and names are kept in fields.
 * Flags, ids, the timeout, the tag, servers, notify data and publish data are stored as JSON text
 * in the inherited attribute map under fm.* keys and are parsed again on every read. Every setter
 * marks the message dirty. The frame type comes from the topic, and the is* and can* checks test
 * that type. A message converts to JSON through MessageCodec. It also converts to a binary form,
 * where two 4-byte lengths are followed by the JSON (without the body) and then the raw data
 * bytes. A list of messages is encoded as a count followed by length-prefixed encoded messages.
 */
package app.json;

import java.util.ArrayList;
import codec.binary.ArrayCopy;
import codec.binary.Asn1Cast;
import codec.binary.BooleanValue;
import codec.binary.ByteArrays;
import codec.binary.Charsets;
import codec.binary.CollectionUtils;
import codec.binary.DecodeCallback;
import codec.binary.IntValue;
import codec.binary.JsonIdentifier;
import codec.binary.JsonUtils;
import codec.binary.Messages;

public class Message extends Body {

  private TopicFilter filter;
  private String topic;
  private String[] topicSpecs;
  /**
   * The payload, and the properties below, start as fresh instances rather than null. The other
   * field-backed members stay null until a setter runs.
   */
  private JsonIdentifier payload = new JsonIdentifier();
  private String clientName;
  private JsonProperty[] targets;
  private String label;
  private NumericMessage properties = new NumericMessage();
  private ConnectionType[] rules;
  private String localName;

  /**
   * This getter and the other attribute-backed getters run the parser on their fm.* attribute on
   * every call. The result always reflects the stored JSON text, not a cached object.
   */
  public BooleanValue getAck() {
    return JsonUtils.parseBoolean(super.getAttribute("fm.ack"));
  }
  
  public TopicFilter getFilter() {
    return filter;
  }
  
  public String getTopic() {
    return topic;
  }
  
  public String getTopicSpec() {
    return SpecUtils.joinSpecs(topicSpecs);
  }
  public String[] getTopicSpecs() {
    return SpecUtils.copySpecs(topicSpecs);
  }
  public JsonIdentifier getPayload() {
    return payload;
  }
  
  public NumericMessage getProperties() {
    return properties;
  }
  
  public BooleanValue getDataBinary() {
    return JsonUtils.parseBoolean(super.getAttribute("fm.dbin"));
  }
  
  public String getClientName() {
    return clientName;
  }
  
  public String getTargetSpec() {
    return SpecUtils.joinTargetSpecs(targets);
  }
  public String[] getTargetSpecs() {
    return SpecUtils.targetSpecList(targets);
  }
  public JsonIdentifier getLocalClientId() {
    return JsonUtils.parseBigInteger(super.getAttribute("fm.lcid"));
  }
  public JsonIdentifier getLocalSessionId() {
    return JsonUtils.parseBigInteger(super.getAttribute("fm.lsid"));
  }
  
  public String getLabel() {
    return label;
  }
  
  public JsonIdentifier getNotifyId() {
    return JsonUtils.parseBigInteger(super.getAttribute("fm.notify"));
  }
  public Envelope getNotifying() {
    return MessageCodec.parseClientStatus(super.getAttribute("fm.notifying"));
  }
  
  public MessageHeaders getPublishing() {
    return MessageCodec.parseHandshake(super.getAttribute("fm.publishing"));
  }
  
  public JsonProperty getFirstTarget() {
    return SpecUtils.firstTarget(targets);
  }
  
  public JsonProperty[] getTargets() {
    return SpecUtils.copyTargets(targets);
  }
  
 
  /**
   * Returns null when the fm.server attribute is empty or its JSON array parses to null. Otherwise
   * it returns the parsed messages.
   */
  public Message[] getServers() {
    String json = super.getAttribute("fm.server");
    if (!Messages.isEmpty(json)) {
      Message[] servers = fromJsonArray(json);
      if (servers != null) {
        return servers;
      }
    }
    return null;
  }
  
  public IntValue getTimeout() {
    return JsonUtils.parseInteger(super.getAttribute("fm.timeout"));
  }
  public JsonIdentifier getSessionId() {
    return JsonUtils.parseBigInteger(super.getAttribute("fm.sessionId"));
  }
  public ConnectionType[] getRules() {
    return rules;
  }
  
  /**
   * If the fm.tag attribute is missing, or unquotes to null, this returns Messages.DEFAULT instead
   * of null.
   */
  public String getTag() {
    return JsonUtils.unquote(super.getAttribute("fm.tag")) != null ? JsonUtils.unquote(super.getAttribute("fm.tag")) : Messages.DEFAULT;
  }
  
  /**
   * The frame type depends only on the topic, so setTopic decides which of the is* checks passes.
   */
  public FrameType getType() {
    return TopicUtils.frameTypeOf(getTopic());
  }
  public String getLocalName() {
    return localName;
  }
  /**
   * Validating is switched off while the topic is set, so the specs derived from it reach
   * SpecUtils with the flag false. Validating is then switched on for all later setter calls.
   */
  public Message(String topic) {
    super.setValidating(false);
    setTopic(topic);
    super.setValidating(true);
  }
  Message() {
  }
  public void setAck(BooleanValue ack) {
    super.setAttribute("fm.ack", JsonUtils.toJsonBoolean(ack), false);
    super.setDirty(true);
  }
  public void setFilter(TopicFilter filter) {
    this.filter = filter;
    super.setDirty(true);
  }
  /**
   * Topic specs are set in two cases. A wildcard topic stores the expanded wildcard as its spec. A
   * non-canonical topic stores the topic text itself as the spec. A canonical topic leaves the
   * existing topic specs unchanged.
   */
  public void setTopic(String topic) {
    this.topic = topic;
    if (TopicUtils.isWildcard(topic)) {
      setTopicSpec(TopicUtils.expandWildcard(topic));
    } else if (!TopicUtils.isCanonical(topic)) {
      setTopicSpec(topic);
    }
    super.setDirty(true);
  }
  
  /**
   * The current validating flag is passed to SpecUtils. Specs set from within the topic
   * constructor therefore go through with the flag off, and later calls go through with it on.
   */
  public void setTopicSpec(String spec) {
    topicSpecs = SpecUtils.parseSpecs(spec, super.isValidating());
    super.setDirty(true);
  }
  
  public void setTopicSpecs(String[] specs) {
    topicSpecs = SpecUtils.checkSpecs(specs, super.isValidating());
    super.setDirty(true);
  }
  
  public void setPayload(JsonIdentifier payload) {
    this.payload = payload;
    super.setDirty(true);
  }
  
  public void setProperties(NumericMessage properties) {
    this.properties = properties;
    super.setDirty(true);
  }
  
  public void setDataBinary(BooleanValue data) {
    super.setAttribute("fm.dbin", JsonUtils.toJsonBoolean(data), false);
    super.setDirty(true);
  }
  
  public void setClientName(String clientName) {
    this.clientName = clientName;
    super.setDirty(true);
  }
  
  public void setTargetSpec(String spec) {
    targets = SpecUtils.parseTargets(spec, super.isValidating());
    super.setDirty(true);
  }
  
  public void setTargetSpecs(String[] specs) {
    targets = SpecUtils.parseTargetSpecs(specs, super.isValidating());
    super.setDirty(true);
  }
  
  public void setLocalClientId(JsonIdentifier id) {
    super.setAttribute("fm.lcid", JsonUtils.toJsonIdentifier(id), false);
    super.setDirty(true);
  }
  
  public void setLocalSessionId(JsonIdentifier id) {
    super.setAttribute("fm.lsid", JsonUtils.toJsonIdentifier(id), false);
    super.setDirty(true);
  }
  
  public void setLabel(String label) {
    this.label = label;
    super.setDirty(true);
  }
  
  public void setNotifyId(JsonIdentifier id) {
    super.setAttribute("fm.notify", JsonUtils.toJsonIdentifier(id), false);
    super.setDirty(true);
  }
  
  public void setNotifying(Envelope notifying) {
    super.setAttribute("fm.notifying", MessageCodec.serializeClientStatus(notifying), false);
    super.setDirty(true);
  }
  
  public void setPublishing(MessageHeaders publishing) {
    super.setAttribute("fm.publishing", MessageCodec.serializeHandshake(publishing), false);
    super.setDirty(true);
  }
  public void setTarget(JsonProperty target) {
    targets = SpecUtils.toTargets(target, super.isValidating());
    super.setDirty(true);
  }
  
  public void setTargets(JsonProperty[] targets) {
    this.targets = SpecUtils.checkTargets(targets, super.isValidating());
    super.setDirty(true);
  }
  public void setServers(Message[] servers) {
    super.setAttribute("fm.server", serializeJsonArray(servers), false);
    super.setDirty(true);
  }
  
  public void setTimeout(IntValue timeout) {
    super.setAttribute("fm.timeout", JsonUtils.toJsonInteger(timeout), false);
    super.setDirty(true);
  }
  
  public void setSessionId(JsonIdentifier id) {
    super.setAttribute("fm.sessionId", JsonUtils.toJsonIdentifier(id), false);
    super.setDirty(true);
  }
  
  public void setRules(ConnectionType[] rules) {
    this.rules = rules;
    super.setDirty(true);
  }
  
  /**
   * A null tag is stored as the quoted Messages.DEFAULT, which matches the default that getTag
   * returns.
   */
  public void setTag(String tag) {
    super.setAttribute("fm.tag", JsonUtils.quote(tag != null ? tag : Messages.DEFAULT), false);
    super.setDirty(true);
  }
  
  public void setLocalName(String localName) {
    this.localName = localName;
    super.setDirty(true);
  }
  
  // Returns -1 when fewer than four bytes remain at the offset.
  private static int readLength(byte[] bytes, int offset) {
    if (ByteArrays.length(bytes) < offset + 4) {
      return -1;
    }
    return ArrayCopy.readIntTruncated(bytes, offset);
  }
  /**
   * Reads a JSON length and a data length, then the JSON bytes and the data bytes that follow
   * them, and returns null on any bad length. For example, at offset 0 with lengths 5 and 3, the
   * JSON occupies bytes 8 to 12 and the data bytes 13 to 15, so the array must hold at least 16
   * bytes.
   */
  public static Message fromBytesAt(byte[] bytes, int offset) {
    int len1 = readLength(bytes, offset);
    if (len1 < 0) {
      return null;
    }
    int off1 = offset + 4;
    int len2 = readLength(bytes, off1);
    if (len2 < 0) {
      return null;
    }
    int off2 = off1 + 4;
    int remaining = ByteArrays.length(bytes) - off2;
    // The second check is written as a subtraction so that len1 + len2 cannot overflow. The first
    // check already guarantees that remaining - len1 is not negative.
    if (len1 > remaining || len2 > remaining - len1) {
      return null;
    }
    byte[] jsonBytes = ArrayCopy.copyOfRange(bytes, off2, len1);
    int off3 = off2 + len1;
    byte[] bodyBytes = ArrayCopy.copyOfRange(bytes, off3, len2);
    int off4 = off3 + len2;
    Message v = fromJson(Charsets.getInstance().decodeRange(jsonBytes, 0, ByteArrays.length(jsonBytes)));
    // The JSON is parsed into a message first, and only then are the raw bytes attached as its
    // data.
    v.setData(bodyBytes);
    return v;
  }
  
  public static Message fromBytes(byte[] bytes) {
    return fromBytesAt(bytes, 0);
  }
  /**
   * Reads a message count, then for each message a 4-byte length followed by one encoded message.
   * Any failure returns an empty array, never null and never a partly filled array.
   */
  public static Message[] fromBytesArray(byte[] bytes) {
    int offset = 0;
    int count = readLength(bytes, offset);
    if (count < 0) {
      return new Message[0];
    }
    int pos = offset + 4;
    // Each message needs at least a 4-byte length prefix. A count larger than the remaining bytes
    // divided by 4 is rejected before the array is allocated.
    if (count > (ByteArrays.length(bytes) - pos) / 4) {
      return new Message[0];
    }
    Message[] messages = new Message[count];
    for (int idx = 0; idx < count; idx++) {
      int len = readLength(bytes, pos);
      if (len < 0) {
        return new Message[0];
      }
      int next = pos + 4;
      if (len > ByteArrays.length(bytes) - next) {
        return new Message[0];
      }
      // The message is decoded at the start of its slice, and pos then skips the full outer
      // length. The next message is read from there, even if the inner lengths cover fewer bytes.
      Message v = fromBytesAt(bytes, next);
      if (v == null) {
        return new Message[0];
      }
      pos = next + len;
      messages[idx] = v;
    }
    return messages;
  }
  private static byte[] intToBytes(int i) {
    return ArrayCopy.toBytes2(i);
  }
  
  // Layout: JSON length, data length (4 bytes each), then the JSON bytes and the data bytes.
  public static byte[] encode(Message v) {
    try {
      DecodeCallback dataCb = new DecodeCallback(null);
      DecodeCallback jsonCb = new DecodeCallback(null);
      // serializeBody takes the body out of the JSON. It returns the binary data through dataCb,
      // or the text through jsonCb when there is no binary data.
      String json = v.serializeBody(dataCb, jsonCb);
      byte[] dataBytes = (byte[]) dataCb.getValue();
      String jsonErr = (String) jsonCb.getValue();
      String jsonText = json;
      if (dataBytes == null) {
        if (jsonErr == null) {
          throw new Exception("Message data bytes cannot be null.");
        } else {
          throw new Exception(Messages.format("Message data bytes cannot be null (JSON: {0}).", (Object) jsonErr));
        }
      }
      if (jsonText == null) {
        throw new Exception("Message JSON cannot be null.");
      }
      byte[] jsonBytes = Charsets.getInstance().encode(jsonText);
      // The buffer size is 8 header bytes plus both parts. For example, 20 JSON bytes and 100 data
      // bytes give 128 bytes, with the JSON at offsets 8 to 27 and the data at 28 to 127.
      byte[] out = new byte[8 + ByteArrays.length(jsonBytes) + ByteArrays.length(dataBytes)];
      int offset = 0;
      ArrayCopy.copy(intToBytes(ByteArrays.length(jsonBytes)), 0, out, offset, 4);
      int off1 = offset + 4;
      ArrayCopy.copy(intToBytes(ByteArrays.length(dataBytes)), 0, out, off1, 4);
      int off2 = off1 + 4;
      ArrayCopy.copy(jsonBytes, 0, out, off2, ByteArrays.length(jsonBytes));
      int off3 = off2 + ByteArrays.length(jsonBytes);
      ArrayCopy.copy(dataBytes, 0, out, off3, ByteArrays.length(dataBytes));
      int off4 = off3 + ByteArrays.length(dataBytes);
      return out;
    } catch (Throwable t) {
      // The checked Exception thrown above leaves the method unchanged, without being wrapped or
      // declared.
      throw sneakyThrow(t);
    }
  }
  
  public byte[] toBytes() {
    return encode(this);
  }
  // Layout: message count, then each encoded message prefixed by its length.
  public static byte[] encodeAll(Message[] vs) {
    int i = 4;
    ArrayList list = new ArrayList();
    Message[] items = vs;
    for (Message v : items) {
      byte[] bytes = encode(v);
      list.add(bytes);
      i += 4 + ByteArrays.length(bytes);
    }
    byte[] out = new byte[i];
    int i1 = 0;
    ArrayCopy.copy(intToBytes(CollectionUtils.size(list)), 0, out, i1, 4);
    int i2 = i1 + 4;
    for (byte[] bs1 : (ArrayList<byte[]>) list) {
      ArrayCopy.copy(intToBytes(ByteArrays.length(bs1)), 0, out, i2, 4);
      int i3 = i2 + 4;
      ArrayCopy.copy(bs1, 0, out, i3, ByteArrays.length(bs1));
      i2 = i3 + ByteArrays.length(bs1);
    }
    return out;
  }
  
  public static Message fromJson(String json) {
    return MessageCodec.parseMessage(json);
  }
  public static Message[] fromJsonArray(String json) {
    return MessageCodec.parseMessages(json);
  }
  public static String serializeJson(Message v) {
    return MessageCodec.serializeMessage(v);
  }
  
  public static String serializeJsonArray(Message[] vs) {
    return MessageCodec.serializeMessages(vs);
  }
  public String toJson() {
    return serializeJson(this);
  }
  
  // Serializes without the payload, handing the removed payload back through the callbacks.
  private String serializeBody(DecodeCallback dataCb, DecodeCallback jsonCb) {
    // The body is cleared on this shared object for the duration of toJson. Holding lock keeps two
    // serializeBody calls on the same message from clearing and restoring it at the same time.
    synchronized (lock) {
      if (super.hasData()) {
        dataCb.setValue(super.getData());
        jsonCb.setValue(null);
        super.setData((byte[]) null);
        String json = toJson();
        // The body is restored from the value saved in the callback, so the message ends up with
        // the data or text it had before.
        super.setData((byte[]) dataCb.getValue());
        return json;
      } else {
        dataCb.setValue(null);
        jsonCb.setValue(super.getText());
        super.setText((String) null);
        String json = toJson();
        super.setText((String) jsonCb.getValue());
        return json;
      }
    }
  }
  public boolean isBind() {
    return Asn1Cast.equalsNullSafe(getType(), FrameType.Bind);
  }
  /**
   * Returns true only for a Bind frame that has a target whose key equals the argument, compared
   * null-safely. Any other frame type, or null targets, gives false.
   */
  public boolean canBindTo(String s1) {
    if (Asn1Cast.equalsNullSafe(getType(), FrameType.Bind)) {
      if (getTargets() == null) {
        return false;
      } else {
        JsonProperty[] props = getTargets();
        for (JsonProperty prop : props) {
          if (Asn1Cast.equalsNullSafe(prop.getKey(), s1)) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  public boolean isConnect() {
    return Asn1Cast.equalsNullSafe(getType(), FrameType.Connect);
  }
  public boolean isDisconnect() {
    return Asn1Cast.equalsNullSafe(getType(), FrameType.Disconnect);
  }
  
  public boolean isNotify() {
    return Asn1Cast.equalsNullSafe(getType(), FrameType.Notify);
  }
  public boolean isPublish() {
    return Asn1Cast.equalsNullSafe(getType(), FrameType.Publish);
  }
  public boolean isService() {
    return Asn1Cast.equalsNullSafe(getType(), FrameType.Service);
  }
  
  public boolean isStream() {
    return Asn1Cast.equalsNullSafe(getType(), FrameType.Stream);
  }
  
  public boolean isSubscribe() {
    return Asn1Cast.equalsNullSafe(getType(), FrameType.Subscribe);
  }
  
  /**
   * Works like canBindTo, but applies to Subscribe frames and compares the argument against the
   * topic specs instead of the target keys.
   */
  public boolean canSubscribeTo(String s1) {
    if (Asn1Cast.equalsNullSafe(getType(), FrameType.Subscribe)) {
      if (getTopicSpecs() == null) {
        return false;
      } else {
        String[] ss = getTopicSpecs();
        for (String s2 : ss) {
          if (Asn1Cast.equalsNullSafe(s2, s1)) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  public boolean isUnbind() {
    return Asn1Cast.equalsNullSafe(getType(), FrameType.Unbind);
  }
  /**
   * Works like canBindTo, but applies to Unbind frames.
   */
  public boolean canUnbindFrom(String s1) {
    if (Asn1Cast.equalsNullSafe(getType(), FrameType.Unbind)) {
      if (getTargets() == null) {
        return false;
      } else {
        JsonProperty[] props = getTargets();
        for (JsonProperty prop : props) {
          if (Asn1Cast.equalsNullSafe(prop.getKey(), s1)) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  public boolean isUnsubscribe() {
    return Asn1Cast.equalsNullSafe(getType(), FrameType.Unsubscribe);
  }
  /**
   * Works like canSubscribeTo, but applies to Unsubscribe frames.
   */
  public boolean canUnsubscribeFrom(String s1) {
    if (Asn1Cast.equalsNullSafe(getType(), FrameType.Unsubscribe)) {
      if (getTopicSpecs() == null) {
        return false;
      } else {
        String[] ss = getTopicSpecs();
        for (String s2 : ss) {
          if (Asn1Cast.equalsNullSafe(s2, s1)) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  // The protocol-field names callers use for the members above.
  private String minimumVersion;

  public String getChannel() {
    return getTopic();
  }

  public void setChannel(String channel) {
    setTopic(channel);
  }

  public String getId() {
    return getClientName();
  }

  public void setId(String id) {
    setClientName(id);
  }

  public JsonIdentifier getNotifyClientId() {
    return getNotifyId();
  }

  /**
   * A message with a client to notify goes on the notify channel.
   */
  public void setNotifyClientId(JsonIdentifier id) {
    // setChannel goes through setTopic, so the topic specs and the frame type also follow the
    // notify channel.
    setNotifyId(id);
    setChannel(TopicUtils.NOTIFY);
  }

  public String getMinimumVersion() {
    return minimumVersion;
  }

  public void setMinimumVersion(String minimumVersion) {
    this.minimumVersion = minimumVersion;
    super.setDirty(true);
  }

  public static Message[] fromJsonMultiple(String json) {
    return fromJsonArray(json);
  }

  public static String toJsonMultiple(Message[] vs) {
    return serializeJsonArray(vs);
  }

  public static Message[] fromBinaryMultiple(byte[] bytes) {
    return fromBytesArray(bytes);
  }

  public static byte[] toBinaryMultiple(Message[] vs) {
    return encodeAll(vs);
  }

  /**
   * Guards only serializeBody. Other readers of the body do not take this lock.
   */
  private Object lock = new Object();

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
  

  // The subscription's channels under the name the subscribe hooks use.
  public String[] getChannels() {
    return getTopicSpecs();
  }

  public void setChannels(String[] channels) {
    setTopicSpecs(channels);
  }
}
