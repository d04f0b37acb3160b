/*
 * Holds a connected flag, a header map and an array of PendingCall entries. The flag starts false,
 * and the map and array start null until their setters are called.
 */
package app.json;

import java.util.HashMap;

class PendingState {

  private boolean connected;
  private HashMap headers;
  private PendingCall[] pending;

  public PendingState() {
  }

  public boolean isConnected() {
    return connected;
  }
  public HashMap getHeaders() {
    return headers;
  }

  public PendingCall[] getPending() {
    return pending;
  }

  public void setConnected(boolean connected) {
    this.connected = connected;
  }

  public void setHeaders(HashMap headers) {
    this.headers = headers;
  }

  public void setPending(PendingCall[] pending) {
    this.pending = pending;
  }
}
