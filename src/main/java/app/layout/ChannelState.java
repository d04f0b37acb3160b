/*
 * Per-channel record kept by ReliableChannelManager. The id is fixed, while the status changes as
 * the open handshake proceeds. The unique id and the ordering come from the matcher, so two states
 * that share a matcher report the same ones.
 */
package app.layout;

import java.util.ArrayList;

/**
 * One data channel of a ReliableChannelManager: its SCTP stream id, its state, its matcher, and
 * the PendingMessages queued while it is closed.
 */
class ChannelState {
    private final int id;
    private ChannelStatus status;
    private final ByteMatcher matcher;
    /**
     * Raw list of PendingMessage; setPendingMessages stores the caller's list itself, not a copy.
     */
    private ArrayList pendingMessages = new ArrayList(); // ArrayList<PendingMessage>

    ChannelState(int id, ChannelStatus status, ByteMatcher matcher) {
        this.id = id;
        this.status = status;
        this.matcher = matcher;
    }

    int getId() { return id; }
    String getUniqueId() { return matcher.getUniqueId(); }
    ChannelStatus getStatus() { return status; }
    void setStatus(ChannelStatus value) { status = value; }
    ByteMatcher getMatcher() { return matcher; }
    ArrayList getPendingMessages() { return pendingMessages; }
    void setPendingMessages(ArrayList value) { pendingMessages = value; }
    boolean isOrdered() { return matcher.isOrdered(); }
}
