/*
 * Converts between JSON text and the messaging model objects, in both directions. A parse method
 * gives JsonUtils a factory object that makes an empty instance through one of the newX methods.
 * It also gives a listener that is called with each field's name and raw JSON fragment. The apply
 * methods here decode those fragments and set them on the instance. A serialize method gives
 * JsonUtils a writer, and the write methods fill a map from field name to JSON text that is
 * already encoded. Nested objects reuse the inner parse or serialize method on the raw fragment,
 * while timestamps, connection types and reconnect advice have their own string mappings.
 */
package app.json;

import codec.binary.Asn1Cast;
import codec.binary.BooleanValue;
import codec.binary.ByteArrays;
import codec.binary.DateUtil;
import codec.binary.DateValue;
import codec.binary.IntHolder;
import codec.binary.IntegerFormatter;
import codec.binary.JsonIdentifier;
import codec.binary.JsonReader;
import codec.binary.JsonUtils;
import codec.binary.MapUtil;
import codec.binary.Messages;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

class MessageCodec {
/**
 * Creates empty model instances for the factory objects passed to JsonUtils; the parser fills them
 * field by field afterwards.
 */
static TopicFilter newTransports(){
return new TopicFilter();
}
static ChannelSubscription newConfig(){
return new ChannelSubscription();
}
static HashMap newMap(){
return new HashMap();
}
static Extensions newExtensions(){
return new Extensions();
}
static Message newMessage(){
return new Message();
}
static NotifyMessage newResponse(){
return new NotifyMessage();
}
static Envelope newClientStatus(){
return new Envelope();
}
static ChannelMessage newChannelMessage(){
return new ChannelMessage();
}
static MessageHeaders newHandshake(){
return new MessageHeaders();
}
static JsonProperty newKeyValue(){
return new JsonProperty("key");
}
static ClientInfo newClientIds(){
return new ClientInfo();
}
static ChannelTag newChannelTag(){
return new ChannelTag("/");
}
/**
 * Parses an advice object into a fresh TopicFilter that JsonUtils fills one field at a time.
 */
public static TopicFilter parseTransports(String source) {
TransportsSupplier factory = new TransportsSupplier();
RecordWriter listener = new RecordWriter();
return (TopicFilter) JsonUtils.parseBean(source, factory, listener);
}
/**
 * Sends the three per-transport keys to nested config objects parsed with parseConfig. Any other
 * name falls through to applyConfig, so an advice object also carries hosts, interval and
 * reconnect at its top level. The name must not be null, because equals is called on it.
 */
static void applyTransport(TopicFilter transports, String name, String source) {
String field = name;
// The do/while(false) runs once and only gives each matched case a break target.
do {
if (field.equals("websocket")) {
transports.setExtra(MessageCodec.parseConfig(source));
break;
}
if (field.equals("long-polling")) {
transports.setRight(MessageCodec.parseConfig(source));
break;
}
if (field.equals("callback-polling")) {
transports.setLeft(MessageCodec.parseConfig(source));
break;
}
MessageCodec.applyConfig(transports, name, source);
} while(false);
}
public static ChannelSubscription parseConfig(String source) {
ConfigSupplier factory = new ConfigSupplier();
ConfigSetter listener = new ConfigSetter();
return (ChannelSubscription) JsonUtils.parseBean(source, factory, listener);
}
/**
 * A null or unrecognised name leaves the config unchanged. For reconnect, parseReconnectAdvice
 * throws on an unknown value, and that exception leaves this method uncaught.
 */
static void applyConfig(ChannelSubscription config, String name, String source) {
do {
if (name != null)
if (Asn1Cast.equalsNullSafe(name, "hosts")) {
config.setChannels(JsonUtils.parseStringArray(source));
break;
} else
if (Asn1Cast.equalsNullSafe(name, "interval")) {
config.setFilter(JsonUtils.parseInteger(source));
break;
} else
if (Asn1Cast.equalsNullSafe(name, "reconnect")) {
EnumMessage options = new EnumMessage(MessageCodec.parseReconnectAdvice(source));
config.setOptions(options);
break;
}
} while(false);
}
public static HashMap parseMap(String source) {
CacheMapSupplier factory = new CacheMapSupplier();
MapStringWriter listener = new MapStringWriter();
return (HashMap) JsonUtils.parseObject(source, factory, listener);
}
/**
 * Stores the trimmed raw fragment, not a decoded value, under the field name. A repeated name
 * replaces the earlier entry, because this is a HashMap put. writeMap later writes the fragment
 * back verbatim.
 */
static void applyMapEntry(HashMap map, String name, String source) {
JsonProperty property = new JsonProperty(name, JsonUtils.trimToNull(source));
MapUtil.asMap(map).put(name, property);
}
/**
 * Matching is exact and case-sensitive on the unquoted text. Anything else, such as "WebSocket" or
 * "xhr", yields Unknown rather than failing.
 */
public static ConnectionType parseConnectionType(String source) {
String value = JsonUtils.unquote(source);
if (value.equals("long-polling"))
return ConnectionType.LongPolling;
else
if (value.equals("callback-polling"))
return ConnectionType.CallbackPolling;
else
if (value.equals("websocket"))
return ConnectionType.WebSocket;
else
if (value.equals("iframe"))
return ConnectionType.IFrame;
else
if (value.equals("flash"))
return ConnectionType.Flash;
return ConnectionType.Unknown;
}
/**
 * Returns null, not an empty array, for a null, empty or literal null input, and also for anything
 * that is not wrapped in brackets.
 */
public static ConnectionType[] parseConnectionTypes(String source) {
if (Messages.isNullOrEmpty(source) || Asn1Cast.equalsNullSafe(source, "null"))
return null;
if (!(Messages.length(source) >= 2 && source.charAt(0) == '[' && source.charAt(Messages.length(source) - 1) == ']')) return null;
String items = Messages.substring(source, 1, Messages.length(source) - 2);
// Splits on every comma with no regard to quoting. A three-item list gives a three-slot array, and
// each slot is decoded by parseConnectionType, so unrecognised entries become Unknown.
String[] elements = Messages.split(items, new char[]{','});
ConnectionType[] result = new ConnectionType[ByteArrays.length(elements)];
for(int i = 0; i < ByteArrays.length(elements); i++)
result[i] = MessageCodec.parseConnectionType(elements[i]);
return result;
}
public static Extensions parseExtensions(String source) {
StateSupplier factory = new StateSupplier();
StateWriter listener = new StateWriter();
return (Extensions) JsonUtils.parseBean(source, factory, listener);
}
/**
 * Keeps each extension value as its trimmed raw JSON without decoding it, so writeExtensions can
 * emit it unchanged.
 */
static void applyExtension(Extensions parent, String name, String source) {
parent.put(name, JsonUtils.trimToNull(source), false);
}
public static Message parseMessage(String source) {
ResponseSupplier2 factory = new ResponseSupplier2();
MessageSetter listener = new MessageSetter();
return (Message) JsonUtils.parseBean(source, factory, listener);
}
/**
 * A null list from JsonUtils is passed on as null rather than turned into an empty array; the same
 * rule holds for the other array parsers below.
 */
public static Message[] parseMessages(String source) {
MessageSupplier2 factory = new MessageSupplier2();
MessageListSetter listener = new MessageListSetter();
ArrayList list = JsonUtils.parseBeanList(source, factory, listener);
if (list == null)
return null;
return (Message[]) list.toArray(new Message[0]);
}
/**
 * Decodes one message field from its raw JSON fragment. Validation on the message is switched off
 * while the setter runs and switched back on afterwards. Names that match no case are ignored. The
 * name must not be null, since equals is called on it.
 */
static void applyMessageField(Message msg, String name, String source) {
msg.setValidateJson(false);
String field = name;
do {
if (field.equals("advice")) {
// The advice value is a nested object and is parsed in full through parseTransports.
msg.setFilter(MessageCodec.parseTransports(source));
break;
}
if (field.equals("binding")) {
msg.setTargets(MessageCodec.parseKeyValues(source));
break;
}
if (field.equals("channel")) {
msg.setTopic(JsonUtils.unquote(source));
break;
}
// The client id is parsed as a big-integer identifier and stored through setPayload. writeMessage
// emits that same holder as clientId.
if (field.equals("clientId")) {
msg.setPayload(JsonUtils.parseBigInteger(source));
break;
}
if (field.equals("connectionType")) {
// The connection type is wrapped in a NumericMessage so that writeMessage can test hasValue before
// emitting it.
NumericMessage connectionType = new NumericMessage(MessageCodec.parseConnectionType(source));
msg.setProperties(connectionType);
break;
}
if (field.equals("data")) {
// Data stays as raw trimmed JSON and is never decoded here; writeMessage emits it through
// identity, unquoted.
msg.setDataJson(JsonUtils.trimToNull(source));
break;
}
if (field.equals("error")) {
msg.setError(JsonUtils.unquote(source));
break;
}
if (field.equals("")) {
msg.setExtensions(MessageCodec.parseExtensions(source));
break;
}
if (field.equals("")) {
msg.setClientName(JsonUtils.unquote(source));
break;
}
if (field.equals("minimumVersion")) {
msg.setMinimumVersion(JsonUtils.unquote(source));
break;
}
if (field.equals("subscription")) {
// A subscription may be a single string or an array. A lone string becomes a one-element array,
// while an empty lone string leaves the current specs untouched. An array is parsed as a whole.
if (!source.startsWith("[")) {
String topic = JsonUtils.unquote(source);
if (!Messages.isNullOrEmpty(topic))
msg.setTopicSpecs(new String[]{topic});
break;
}
msg.setTopicSpecs(JsonUtils.parseStringArray(source));
break;
}
if (field.equals("successful")) {
BooleanValue successful = JsonUtils.parseBoolean(source);
// The result is true only when a boolean is present and true, so a missing or unparseable value
// gives false. This matches writeMessage, which omits successful when it is false.
msg.setSuccessful(successful.isPresent() && successful.getValue());
break;
}
if (field.equals("supportedConnectionTypes")) {
msg.setRules(MessageCodec.parseConnectionTypes(source));
break;
}
if (field.equals("timestamp")) {
// parseTimestamp never returns null, because it falls back to the current date, so the holder
// built here always wraps a Date.
DateValue timestamp = new DateValue(MessageCodec.parseTimestamp(source));
msg.setTimestamp(timestamp);
break;
}
if (field.equals("version")) {
msg.setLocalName(JsonUtils.unquote(source));
break;
}
} while(false);
msg.setValidateJson(true);
}
public static NotifyMessage parseResponse(String source) {
ResponseSupplier factory = new ResponseSupplier();
ResponseSetter listener = new ResponseSetter();
return (NotifyMessage) JsonUtils.parseBean(source, factory, listener);
}
public static NotifyMessage[] parseResponses(String source) {
ResponseListSupplier factory = new ResponseListSupplier();
ResponseListSetter listener = new ResponseListSetter();
ArrayList list = JsonUtils.parseBeanList(source, factory, listener);
if (list == null)
return null;
return (NotifyMessage[]) list.toArray(new NotifyMessage[0]);
}
/**
 * Handles the smaller field set of a response. A null or unknown name is skipped, and validation
 * is suspended around the setter just as in applyMessageField.
 */
static void applyResponseField(NotifyMessage msg, String name, String source) {
msg.setValidateJson(false);
do {
if (name != null)
if (Asn1Cast.equalsNullSafe(name, "data")) {
msg.setDataJson(JsonUtils.trimToNull(source));
break;
} else
if (Asn1Cast.equalsNullSafe(name, "")) {
msg.setExtensions(MessageCodec.parseExtensions(source));
break;
} else
if (Asn1Cast.equalsNullSafe(name, "successful")) {
BooleanValue successful = JsonUtils.parseBoolean(source);
msg.setSuccessful(successful.isPresent() && successful.getValue());
break;
} else
if (Asn1Cast.equalsNullSafe(name, "error")) {
msg.setError(JsonUtils.unquote(source));
break;
} else
if (Asn1Cast.equalsNullSafe(name, "timestamp")) {
DateValue timestamp = new DateValue(MessageCodec.parseTimestamp(source));
msg.setTimestamp(timestamp);
break;
}
} while(false);
msg.setValidateJson(true);
}
public static Envelope parseClientStatus(String source) {
EnvelopeProvider factory = new EnvelopeProvider();
EnvelopeWriter listener = new EnvelopeWriter();
return (Envelope) JsonUtils.parseBean(source, factory, listener);
}
/**
 * Reads the client id into setMeta and the boundRecords object into a JsonProperty map through
 * parseMap; other names are ignored.
 */
static void applyClientStatusField(Envelope active, String name, String source) {
do {
if (name != null)
if (Asn1Cast.equalsNullSafe(name, "clientId")) {
active.setMeta(JsonUtils.parseBigInteger(source));
break;
} else
if (Asn1Cast.equalsNullSafe(name, "boundRecords")) {
active.setHeaders(MessageCodec.parseMap(source));
break;
}
} while(false);
}
public static ChannelMessage parseChannelMessage(String source) {
MessageSupplier factory = new MessageSupplier();
PublicationStringWriter listener = new PublicationStringWriter();
return (ChannelMessage) JsonUtils.parseBean(source, factory, listener);
}
public static ChannelMessage[] parseChannelMessages(String source) {
MessageSupplierFallback factory = new MessageSupplierFallback();
MessageWriter listener = new MessageWriter();
ArrayList list = JsonUtils.parseBeanList(source, factory, listener);
if (list == null)
return null;
return (ChannelMessage[]) list.toArray(new ChannelMessage[0]);
}
/**
 * Reads the same fields as applyResponseField, plus channel.
 */
static void applyChannelMessageField(ChannelMessage msg, String name, String source) {
msg.setValidateJson(false);
do {
if (name != null)
if (Asn1Cast.equalsNullSafe(name, "channel")) {
msg.setChannel(JsonUtils.unquote(source));
break;
} else
if (Asn1Cast.equalsNullSafe(name, "data")) {
msg.setDataJson(JsonUtils.trimToNull(source));
break;
} else
if (Asn1Cast.equalsNullSafe(name, "")) {
msg.setExtensions(MessageCodec.parseExtensions(source));
break;
} else
if (Asn1Cast.equalsNullSafe(name, "successful")) {
BooleanValue successful = JsonUtils.parseBoolean(source);
msg.setSuccessful(successful.isPresent() && successful.getValue());
break;
} else
if (Asn1Cast.equalsNullSafe(name, "error")) {
msg.setError(JsonUtils.unquote(source));
break;
} else
if (Asn1Cast.equalsNullSafe(name, "timestamp")) {
DateValue timestamp = new DateValue(MessageCodec.parseTimestamp(source));
msg.setTimestamp(timestamp);
break;
}
} while(false);
msg.setValidateJson(true);
}
public static MessageHeaders parseHandshake(String source) {
NotificationSupplier factory = new NotificationSupplier();
NotificationStringWriter listener = new NotificationStringWriter();
return (MessageHeaders) JsonUtils.parseBean(source, factory, listener);
}
/**
 * Same layout as applyClientStatusField, except the client id goes to setMessageId.
 */
static void applyHandshakeField(MessageHeaders handshake, String name, String source) {
do {
if (name != null)
if (Asn1Cast.equalsNullSafe(name, "clientId")) {
handshake.setMessageId(JsonUtils.parseBigInteger(source));
break;
} else
if (Asn1Cast.equalsNullSafe(name, "boundRecords")) {
handshake.setHeaders(MessageCodec.parseMap(source));
break;
}
} while(false);
}
/**
 * Accepts only retry, handshake or none after unquoting. Any other value raises a checked
 * Exception, which sneakyThrow rethrows without a throws clause, so callers get it unchecked.
 */
public static HandshakeMode parseReconnectAdvice(String source) {
try {
String value = JsonUtils.unquote(source);
if (value.equals("retry"))
return HandshakeMode.Retry;
else
if (value.equals("handshake"))
return HandshakeMode.Handshake;
else
if (value.equals("none"))
return HandshakeMode.None;
throw new Exception("Unknown reconnect advice.");
}catch(Throwable thrown){ throw sneakyThrow(thrown);}}
public static JsonProperty parseKeyValue(String source) {
ChannelSupplier factory = new ChannelSupplier();
ChannelStringWriter listener = new ChannelStringWriter();
return (JsonProperty) JsonUtils.parseBean(source, factory, listener);
}
public static JsonProperty[] parseKeyValues(String source) {
ChannelSupplier factory = new ChannelSupplier();
ChannelStringWriter listener = new ChannelStringWriter();
ArrayList list = JsonUtils.parseBeanList(source, factory, listener);
if (list == null)
return null;
return (JsonProperty[]) list.toArray(new JsonProperty[0]);
}
/**
 * The private flag becomes true only for a present true boolean. The value is kept as raw trimmed
 * JSON.
 */
static void applyKeyValueField(JsonProperty keyValue, String name, String source) {
keyValue.setValidateJson(false);
do {
if (name != null)
if (Asn1Cast.equalsNullSafe(name, "key")) {
keyValue.setKey(JsonUtils.unquote(source));
break;
} else
if (Asn1Cast.equalsNullSafe(name, "private")) {
BooleanValue isPrivate = JsonUtils.parseBoolean(source);
keyValue.setEnabled(isPrivate.isPresent() && isPrivate.getValue());
break;
} else
if (Asn1Cast.equalsNullSafe(name, "value")) {
keyValue.setValue2(JsonUtils.trimToNull(source));
break;
}
} while(false);
keyValue.setValidateJson(true);
}
public static ClientInfo parseClientIds(String source) {
ClientIdsSupplier factory = new ClientIdsSupplier();
ClientIdsSetter listener = new ClientIdsSetter();
return (ClientInfo) JsonUtils.parseBean(source, factory, listener);
}
public static ClientInfo[] parseClientIdsList(String source) {
ClientIdsSupplier factory = new ClientIdsSupplier();
ClientIdsSetter listener = new ClientIdsSetter();
ArrayList list = JsonUtils.parseBeanList(source, factory, listener);
if (list == null)
return null;
return (ClientInfo[]) list.toArray(new ClientInfo[0]);
}
static void applyClientIdsField(ClientInfo client, String name, String source) {
do {
if (name != null)
if (Asn1Cast.equalsNullSafe(name, "clientId")) {
// Unlike the other clientId readers, this one unwraps the parsed identifier with getValue.
// writeClientIds wraps it again in a new JsonIdentifier.
client.setClientId(JsonUtils.parseBigInteger(source).getValue());
break;
} else
if (Asn1Cast.equalsNullSafe(name, "boundRecords")) {
client.setBoundRecords(MessageCodec.parseMap(source));
break;
}
} while(false);
}
public static ChannelTag parseChannelTag(String source) {
ChannelTagSupplier factory = new ChannelTagSupplier();
ChannelTagSetter listener = new ChannelTagSetter();
return (ChannelTag) JsonUtils.parseBean(source, factory, listener);
}
public static ChannelTag[] parseChannelTags(String source) {
ChannelTagSupplier factory = new ChannelTagSupplier();
ChannelTagSetter listener = new ChannelTagSetter();
ArrayList list = JsonUtils.parseBeanList(source, factory, listener);
if (list == null)
return null;
return (ChannelTag[]) list.toArray(new ChannelTag[0]);
}
static void applyChannelTagField(ChannelTag channel, String name, String source) {
do {
if (name != null)
if (Asn1Cast.equalsNullSafe(name, "channel")) {
channel.setChannel(JsonUtils.unquote(source));
break;
} else
if (Asn1Cast.equalsNullSafe(name, "tag")) {
channel.setTag(JsonUtils.unquote(source));
break;
}
} while(false);
}
/**
 * Returns the current date whenever the text is empty or does not break into the expected pieces.
 * It needs a date part and a time part, three date fields and three time fields. The seconds field
 * must split into exactly two pieces, and only the first piece is used. If any of the six numbers
 * fails to parse, the result is also the current date.
 */
static Date parseTimestamp(String source) {
String value = JsonUtils.unquote(source);
Date d = DateUtil.currentDate();
if (Messages.isNullOrEmpty(value))
return d;
String[] parts = Messages.split(value, new char[]{});
if (ByteArrays.length(parts) != 2)
return d;
String date = parts[0];
String time = parts[1];
String[] ymd = Messages.split(date, new char[]{});
if (ByteArrays.length(ymd) != 3)
return d;
String y = ymd[0];
String m = ymd[1];
String day = ymd[2];
String[] hms = Messages.split(time, new char[]{});
if (ByteArrays.length(hms) != 3)
return d;
String hour = hms[0];
String min = hms[1];
// The second piece of the seconds field has to be present for the format to match, but it is never
// read.
String[] secms = Messages.split(hms[2], new char[]{});
if (ByteArrays.length(secms) != 2)
return d;
String sec = secms[0];
IntHolder holderY = new IntHolder(0);
boolean successY = JsonReader.tryParseInt(y, holderY);
int intY = holderY.getValue();
IntHolder holderM = new IntHolder(0);
boolean successM = JsonReader.tryParseInt(m, holderM);
int intM = holderM.getValue();
IntHolder holderD = new IntHolder(0);
boolean successD = JsonReader.tryParseInt(day, holderD);
int intD = holderD.getValue();
IntHolder holderH = new IntHolder(0);
boolean successH = JsonReader.tryParseInt(hour, holderH);
int intH = holderH.getValue();
IntHolder holderMin = new IntHolder(0);
boolean successMin = JsonReader.tryParseInt(min, holderMin);
int intMin = holderMin.getValue();
IntHolder holderSec = new IntHolder(0);
boolean successSec = JsonReader.tryParseInt(sec, holderSec);
int intSec = holderSec.getValue();
// Every parse is tried before this check. A single failure, such as a non-numeric month, leaves d
// as the current date.
if (successY && successM && successD && successH && successMin && successSec)
d = DateUtil.makeDate(intY, intM, intD, intH, intMin, intSec);
return d;
}
public static String serializeTransports(TopicFilter transports) {
TransportsWriter writer = new TransportsWriter();
return JsonUtils.toJsonObject(transports, writer);
}
/**
 * Writes the shared config fields first, then each per-transport config as a nested JSON object
 * only when that slot is non-null.
 */
static void writeTransports(TopicFilter transports, HashMap fields) {
MessageCodec.writeConfig(transports, fields);
if (transports.getExtra() != null)
MapUtil.asMap(fields).put("websocket", MessageCodec.serializeConfig(transports.getExtra()));
if (transports.getRight() != null)
MapUtil.asMap(fields).put("long-polling", MessageCodec.serializeConfig(transports.getRight()));
if (transports.getLeft() != null)
MapUtil.asMap(fields).put("callback-polling", MessageCodec.serializeConfig(transports.getLeft()));
}
public static String serializeConfig(ChannelSubscription config) {
ConfigWriter writer = new ConfigWriter();
return JsonUtils.toJsonObject(config, writer);
}
/**
 * Each field is written only when set: hosts when non-null, and interval and reconnect when their
 * holders have a value.
 */
static void writeConfig(ChannelSubscription config, HashMap fields) {
if (config.getChannels() != null)
MapUtil.asMap(fields).put("hosts", JsonUtils.quoteStringArray(config.getChannels()));
if (config.getFilter().hasValue())
MapUtil.asMap(fields).put("interval", JsonUtils.toJsonInteger(config.getFilter()));
if (config.getOptions().hasValue())
MapUtil.asMap(fields).put("reconnect", MessageCodec.serializeReconnectAdvice(config.getOptions().getValue()));
}
public static String serializeMap(HashMap map) {
MapWriter writer = new MapWriter();
return JsonUtils.toJsonObject(map, writer);
}
/**
 * Writes each entry's stored raw fragment through identity, so the value text is emitted verbatim
 * and not quoted again.
 */
static void writeMap(HashMap map, HashMap fields) {
Set keys = (Set)MapUtil.keys(map);
for(Iterator it = keys.iterator(); it.hasNext();) {
String key = (String) it.next();
MapUtil.asMap(fields).put(key, JsonUtils.identity(((JsonProperty) MapUtil.asMap(map).get(key)).getValue3()));
}
}
/**
 * The inverse of parseConnectionType for the five named types; the result is quoted as a JSON
 * string.
 */
public static String serializeConnectionType(ConnectionType type) {
String value = null;
ConnectionType current = type;
do {
if (current == ConnectionType.WebSocket)
value = "websocket";
else
if (current == ConnectionType.LongPolling)
value = "long-polling";
else
if (current == ConnectionType.CallbackPolling)
value = "callback-polling";
else
if (current == ConnectionType.IFrame)
value = "iframe";
else
if (current == ConnectionType.Flash)
value = "flash";
} while(false);
return JsonUtils.quote(value);
}
/**
 * Quotes each type and joins them with commas inside brackets, so WebSocket then Flash gives
 * ["websocket","flash"].
 */
public static String serializeConnectionTypes(ConnectionType[] types) {
String[] conns = new String[ByteArrays.length(types)];
for(int i = 0; i < ByteArrays.length(types); i++)
conns[i] = MessageCodec.serializeConnectionType(types[i]);
String items = Messages.join(",", conns);
return Messages.concat("[", items, "]");
}
public static String serializeExtensions(Extensions extensions) {
ExtensionsWriter writer = new ExtensionsWriter();
return JsonUtils.toJsonObject(extensions, writer);
}
/**
 * Emits extensions in the order returned by getKeys, each value as its raw stored JSON.
 */
static void writeExtensions(Extensions extensions, HashMap fields) {
ArrayList names = (ArrayList)extensions.getKeys();
for(Iterator it = names.iterator(); it.hasNext();) {
String name = (String) it.next();
MapUtil.asMap(fields).put(name, JsonUtils.identity(extensions.get(name)));
}
}
public static String serializeMessage(Message msg) {
MessageJsonWriter writer = new MessageJsonWriter();
return JsonUtils.toJsonObject(msg, writer);
}
public static String serializeMessages(Message[] msgs) {
MessageJsonWriter writer = new MessageJsonWriter();
return JsonUtils.toJsonObjectArray(msgs, writer);
}
/**
 * Emits only the fields that are set. Holders are tested with hasValue and references are tested
 * against null. The extensions object is written only when it has at least one entry.
 */
static void writeMessage(Message msg, HashMap fields) {
if (msg.getPayload().hasValue())
MapUtil.asMap(fields).put("clientId", JsonUtils.toJsonIdentifier(msg.getPayload()));
if (msg.getTimestamp().hasValue())
MapUtil.asMap(fields).put("timestamp", MessageCodec.serializeTimestamp(msg.getTimestamp()));
if (msg.getFilter() != null)
MapUtil.asMap(fields).put("advice", MessageCodec.serializeTransports(msg.getFilter()));
// Binding targets are written only for Bind and Unbind frames. Any other frame type drops them
// even when they are set.
if (msg.getTargets() != null && (Asn1Cast.equalsNullSafe(msg.getType(), FrameType.Bind) || Asn1Cast.equalsNullSafe(msg.getType(), FrameType.Unbind)))
MapUtil.asMap(fields).put("binding", MessageCodec.serializeKeyValues(msg.getTargets()));
if (msg.getTopic() != null)
MapUtil.asMap(fields).put("channel", JsonUtils.quote(msg.getTopic()));
if (msg.getProperties().hasValue())
MapUtil.asMap(fields).put("connectionType", MessageCodec.serializeConnectionType(msg.getProperties().getValue()));
if (msg.getDataJson() != null)
MapUtil.asMap(fields).put("data", JsonUtils.identity(msg.getDataJson()));
if (msg.getError() != null)
MapUtil.asMap(fields).put("error", JsonUtils.quote(msg.getError()));
if (msg.getExtensions().size() > 0)
MapUtil.asMap(fields).put("", MessageCodec.serializeExtensions(msg.getExtensions()));
if (msg.getClientName() != null)
MapUtil.asMap(fields).put("", JsonUtils.quote(msg.getClientName()));
if (msg.getMinimumVersion() != null)
MapUtil.asMap(fields).put("minimumVersion", JsonUtils.quote(msg.getMinimumVersion()));
// Subscription specs are likewise written only for Subscribe and Unsubscribe frames.
if (msg.getTopicSpecs() != null && (Asn1Cast.equalsNullSafe(msg.getType(), FrameType.Subscribe) || Asn1Cast.equalsNullSafe(msg.getType(), FrameType.Unsubscribe)))
MapUtil.asMap(fields).put("subscription", JsonUtils.quoteStringArray(msg.getTopicSpecs()));
// A false flag is omitted rather than written as false, and the parser reads a missing flag back
// as false.
if (msg.isSuccessful())
MapUtil.asMap(fields).put("successful", JsonUtils.toJsonBoolean(new BooleanValue(msg.isSuccessful())));
if (msg.getRules() != null)
MapUtil.asMap(fields).put("supportedConnectionTypes", MessageCodec.serializeConnectionTypes(msg.getRules()));
if (msg.getLocalName() != null)
MapUtil.asMap(fields).put("version", JsonUtils.quote(msg.getLocalName()));
}
public static String serializeResponse(NotifyMessage msg) {
ResponseWriter writer = new ResponseWriter();
return JsonUtils.toJsonObject(msg, writer);
}
public static String serializeResponses(NotifyMessage[] msgs) {
ResponseWriter writer = new ResponseWriter();
return JsonUtils.toJsonObjectArray(msgs, writer);
}
/**
 * Writes the response fields under the same rules as writeMessage: null or empty values are
 * skipped, and successful appears only when true.
 */
static void writeResponse(NotifyMessage msg, HashMap fields) {
if (msg.getError() != null)
MapUtil.asMap(fields).put("error", JsonUtils.quote(msg.getError()));
if (msg.isSuccessful())
MapUtil.asMap(fields).put("successful", JsonUtils.toJsonBoolean(new BooleanValue(msg.isSuccessful())));
if (msg.getTimestamp().hasValue())
MapUtil.asMap(fields).put("timestamp", MessageCodec.serializeTimestamp(msg.getTimestamp()));
if (msg.getExtensions().size() > 0)
MapUtil.asMap(fields).put("", MessageCodec.serializeExtensions(msg.getExtensions()));
if (msg.getDataJson() != null)
MapUtil.asMap(fields).put("data", JsonUtils.identity(msg.getDataJson()));
}
public static String serializeClientStatus(Envelope active) {
ClientStatusWriter writer = new ClientStatusWriter();
return JsonUtils.toJsonObject(active, writer);
}
static void writeClientStatus(Envelope active, HashMap fields) {
// The client id is written only when its holder has a value, and boundRecords only when the map is
// non-null.
if (active.getMeta().hasValue())
MapUtil.asMap(fields).put("clientId", JsonUtils.toJsonIdentifier(active.getMeta()));
if (active.getHeaders() != null)
MapUtil.asMap(fields).put("boundRecords", MessageCodec.serializeMap(active.getHeaders()));
}
public static String serializeChannelMessage(ChannelMessage msg) {
PublicationMapWriter writer = new PublicationMapWriter();
return JsonUtils.toJsonObject(msg, writer);
}
public static String serializeChannelMessages(ChannelMessage[] msgs) {
PublicationMapRecorder writer = new PublicationMapRecorder();
return JsonUtils.toJsonObjectArray(msgs, writer);
}
static void writeChannelMessage(ChannelMessage msg, HashMap fields) {
if (msg.getChannel() != null)
MapUtil.asMap(fields).put("channel", JsonUtils.quote(msg.getChannel()));
if (msg.getError() != null)
MapUtil.asMap(fields).put("error", JsonUtils.quote(msg.getError()));
if (msg.isSuccessful())
MapUtil.asMap(fields).put("successful", JsonUtils.toJsonBoolean(new BooleanValue(msg.isSuccessful())));
if (msg.getTimestamp().hasValue())
MapUtil.asMap(fields).put("timestamp", MessageCodec.serializeTimestamp(msg.getTimestamp()));
if (msg.getExtensions().size() > 0)
MapUtil.asMap(fields).put("", MessageCodec.serializeExtensions(msg.getExtensions()));
if (msg.getDataJson() != null)
MapUtil.asMap(fields).put("data", JsonUtils.identity(msg.getDataJson()));
}
public static String serializeHandshake(MessageHeaders handshake) {
NotificationMapWriter writer = new NotificationMapWriter();
return JsonUtils.toJsonObject(handshake, writer);
}
static void writeHandshake(MessageHeaders handshake, HashMap fields) {
if (handshake.getMessageId().hasValue())
MapUtil.asMap(fields).put("clientId", JsonUtils.toJsonIdentifier(handshake.getMessageId()));
if (handshake.getHeaders() != null)
MapUtil.asMap(fields).put("boundRecords", MessageCodec.serializeMap(handshake.getHeaders()));
}
/**
 * The inverse of parseReconnectAdvice for its three values, returned as a quoted JSON string.
 */
public static String serializeReconnectAdvice(HandshakeMode advice) {
String value = null;
HandshakeMode current = advice;
do {
if (current == HandshakeMode.Retry)
value = "retry";
else
if (current == HandshakeMode.Handshake)
value = "handshake";
else
if (current == HandshakeMode.None)
value = "none";
} while(false);
return JsonUtils.quote(value);
}
public static String serializeKeyValue(JsonProperty kv) {
ChannelMapWriter writer = new ChannelMapWriter();
return JsonUtils.toJsonObject(kv, writer);
}
public static String serializeKeyValues(JsonProperty[] kvs) {
ChannelMapRecorder writer = new ChannelMapRecorder();
return JsonUtils.toJsonObjectArray(kvs, writer);
}
/**
 * The key is written when non-null, private only when true, and the value as its raw JSON.
 */
static void writeKeyValue(JsonProperty keyValue, HashMap fields) {
if (keyValue.getKey() != null)
MapUtil.asMap(fields).put("key", JsonUtils.quote(keyValue.getKey()));
if (keyValue.getEnabled())
MapUtil.asMap(fields).put("private", JsonUtils.toJsonBoolean(new BooleanValue(keyValue.getEnabled())));
if (keyValue.getValue3() != null)
MapUtil.asMap(fields).put("value", JsonUtils.identity(keyValue.getValue3()));
}
public static String serializeClientIds(ClientInfo client) {
MessageMapWriter writer = new MessageMapWriter();
return JsonUtils.toJsonObject(client, writer);
}
public static String serializeClientIdsList(ClientInfo[] clients) {
MessageMapRecorder writer = new MessageMapRecorder();
return JsonUtils.toJsonObjectArray(clients, writer);
}
static void writeClientIds(ClientInfo client, HashMap fields) {
// The client id is always written, unlike the other writers, because it is held as a plain value
// and not as an optional holder.
MapUtil.asMap(fields).put("clientId", JsonUtils.toJsonIdentifier(new JsonIdentifier(client.getClientId())));
if (client.getBoundRecords() != null)
MapUtil.asMap(fields).put("boundRecords", MessageCodec.serializeMap(client.getBoundRecords()));
}
public static String serializeChannelTag(ChannelTag channel) {
PresenceMapWriter writer = new PresenceMapWriter();
return JsonUtils.toJsonObject(channel, writer);
}
public static String serializeChannelTags(ChannelTag[] channels) {
PresenceMapRecorder writer = new PresenceMapRecorder();
return JsonUtils.toJsonObjectArray(channels, writer);
}
static void writeChannelTag(ChannelTag channel, HashMap fields) {
// The channel is always written, even when null, while the tag is optional.
MapUtil.asMap(fields).put("channel", JsonUtils.quote(channel.getChannel()));
if (channel.getTag() != null)
MapUtil.asMap(fields).put("tag", JsonUtils.quote(channel.getTag()));
}
/**
 * Each date field is zero-padded to a minimum width: four digits for the year and two for the
 * rest. For example, year 987 becomes 0987 and minute 5 becomes 05. Longer values are never cut.
 * With no value, null is passed to quote.
 */
static String serializeTimestamp(DateValue s) {
String value = null;
if (s.hasValue()) {
String y = IntegerFormatter.format(Integer.valueOf(DateUtil.getYear(s.getValue())));
String m = IntegerFormatter.format(Integer.valueOf(DateUtil.getMonth(s.getValue())));
String day = IntegerFormatter.format(Integer.valueOf(DateUtil.getDay(s.getValue())));
String hour = IntegerFormatter.format(Integer.valueOf(DateUtil.getHour(s.getValue())));
String min = IntegerFormatter.format(Integer.valueOf(DateUtil.getMinute(s.getValue())));
String sec = IntegerFormatter.format(Integer.valueOf(DateUtil.getSecond(s.getValue())));
while(Messages.length(y) < 4)
y = Messages.concat("0", y);
while(Messages.length(m) < 2)
m = Messages.concat("0", m);
while(Messages.length(day) < 2)
day = Messages.concat("0", day);
while(Messages.length(hour) < 2)
hour = Messages.concat("0", hour);
while(Messages.length(min) < 2)
min = Messages.concat("0", min);
while(Messages.length(sec) < 2)
sec = Messages.concat("0", sec);
value = Messages.format("", new Object[]{y, m, day, hour, min, sec});
}
return JsonUtils.quote(value);
}
public MessageCodec() {
}
/**
 * The unchecked cast to T lets a checked Throwable escape without a throws clause. At the call
 * site T is inferred as RuntimeException, and the throw of the return value satisfies the
 * compiler's check that the method does not fall off its end.
 */
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
throw (T) t;
}
}
