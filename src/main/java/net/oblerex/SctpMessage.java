/*
 * Gives the send path the two things it reads from a queued message: its numeric code and the
 * Handle that carries it.
 */
package net.oblerex;

/**
 * An SCTP message as the transport sends it: the stream id (code) and the message handle, whose
 * payload type is the SCTP payload protocol id. TransactionListener adds the link's callbacks.
 */
interface SctpMessage
{
    int getCode();

    Handle getServer();
}
