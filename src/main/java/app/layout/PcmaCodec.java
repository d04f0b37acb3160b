/*
 * Only the A-law bit mapping; framing comes from G711Codec.
 */
package app.layout;

/**
 * G.711 A-law (PCMA): each 16-bit sample becomes one byte, 20 ms to a frame.
 */
public class PcmaCodec extends G711Codec {

    @Override
    byte encodeSample(short sample) {
        return encode(sample);
    }

    @Override
    short decodeSample(byte code) {
        return decode(code);
    }

    /** A-law encodes one sample (13-bit magnitude, even bits inverted with 0x55). */
    static byte encode(short sample) {
        // Example: 1000 >> 3 = 125 falls in exponent 2 (64 to 127), so the mantissa is (125 >> 2)
        // & 0x0F = 15 and the byte is (0x80 | 0x20 | 0x0F) ^ 0x55 = 0xFA.
        int value = sample >> 3;
        int sign = 0x80;
        if (value < 0) {
            sign = 0;
            // Taking -value - 1 maps -32768 >> 3 = -4096 to 4095, which fits in 13 bits.
            value = -value - 1;
        }
        int exponent = 0;
        while (exponent < 7 && value >= (0x20 << exponent)) {
            exponent++;
        }
        int mantissa = exponent == 0 ? (value >> 1) : (value >> exponent) & 0x0F;
        return (byte) ((sign | (exponent << 4) | mantissa) ^ 0x55);
    }

    /** A-law decodes one byte. */
    static short decode(byte code) {
        int value = (code ^ 0x55) & 0xFF;
        int exponent = (value >> 4) & 0x07;
        int mantissa = value & 0x0F;
        // Decoding 0xFA gives ((15 << 4) + 0x108) << 1 = 1008, close to the 1000 encoded.
        int sample = exponent == 0 ? (mantissa << 4) + 8 : ((mantissa << 4) + 0x108) << (exponent - 1);
        return (short) ((value & 0x80) != 0 ? sample : -sample);
    }

}
