/*
 * Copies a ChannelSession's settings and listener onto itself when built, and keeps references to
 * the session and the owning ScreenCapture2.
 */
package app.layout;

class ChannelSubscriber extends FrameHolder {
    final ScreenCapture2 owner;
    final ChannelSession channel;

    ChannelSubscriber(ScreenCapture2 ref, ChannelSession channelManager) {
        owner = ref;
        channel = channelManager;
        setSettings(channel.getSettings());
        setListener(channel.getListener());
    }
}
