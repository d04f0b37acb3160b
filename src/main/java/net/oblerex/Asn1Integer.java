/*
 * Keeps an integer element as its raw content bytes and converts them to and from a long.
 * setLongValue stores the narrowest two's-complement encoding from encodeLong2, and getLongValue
 * sign-extends the stored bytes back to eight. A null or unset value falls back to one shared zero
 * byte.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.BooleanHolder;
import codec.binary.IntHolder;

class Asn1Integer extends BerElement {

    public Asn1Integer() {
    }

    public Asn1Integer(byte[] bytes) {
        this.setBytes(bytes);
    }

    private static byte[] zeroBytes = new byte[1];
    private byte[] value;

    /**
     * For {0xFF, 0x38} the high bit is set, so six 255 bytes are padded in front and the long read
     * is -200; an empty array fails on bytes[0].
     */
    private static long decodeLong(byte[] bytes) {
        // sign extension: pad with 255 when the high bit of the first byte is set, else with 0
        int pad = (bytes[0] & 0x80) == 0x80 ? 255 : 0;
        bytes = BerElement.padLeft(bytes, 8, pad);
        return ArrayCopy.readUnsignedLong(bytes, 0);
    }

    /**
     * For 300, which is past -128..127 but within the short range, typeLength is 2 and the
     * eight-byte form is trimmed to two bytes.
     */
    private static byte[] encodeLong2(long value) {
        int typeLength;

        // smallest width (1, 2, 4 or 8 bytes) that holds the value
        if (value <= Integer.MAX_VALUE && value >= Integer.MIN_VALUE) {
            if (value <= Short.MAX_VALUE && value >= Short.MIN_VALUE) {
                if (value <= Byte.MAX_VALUE && value >= Byte.MIN_VALUE) {
                    typeLength = 1;
                }
                else {
                    typeLength = 2;
                }
            }
            else {
                typeLength = 4;
            }
        }
        else {
            typeLength = 8;
        }

        byte[] result = ArrayCopy.toBytes2(value);
        result = BerElement.copyTrimmed(result, typeLength, typeLength);
        return result;
    }

    public static Asn1Integer fromLong(long value) {
        Asn1Integer result = new Asn1Integer();
        result.setLongValue(value);
        return result;
    }

    @Override
    public byte[] getContentBytes() {
        return this.getBytes();
    }

    public long getLongValue() {
        byte[] bytes = this.getBytes();
        return Asn1Integer.decodeLong(bytes);
    }

    /**
     * The header is fixed whatever value is stored: primitive, definite length, tag class 2, tag
     * number 0.
     */
    @Override
    public void parseHeader(IntHolder tagClass, IntHolder tagNumber, BooleanHolder constructed, BooleanHolder indefinite) {
        tagClass.setValue(2);
        tagNumber.setValue(0);
        constructed.setValue(false);
        indefinite.setValue(false);
    }

    /**
     * Returns the stored array itself, so changing it changes this value.
     */
    public byte[] getBytes() {
        return (this.value != null) ? this.value : Asn1Integer.zeroBytes;
    }

    public static Asn1Integer fromBytes(byte[] value) {
        return new Asn1Integer(value);
    }

    public void setLongValue(long value) {
        byte[] bytes = Asn1Integer.encodeLong2(value);
        this.setBytes(bytes);
    }

    public void setBytes(byte[] value) {
        this.value = (value != null) ? value : Asn1Integer.zeroBytes;
    }
}
