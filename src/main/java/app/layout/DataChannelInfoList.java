/*
 * Holds a DataChannelInfo array by reference, exactly as given.
 */
package app.layout;

class DataChannelInfoList {
    private DataChannelInfo[] channels;

    public DataChannelInfo[] getChannels() {
        return this.channels;
    }

    public void setChannels(DataChannelInfo[] infos) {
        this.channels = infos;
    }
}
