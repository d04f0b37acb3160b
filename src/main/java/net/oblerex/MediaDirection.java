package net.oblerex;

/**
 * The direction a media stream flows in (the SDP sendrecv, sendonly, recvonly and inactive
 * attributes).
 */
enum MediaDirection
{
    SendReceive,
    SendOnly,
    ReceiveOnly,
    Inactive
}
