/*
 * Collects the settings for one request: headers, messages, four callbacks, a state object, the
 * timeout and the tag. Every instance is built through the public constructor, which chains to the
 * private one. As a result, the timeout always starts at 15000 before the headers are set. The
 * later accessors only rename existing members, and the tail adds a sender and a synchronous flag.
 */
package app.json;

import java.util.HashMap;
import codec.binary.AttributeMap;
import codec.binary.Callback2;

public class RequestOptions extends AttributeMap {

  private HashMap headers;
  private Message[] messages;
  private Callback2 onSuccess;
  private Callback2 onError;
  private Callback2 onComplete;
  private Callback2 onCancel;
  private Object state;
  private int timeout;
  private String tag;

  public HashMap getHeaders() {
    return headers;
  }
  
  /**
   * Returns true only when every message has a present fm.dbin flag, that flag is false, and the
   * message holds data. A message whose flag is missing or true fails the check. An empty array
   * returns true.
   */
  public boolean isComplete() {
    for (Message v : getMessages()) {
      if (!v.getDataBinary().isPresent() || v.getDataBinary().getValue() || !v.hasData()) {
        return false;
      }
    }
    return true;
  }
  
  public Message[] getMessages() {
    return messages;
  }
  
  public Callback2 getOnSuccess() {
    return onSuccess;
  }
  
  public Callback2 getOnError() {
    return onError;
  }
  
  public Callback2 getOnComplete() {
    return onComplete;
  }
  
  public Callback2 getOnCancel() {
    return onCancel;
  }
  
  public Object getState() {
    return state;
  }
  
  public int getTimeout() {
    return timeout;
  }
  public String getTag() {
    return tag;
  }
  /**
   * Private, so that every instance goes through the map constructor and picks up the default
   * timeout.
   */
  private RequestOptions() {
    setTimeout(15000);
  }
  public RequestOptions(HashMap map) {
    this();
    setHeaders(map);
  }
  public void setHeaders(HashMap headers) {
    this.headers = headers;
  }
  
  public void setMessages(Message[] messages) {
    this.messages = messages;
  }
  
  public void setOnSuccess(Callback2 onSuccess) {
    this.onSuccess = onSuccess;
  }
  
  public void setOnError(Callback2 onError) {
    this.onError = onError;
  }
  
  public void setOnComplete(Callback2 onComplete) {
    this.onComplete = onComplete;
  }
  
  public void setOnCancel(Callback2 onCancel) {
    this.onCancel = onCancel;
  }
  
  public void setState(Object state) {
    this.state = state;
  }
  
  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }
  
  public void setTag(String tag) {
    this.tag = tag;
  }

  // The names the transfer code uses: the url is the tag, the created/received hooks are the
  // cancel/complete callbacks, the HTTP ones the error/success callbacks, and isBinary is
  // isComplete.
  private Object sender;
  private boolean synchronous;

  public String getUrl() {
    return getTag();
  }

  public Object getSender() {
    return sender;
  }

  public void setSender(Object sender) {
    this.sender = sender;
  }

  public boolean getSynchronous() {
    return synchronous;
  }

  public void setSynchronous(boolean synchronous) {
    this.synchronous = synchronous;
  }

  public boolean isBinary() {
    return isComplete();
  }

  public Callback2 getOnRequestCreated() {
    return getOnCancel();
  }

  public Callback2 getOnResponseReceived() {
    return getOnComplete();
  }

  public Callback2 getOnHttpRequestCreated() {
    return getOnError();
  }

  public Callback2 getOnHttpResponseReceived() {
    return getOnSuccess();
  }
}
