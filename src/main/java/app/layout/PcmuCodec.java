/*
 * Only the mu-law bit mapping; framing comes from G711Codec.
 */
package app.layout;

/**
 * G.711 mu-law (PCMU): each 16-bit sample becomes one byte, 20 ms to a frame.
 */
public class PcmuCodec extends G711Codec {

    @Override
    byte encodeSample(short sample) {
        return encode(sample);
    }

    @Override
    short decodeSample(byte code) {
        return decode(code);
    }

    /** Mu-law encodes one sample (bias 0x84, clipped at 32635). */
    static byte encode(short sample) {
        int value = sample;
        // The arithmetic shift makes sign 0x80 for any negative sample and 0 otherwise.
        int sign = (value >> 8) & 0x80;
        if (sign != 0) {
            value = -value;
        }
        // -32768 negates to 32768; the clip keeps value + 0x84 at most 32767.
        if (value > 32635) {
            value = 32635;
        }
        value += 0x84;
        // Example: 1000 + 0x84 = 1132, whose top bit 1024 gives exponent 3 and mantissa (1132 >>
        // 6) & 0x0F = 1. The byte is ~0x31 = 0xCE, which decodes to ((1 << 3) + 0x84) << 3 - 0x84
        // = 988.
        int exponent = 7;
        for (int mask = 0x4000; (value & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (value >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    /** Mu-law decodes one byte. */
    static short decode(byte code) {
        int value = ~code & 0xFF;
        int exponent = (value >> 4) & 0x07;
        int sample = ((((value & 0x0F) << 3) + 0x84) << exponent) - 0x84;
        return (short) ((value & 0x80) != 0 ? -sample : sample);
    }

}
