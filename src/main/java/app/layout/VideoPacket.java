/*
 * Adds a codec and the encoded bytes to the frame args, so one object holds the source, the raw
 * frame and its encoded form together. Every field is a plain holder with no checks or copying.
 */
package app.layout;

/**
 * A video frame encoded for a remote peer, the video counterpart of DecodeRequest: the source, the
 * raw frame, the names, the codec and the encoded bytes.
 */
public class VideoPacket extends VideoFrameArgs
{
    private FrameCodec codec;
    private byte[] data;

    public FrameCodec getCodec()
    {
        return codec;
    }

    public void setCodec(FrameCodec value)
    {
        codec = value;
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] value)
    {
        data = value;
    }
}
