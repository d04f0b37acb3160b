/*
 * Runs on the capture thread started by AudioCaptureProvider. While the owner's capturing2 flag
 * stays true, it reads PCM from the owner's line into one reused buffer, converts the sample rate
 * or channel count of each chunk when needed, and passes it to the owner's process method. The
 * flag is checked only before each read, so stopDevice takes effect after the current read
 * returns.
 */
package app.layout;

import codec.binary.Log;

class CaptureLoop implements Runnable {
    byte[] buffer;
    final int bufferSize;
    final boolean convert;
    final AudioResampler targetFormat;
    final int channels;
    final AudioCaptureProvider owner;

    CaptureLoop(AudioCaptureProvider owner, int bufferSize, boolean convert,
            AudioResampler targetFormat, int channels) {
        this.owner = owner;
        this.bufferSize = bufferSize;
        this.convert = convert;
        this.targetFormat = targetFormat;
        this.channels = channels;
        // Sized by the owner to 100 ms of audio at the opened format, and reused for every read.
        buffer = new byte[bufferSize];
    }

    @Override
    public void run() {
        // Get audio data until signaled to stop
        while (owner.capturing2) {
            // Input audio at source sampling rate
            int read = owner.line.read(buffer, 0, buffer.length);

            if (read > 0) {
                AudioFrame capturedFrame = new AudioFrame(buffer, 0, read);

                // Convert to the output sample rate and channel count
                if (convert || targetFormat != null) {
                    try {
                        AudioResampler.resample(capturedFrame, targetFormat,
                                this.channels, owner.getChannels());
                    } catch (Exception e) {
                        Log.error("Could not resample/convert captured audio.");
                        // A chunk that fails conversion is logged and dropped rather than passed
                        // on in its source format.
                        continue;
                    }
                }
                owner.process(capturedFrame);
            }
        }
    }

}
