package app.layout;

import codec.binary.ArrayCopy;
import codec.binary.AttributeMap;
import codec.binary.ByteArrays;
import codec.binary.DecodeCallback;
import codec.binary.MapUtil;
import java.util.HashMap;

/** Class containing information about an individual captured frame of audio. */
public class AudioFrame extends AttributeMap
{
    /** Create a frame with optional location and length. */
    public AudioFrame(byte[] data, int offset, int length)
    {
        // A new frame is not ready and not silent, and its timestamp stays -1 until it is set.
        setData(data);

        setOffset(offset);

        setLength(length);

        setReady(false);

        setSilent(false);

        setTimestamp(-1);
    }

    /** Create a frame with optional location and length. */
    public AudioFrame(byte[] data)
    {
        // This covers the whole array, starting at offset 0.
        this(data, 0, ByteArrays.length(data));
    }

    /** Write a float[] as a PCM LittleEndian byte[]. */
    public static void writeFloats(float[] value, int sourceIndex, int length, byte[] dest, int destIndex)
    {
        // Each float takes 4 bytes, so dest needs destIndex + length * 4 bytes. For example, 3
        // floats fill 12 bytes.
        for (int idx = sourceIndex; idx < sourceIndex + length; idx++)
        {
            LittleEndian.writeFloat(value[idx], dest, destIndex);
            destIndex += 4;
        }
    }

    /** Write a float[] as a PCM LittleEndian byte[]. */
    public static byte[] encodeFloats(float[] value, int location, int length)
    {
        // The buffer holds 4 bytes per float.
        byte[] retVal = new byte[length * 4];
        writeFloats(value, location, length, retVal, 0);
        return retVal;
    }

    /** Write a float[] as a PCM LittleEndian byte[]. */
    public static byte[] encodeFloats(float[] value)
    {
        return encodeFloats(value, 0, ByteArrays.length(value));
    }

    /** Write a PCM LittleEndian byte[] from a short[]. */
    public static void writeShorts(short[] value, int sourceIndex, int length, byte[] dest, int destIndex)
    {
        // Each short takes 2 bytes, so dest needs destIndex + length * 2 bytes.
        for (int idx = sourceIndex; idx < sourceIndex + length; idx++)
        {
            LittleEndian.writeShort(value[idx], dest, destIndex);
            destIndex += 2;
        }
    }

    /** Write a PCM LittleEndian byte[] from a short[]. */
    public static byte[] encodeShorts(short[] value, int location, int length)
    {
        byte[] retVal = new byte[length * 2];
        writeShorts(value, location, length, retVal, 0);
        return retVal;
    }

    /** Write a PCM LittleEndian byte[] from a short[]. */
    public static byte[] encodeShorts(short[] value)
    {
        return encodeShorts(value, 0, ByteArrays.length(value));
    }

    /**
     * Get a slice of the current frame.
     * 
     * @param location
     *        Where to get a slice from.
     * @param length
     *        Length of the slice.
     */
    public AudioFrame slice(int location, int length)
    {
        // The slice shares this frame's data array, so writes through either frame are visible in
        // both. Ready, silent, timestamp, sub-frames and cache are not carried over.
        return create(getData(), location, length);
    }

    /** Duplicate the frame. */
    public AudioFrame copy()
    {
        // Like slice, this shares the data array rather than copying the bytes.
        return create(getData(), getOffset(), getLength());
    }

    /**
     * Create a new (possibly sub-) frame from the given data.
     * 
     * @param data
     *        Data of the frame.
     * @param offset
     *        Index in the data where the frame starts.
     * @param length
     *        Length of the frame's data.
     */
    public AudioFrame create(byte[] data, int offset, int length)
    {
        return new AudioFrame(data, offset, length);
    }

