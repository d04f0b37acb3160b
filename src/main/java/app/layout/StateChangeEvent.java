/*
 * A mutable pair filled by whoever raises the event. Neither field is checked, and state is an
 * Object, so readers cast it to Boolean.
 */
package app.layout;

/** Change in a video source's state: capture turned on or off. */
public class StateChangeEvent
{
    private VideoSource source;
    private Object state;

    /** The source whose state changed. */
    public VideoSource getSource()
    {
        return source;
    }

    public void setSource(VideoSource value)
    {
        source = value;
    }

    /** The new state (Boolean: whether the source is capturing). */
    public Object getState()
    {
        return state;
    }

    public void setState(Object value)
    {
        state = value;
    }
}
