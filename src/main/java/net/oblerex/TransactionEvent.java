/*
 * Holds the conference and the link that sent a message. The setters are package-private, so
 * subclasses outside net.oblerex can read these fields but never set them. Both stay null until
 * set.
 */
package net.oblerex;

import codec.binary.AttributeMap;

/**
 * Base of the events a sent SCTP message reports (success, error, timeout): the conference and the
 * link that sent it, and a copy of the listener's values.
 */
public abstract class TransactionEvent extends AttributeMap {
  private Conference sender;
  private MediaTrack transaction;

  public Conference getSender() {
    return sender;
  }

  public MediaTrack getTransaction() {
    return transaction;
  }

  void setSender(Conference value) {
    this.sender = value;
  }

  void setTransaction(MediaTrack value) {
    this.transaction = value;
  }
}