    /**
     * Duplicate each individual sample of audio. Assumes format is 16-bit LittleEndian mono PCM.
     * 
     * @return true if anything was duplicated, otherwise false.
     */
    public boolean duplicateSamples()
    {
        // On success the frame points at a new buffer twice as long, starting at offset 0. For
        // example, samples [A, B] in 4 bytes become [A, A, B, B] in 8 bytes. An odd length returns
        // false and leaves the frame untouched.
        byte[] theBytes = getData();
        int location = getOffset();
        int length = getLength();

        byte[] destBytes = new byte[getLength() * 2];
        int destLoc = 0;
        int finalLength = ByteArrays.length(destBytes);

        // Sample data can't be a fractional # of bytes.
        if (length % 2 == 0)
        {
            for (int idx = location; idx < location + length; idx += 2)
            {
                // idx = index into sample data
                // destLoc = index into double-length bytes (two sources for each sample.)

                // Get the next sample.
                short sample = LittleEndian.readShort(theBytes, idx);
                // Copy it once, then again in the destination array.
                LittleEndian.writeShort(sample, destBytes, destLoc);
                destLoc += 2;
                LittleEndian.writeShort(sample, destBytes, destLoc);
                destLoc += 2;
            }

            setData(destBytes);
            setOffset(0);
            setLength(finalLength);

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Mix stereo data down to mono. Assumes format is 16-bit LittleEndian stereo PCM.
     * 
     * @return true if anything was mixed, otherwise false.
     */
    public boolean downmix()
    {
        byte[] theBytes = getData();
        int location = getOffset();
        int length = getLength();

        // The downmix is done in place in the same buffer, starting at the frame offset. Each step
        // writes 2 bytes but reads 4, so writes never overtake unread input.
        byte[] destBytes = getData();
        int destLoc = getOffset();
        int finalLength = getLength() / 2;

        // Sample data can't be a fractional # of bytes.
        if (length % 4 == 0)
        {
            for (int idx = location; idx < location + length; idx += 4)
            {
                short sample1 = LittleEndian.readShort(theBytes, idx);
                short sample2 = LittleEndian.readShort(theBytes, idx + 2);
                // Mix the two samples and write the result.
                int combined = (sample1 + sample2) / 2;
                LittleEndian.writeShort((short)combined, destBytes, destLoc);
                destLoc += 2;
            }

            setLength(finalLength);
            return true;
        }
        else
        {
            return false;
        }
    }

    /** Encoded data cached per encoder. */
    private HashMap cache = new HashMap();

    /**
     * Get data frames that are ready for transmission by a given encoder.
     * 
     * @param encoder
     *        Encoder to execute over the frame.
     * @return Data frames that have been encoded.
     */
    public byte[][] resolve(AudioCodec encoder)
    {
        byte[][] retval = (byte[][])null;

        DecodeCallback outTemp = new DecodeCallback(retval);
        // getInto reports whether the key was present, separately from the value it fills.
        boolean temp = MapUtil.getInto(cache, encoder.describe(), outTemp);
        retval = (byte[][])outTemp.getValue();
        if (!temp)
        {
            retval = encoder.frameAudio(this);
            // Null results are not cached, so a failed encode is tried again on the next call.
            if (retval != null)
            {
                MapUtil.asMap(cache).put(encoder.describe(), retval);
            }
        }

        return retval;
    }

    /** Convert a short to a float value. */
    public static float shortToFloat(short value)
    {
        // For short input the result is already in [-1, 1). For example, -32768 maps to -1.0 and
        // 32767 maps to about 0.99997.
        float temp = (float)value / 32768.0f;

        // Clamp to max (normal) float values.
        if (temp > 1.0f)
        {
            temp = 1.0f;
        }
        if (temp < -1.0f)
        {
            temp = -1.0f;
        }

        return temp;
    }

    /** Get a float[] from a PCM LittleEndian byte[]. */
    public static float[] bytesToFloats(byte[] data, int location, int length)
    {
        // length should be a multiple of 4. Each float is read from 4 consecutive bytes.
        float[] temp = new float[length / 4];
        readFloats(data, location, length, temp, 0);
        return temp;
    }

    /** Get a float[] from a PCM LittleEndian byte[]. */
    public static float[] bytesToFloats(byte[] data)
    {
        return bytesToFloats(data, 0, ByteArrays.length(data));
    }

    /** Read floats from a PCM LittleEndian byte[]. */
    public static void readFloats(byte[] data, int location, int length, float[] dest, int destIndex)
    {
        for (int idx = location; idx < location + length; idx += 4)
        {
            dest[destIndex++] = LittleEndian.readFloat(data, idx);
        }
    }

    /** Get a float[] from a PCM short[]. */
    public static float[] shortsToFloats(short[] data, int location, int length)
    {
        float[] temp = new float[length];
        convertShorts(data, location, length, temp, 0);
        return temp;
    }

    /** Get a float[] from a PCM short[]. */
    public static void convertShorts(short[] data, int location, int length, float[] dest, int destLoc)
    {
        for (int idx = location; idx < location + length; idx++)
        {
            dest[destLoc++] = shortToFloat(data[idx]);
        }
    }

    /** Get a float[] from a PCM short[]. */
    public static float[] shortsToFloats(short[] data)
    {
        return shortsToFloats(data, 0, ByteArrays.length(data));
    }

    /** Get the raw audio data buffer. */
    public byte[] getData()
    {
        return data;
    }

    private byte[] data;

    /** Whether the frame is marked ready. */
    public boolean isReady()
    {
        return ready;
    }

    private boolean ready;

    /**
     * Look up the encoder output that goes with this frame.
     * 
     * @param format
     *        Format of the frame.
     * @return Any cached data. Otherwise, null.
     */
    byte[][] lookup(String format)
    {
        byte[][] retval = (byte[][])null;
        DecodeCallback outTemp = new DecodeCallback(retval);
        boolean temp = MapUtil.getInto(cache, format, outTemp);
        retval = (byte[][])outTemp.getValue();

        // A missing format gives null rather than whatever the callback holds.
        if (!temp)
        {
            retval = (byte[][])null;
        }

        return retval;
    }

    /** Offset in the buffer to the current audio data. */
    public int getOffset()
    {
        return offset;
    }

    private int offset;

    /** Length of the current audio data. */
    public int getLength()
    {
        return length;
    }

    private int length;

    /** Timestamp of the frame. */
    public long getTimestamp()
    {
        return timestamp;
    }

    private long timestamp;

    /** Return the first sub-frame, if there is one. */
    public AudioFrame getFirstSubFrame()
    {
        // A null array and an empty array both give null.
        if (getSubFrames() == null || ByteArrays.length(getSubFrames()) == 0)
        {
            return null;
        }
        else
        {
            return getSubFrames()[0];
        }
    }

    /** Any sub-frames which represent this frame. */
    public AudioFrame[] getSubFrames()
    {
        return subFrames;
    }

    private AudioFrame[] subFrames;

    /** If true, the audio data in the frame is silence. */
    public boolean isSilent()
    {
        return silent;
    }

    private boolean silent;

    /** Overwrite the audio data with silence. */
    public void mute()
    {
        // The zero bytes are written into the shared data array, so any slice or copy over the
        // same range also goes silent.
        ArrayCopy.fill(getData(), getOffset(), getLength(), 0);
    }

    public void setData(byte[] value)
    {
        data = value;
    }

    public void setReady(boolean value)
    {
        ready = value;
    }

    public void setOffset(int value)
    {
        offset = value;
    }

    public void setLength(int value)
    {
        length = value;
    }

    public void setTimestamp(long value)
    {
        timestamp = value;
    }

    public void setSubFrame(AudioFrame value)
    {
        // Null clears the sub-frames. Otherwise they become a one-element array.
        if (value == null)
        {
            setSubFrames((AudioFrame[])null);
        }
        else
        {
            setSubFrames(new AudioFrame[]{value});
        }
    }

    public void setSubFrames(AudioFrame[] value)
    {
        subFrames = value;
    }

    public void setSilent(boolean value)
    {
        silent = value;
    }

    public static short floatToShort(float fValue)
    {
        // For example, 0.5 becomes 16384, and 1.0 becomes 32768 before being clamped to 32767.
        float temp = fValue * 32768.0f;

        // Clamp to max and min short values.
        if (temp > 32767.0f)
        {
            temp = 32767.0f;
        }
        if (temp < -32768.0f)
        {
            temp = -32768.0f;
        }

        // Don't need to check for float NaNs, since they will come through as 0 here.
        return (short)temp;
    }

    /** Get a short[] from a PCM LittleEndian byte[]. */
    public static short[] bytesToShorts(byte[] data)
    {
        return bytesToShorts(data, 0, ByteArrays.length(data));
    }

    /** Read shorts from a PCM LittleEndian byte[]. */
    public static void readShortsInto(byte[] data, int location, int length, short[] dest, int destIndex)
    {
        for (int idx = location; idx < location + length; idx += 2)
        {
            dest[destIndex++] = LittleEndian.readShort(data, idx);
        }
    }

    /** Get a short[] from a PCM LittleEndian byte[]. */
    public static short[] bytesToShorts(byte[] data, int location, int length)
    {
        // One short is produced per 2 bytes, so length should be even.
        short[] temp = new short[length / 2];
        readShortsInto(data, location, length, temp, 0);
        return temp;
    }

    /** Convert a float[] to a short[]. */
    public static short[] floatsToShorts(float[] data, int location, int length)
    {
        short[] temp = new short[length];
        writeFloatsAsShorts(data, location, length, temp, 0);
        return temp;
    }

    public static short[] floatsToShorts(float[] data)
    {
        return floatsToShorts(data, 0, ByteArrays.length(data));
    }

    public static void writeFloatsAsShorts(float[] values, int location, int length, short[] dest, int destLoc)
    {
        for (int idx = location; idx < location + length; idx++)
        {
            dest[destLoc++] = floatToShort(values[idx]);
        }
    }

    @Override
    public Object clone()
    {
        // The clone shares the data array through copy().
        return copy();
    }
}
