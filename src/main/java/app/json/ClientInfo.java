/*
 * Pairs a client's Guid with the map of records it has bound, and converts single instances or
 * arrays to and from JSON through MessageCodec.
 */
package app.json;

import codec.binary.Guid;
import codec.binary.LazyValue;
import java.util.HashMap;

/**
 * A client as others see it (the client-info JSON: clientId and boundRecords): its id and the
 * records it has bound (key to JsonProperty).
 */
public class ClientInfo extends LazyValue {
  private Guid clientId;
  /**
   * A raw map: nothing here checks that the keys and values have the types the class comment
   * names, so callers must keep to them.
   */
  private HashMap boundRecords;

  /**
   * Leaves both fields null and does not call setLoading, unlike the two-argument constructor,
   * whose setters do.
   */
  public ClientInfo() {
  }

  public ClientInfo(Guid clientId, HashMap boundRecords) {
    setClientId(clientId);
    setBoundRecords(boundRecords);
  }

  public Guid getClientId() {
    return clientId;
  }

  public HashMap getBoundRecords() {
    return boundRecords;
  }

  public void setClientId(Guid clientId) {
    this.clientId = clientId;
    super.setLoading(true);
  }

  public void setBoundRecords(HashMap boundRecords) {
    this.boundRecords = boundRecords;
    super.setLoading(true);
  }

  /**
   * The id under its other name.
   */
  public Guid getId() {
    return getClientId();
  }

  public static ClientInfo fromJson(String json) {
    return MessageCodec.parseClientIds(json);
  }

  public static ClientInfo[] fromJsonArray(String json) {
    return MessageCodec.parseClientIdsList(json);
  }

  public String toJson() {
    return MessageCodec.serializeClientIds(this);
  }

  /**
   * The static form of toJson; the instance method passes this to the same serializer.
   */
  public static String toJson(ClientInfo client) {
    return MessageCodec.serializeClientIds(client);
  }

  public static String toJson(ClientInfo[] clients) {
    return MessageCodec.serializeClientIdsList(clients);
  }
}
