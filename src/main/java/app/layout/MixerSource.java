/*
 * Queues one mixer source's audio in a ring of five FrameSlots: offer converts each incoming frame
 * to the output rate and channels and copies it into the next write slot, and pollBuffer drains
 * the slots in the same circular order.
 */
package app.layout;

import codec.binary.ArrayCopy;
import codec.binary.ByteArrays;

class MixerSource {

    private FrameSlot[] slots;
    private int readIndex, writeIndex;
    private int sampleRate, channels, outRate, outChannels;
    private AudioResampler resampler;

    public MixerSource(int sampleRate, int channels, int outRate, int outChannels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.outRate = outRate;
        this.outChannels = outChannels;
        if (sampleRate != outRate)
            resampler = new AudioResampler(sampleRate,outRate);
        slots = new FrameSlot[5];
        for (int i = 0; i < ByteArrays.length(slots); i++)
            slots[i] = new FrameSlot();
    }

    /**
     * Returns channels.
     * @return channels.
     */
    public int getChannels() {
        return channels;
    }

    /**
     * Returns sampleRate.
     * @return sampleRate.
     */
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Returns outChannels.
     * @return outChannels.
     */
    public int getOutChannels() {
        return outChannels;
    }
    
    /**
     * Returns outRate.
     * @return outRate.
     */
    public int getOutRate() {
        return outRate;
    }

    public byte[] pollBuffer() {
        FrameSlot slot = slots[readIndex];
        byte[] result = slot.take();
        readIndex++;
        // The read index advances even when the slot was empty, so a null result still moves on to
        // the next slot; after slot 4 it wraps to 0.
        if (readIndex == ByteArrays.length(slots))
            readIndex = 0;
        return result;
    }

    public boolean offer(AudioFrame buffer) {
        if (!AudioResampler.convert(buffer, resampler, channels, outChannels))
            return false;
        // Each slot keeps only its latest array, so a writer more than five frames ahead of the
        // reader overwrites unread audio.
        slots[writeIndex].put(ArrayCopy.copyOfRange(buffer.getData(), buffer.getOffset(), buffer.getLength()));
        writeIndex++;
        if (writeIndex == ByteArrays.length(slots))
            writeIndex = 0;
        return true;
    }
}
