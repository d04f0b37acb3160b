package app.json;

import codec.binary.Guid;
import codec.binary.LazyValue;
import java.util.HashMap;

/**
 * A client id with the records the client has bound (key to JsonProperty).
 */
public class ClientIds extends LazyValue {
  private Guid clientId;
  private HashMap boundRecords;

  public ClientIds() {
  }

  public ClientIds(Guid clientId, HashMap boundRecords) {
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

  public static ClientIds parse(String json) {
    return MessageCodec.parseClientIds(json);
  }

  public static ClientIds[] parseArray(String json) {
    return MessageCodec.parseClientIdsList(json);
  }

  public String toJson() {
    return MessageCodec.serializeClientIds(this);
  }

  public static String toJson(ClientIds[] clients) {
    return MessageCodec.serializeClientIdsList(clients);
  }
}
