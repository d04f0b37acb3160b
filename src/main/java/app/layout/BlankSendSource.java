package app.layout;

/** Video source without a device; it never produces frames. */
public class BlankSendSource extends VideoSource
{
}
