/*
 * Holds one static short, defaultVersion, which starts at 1 and is not final.
 */
package app.layout;

class ChannelConstants
{
    public static short defaultVersion = 1;

    public ChannelConstants()
    {
    }
}
