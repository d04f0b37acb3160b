/*
 * Carries one raised frame to frame listeners. VideoSource.process builds a fresh instance per
 * frame, sets the source to itself, the input to the frame and the names as given, and then
 * invokes its listeners with it.
 */
package app.layout;

/**
 * A frame raised by a VideoSource, with the source and the format names it carries (the video
 * counterpart of EncodeRequest).
 */
public class VideoFrameArgs
{
    private VideoSource format;
    private VideoFrame input;
    /**
     * Null for frames that came through raiseFrame or process(frame), since both pass null names.
     */
    private String[] names;

    public VideoSource getFormat()
    {
        return format;
    }

    public void setFormat(VideoSource value)
    {
        format = value;
    }

    public VideoFrame getInput()
    {
        return input;
    }

    public void setInput(VideoFrame value)
    {
        input = value;
    }

    public String[] getNames()
    {
        return names;
    }

    public void setNames(String[] value)
    {
        names = value;
    }
}
