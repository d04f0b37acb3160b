/*
 * A single callback method, with the new state passed as a raw int.
 */
package net.oblerex;

/**
 * Told when the protocol state of a TransmissionControlBlock changes.
 */
interface TcbListener
{
    void onProtocolState(TransmissionControlBlock tcb, int state);
}
