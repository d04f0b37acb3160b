/*
 * Checks the SCTP chunk and TLV parameter codecs. An ABORT with three causes round-trips to fixed
 * bytes, and parameters pad to four bytes. Unknown types keep their type and skip bit, malformed
 * lengths make parse return null with the used count at 0, padding chunks need a multiple-of-4
 * size, and TSN helpers wrap modulo 2^32. Parse methods report the bytes they consumed through an
 * IntHolder, which callers read to step to the next item.
 */
package net.oblerex;

import static org.junit.Assert.*;

import codec.binary.ArrayCopy;
import codec.binary.IntHolder;
import org.junit.Test;

/** SCTP chunks, parameters and error causes: encode, parse, lengths, padding and TSN wrap. */
public class SctpChunkTest {
    @Test
    public void abortChunkWithCausesRoundTrip() {
        // The chunk parsed here is wrapped unchanged as a cause in the ABORT.
        Chunk inner = Chunk.parse(ArrayCopy.fromHex("4003000501000000"), 0, new IntHolder());
        ParameterListChunk abort = new ParameterListChunk(true, new TlvParameter[] {
            new NoUserDataCause(0xFFFFFFFEL), new UnknownChunk(inner), new SupportedTypesParameter(new int[] {5})});
        byte[] bytes = abort.toBytes();
        // ABORT, T bit, length 4 + 8 + 12 + 8; the unknown chunk keeps its type, flags and padding.
        assertEquals("0601002000090008fffffffe0006000c4003000501000000000c000600050000", ArrayCopy.toHex(bytes));

        IntHolder used = new IntHolder();
        ParameterListChunk back = (ParameterListChunk) Chunk.parse(bytes, 0, used);
        // 32 bytes used: the 4-byte header plus causes of 8, 12 and 8 bytes.
        assertEquals(32, used.getValue());
        assertTrue(back.isFlagged());
        assertEquals(3, back.getParams().length);
        assertEquals(9, back.getParams()[0].getType());
        assertTrue(back.getParams()[2] instanceof SupportedTypesParameter);
        // Re-encoding the parsed chunk gives the same bytes, so parse keeps each cause's type and
        // padding.
        assertArrayEquals(bytes, back.toBytes());
    }

    @Test
    public void parametersKeepTypeAndPadToFourBytes() {
        // A 5-byte state cookie: length 9, 3 padding bytes, 12 bytes used.
        byte[] cookie = new StateCookieParameter(new byte[] {1, 2, 3, 4, 5}).toBytes();
        assertEquals("000700090102030405000000", ArrayCopy.toHex(cookie));
        IntHolder used = new IntHolder();
        StateCookieParameter parsed = (StateCookieParameter) TlvParameter.parse(cookie, 0, used);
        // 12 bytes used: a 4-byte header, 5 cookie bytes and 3 padding bytes.
        assertEquals(12, used.getValue());
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, parsed.getRawCookie());

        // An unknown type 0x4001 is kept with its type; its upper bits mark it skippable.
        TlvParameter unknown = TlvParameter.parse(ArrayCopy.fromHex("00004001000600aa0000"), 2, used);
        assertEquals(0x4001, unknown.getType());
        assertTrue(unknown.isSkippable());
        assertEquals(8, used.getValue());
        // toBytes writes the unknown parameter back with its original type and the padding.
        assertEquals("4001000600aa0000", ArrayCopy.toHex(unknown.toBytes()));

        // A signed cookie carries six 32-bit fields and a 20-byte HMAC.
        assertEquals(44, new Cookie(1, 2, 3, 4, 5, 6, new byte[10]).toBytes().length);
    }

    @Test
    public void badLengthsAreRejected() {
        // used starts at 7, so the assertion below shows that a failed parse resets it to 0.
        IntHolder used = new IntHolder(7);
        // The parameter claims 16 bytes but only 6 follow.
        assertNull(TlvParameter.parse(ArrayCopy.fromHex("4001001000aa"), 0, used));
        assertEquals(0, used.getValue());
        // An ABORT whose only cause is truncated.
        assertNull(Chunk.parse(ArrayCopy.fromHex("0600000c40010010"), 0, used));
        assertEquals(0, used.getValue());
        // A chunk length below its 4-byte header.
        assertNull(Chunk.parse(ArrayCopy.fromHex("40000002"), 0, used));
        try {
            new PaddingChunk(6);
            fail("a padding chunk must be a multiple of 4 bytes");
        } catch (Exception expected) {
        }
        // A padding chunk of 8 bytes parses back to a PaddingChunk that writes the same 8 bytes.
        assertEquals("8400000800000000", ArrayCopy.toHex(((PaddingChunk) Chunk.parse(new PaddingChunk(8).toBytes(), 0, used)).toBytes()));
    }

    @Test
    public void tsnWraps() {
        // Adding one to 2^32 - 1 wraps to 0, and stepping back from 0 gives 2^32 - 1.
        assertEquals(0, SctpUtil.nextTsn(4294967295L));
        assertEquals(4294967295L, SctpUtil.previousTsn(0));
        // (5 - 4000000000) mod 2^32 = 294967301, which is below 2^31, so 5 counts as later and
        // compareTsn returns 1; with the arguments swapped it returns 2.
        assertEquals(1, SctpUtil.compareTsn(5, 4000000000L));
        assertEquals(2, SctpUtil.compareTsn(4000000000L, 5));
    }
}
