/*
 * Names the SCTP chunk type numbers that Chunk.parse and Controller compare against. The values
 * from DATA (0) to COOKIE ACK (11) follow the SCTP numbering.
 */
package net.oblerex;

/**
 * SCTP chunk type numbers.
 */
class ChunkTypes
{
    /**
     * The ABORT chunk (6): a flag (T bit) and a list of error causes.
     */
    static int parameterList()
    {
        return 6;
    }

    /**
     * The PAD chunk (0x84, RFC 4820).
     */
    static int paddingType()
    {
        return 0x84;
    }

    static int data() { return 0; }

    static int init() { return 1; }

    static int initAck() { return 2; }

    static int sack() { return 3; }

    static int cookieEcho() { return 10; }

    static int cookieAck() { return 11; }
}
