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
}
