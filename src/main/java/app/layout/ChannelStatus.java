/*
 * ChannelState.setStatus is how a channel moves between these three values.
 */
package app.layout;

/**
 * State of one data channel in ReliableChannelManager: closed until a DCEP open is sent (requested)
 * or received (open), open once acknowledged.
 */
enum ChannelStatus {
    Closed,
    Requested,
    Open
}
