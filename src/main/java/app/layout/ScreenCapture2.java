/*
 * Captures an Android View as a stream of video frames. start launches a daemon TaskRunner whose
 * callback runs captureLoop, which draws the view into a bitmap, scales it to fit the target size
 * and raises it as a frame; it repeats until stop clears the running flag. The CaptureBridge, when
 * present, is attached to the channel on initialize and detached on destroy. It receives each
 * preview bitmap, which getPreview then returns. The mute and hidden-preview settings each swap in
 * black output on their own.
 */
package app.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import codec.binary.Log;
import codec.binary.TaskRunner;

public class ScreenCapture2 extends VideoSource {
    // Properties.
    private View view;
    public View getView() { return view; }
    public void setView(View value) { view = value; }

    /**
     * Null only when passed to the four-argument constructor; every use below checks for null
     * first.
     */
    private CaptureBridge source;

    public ScreenCapture2(View view) {
        this(view, new CaptureBridge());
    }

    public ScreenCapture2(View view, Context context) {
        this(view, new CaptureBridge(context));
    }

    public ScreenCapture2(View view, Context context, ScaleMode scaleMode) {
        this(view, new CaptureBridge(context, scaleMode));
    }

    public ScreenCapture2(View view, CaptureBridge source) {
        super();
        this.view = view;
        this.source = source;
    }

    @Override
    public void initialize(ChannelSession channelManager) {
        // The bridge gets the channel's settings and listener through the ChannelSubscriber
        // wrapper.
        if (source != null) { source.attach(new ChannelSubscriber(this, channelManager)); }
    }

    @Override
    public void destroy() {
        if (source != null) { source.detach(); }
    }

    @Override
    public boolean start() {
        // Set before the thread starts, so captureLoop's first check sees true; each call starts
        // another capture thread, whether or not one is already running.
        running = true;
        TaskRunner taskRunner = new TaskRunner(new CaptureCallback2(this));
        taskRunner.setDaemon(true);
        taskRunner.start();

        return true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public String getLabel() {
        return view.toString();
    }

    @Override
    public Object getPreview() {
        if (source != null) { return source.getPreview(); }
        return null;
    }

    @Override
    public String[] getDeviceNames() {
        // The view is exposed as a single device named by its label, which matches the fixed index
        // 0 returned below.
        String[] nameArray = { getLabel() };
        return nameArray;
    }

    @Override
    public int getDeviceIndex() {
        return 0;
    }

    @Override
    public int getDefaultDeviceNumber() {
        return 0;
    }

    /**
     * volatile so a stop call from another thread is seen at the loop's next check; the frame in
     * progress still completes.
     */
    private volatile boolean running;

    void captureLoop(TaskRunner state) {
        while (running) {
            // Read once per pass so a setView call takes effect on the next frame rather than
            // partway through one.
            View view = this.view;

            // Get current size of view.
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();

            // An unmeasured or zero-size view produces no frame, but the loop still sleeps and
            // tries again.
            if (width > 0 && height > 0) {
                // Build the view's drawing cache.
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();

                // Figure out the dimensions of the output.
                float widthScale = (float)getTargetWidth() / width;
                float heightScale = (float)getTargetHeight() / height;

                // The smaller scale fits the view inside the target and keeps its aspect ratio.
                // Example: a 1000x1000 view with a 333x480 target gives scales 0.333 and 0.48, so
                // the output is 333x333, and the even rounding below makes it 332x332.
                float minScale = widthScale < heightScale ? widthScale : heightScale;
                int outputWidth = (int)(width * minScale);
                int outputHeight = (int)(height * minScale);

                // Round down to even dimensions.
                while (outputWidth % 2 != 0) { outputWidth--; }
                while (outputHeight % 2 != 0) { outputHeight--; }

                Bitmap sourceBitmap = null;

                // A hidden preview gets a black bitmap.
                if (isPreviewHidden()) {
                    sourceBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas background = new Canvas(sourceBitmap);
                    background.drawColor(Color.BLACK);
                }

                // Stays null only when the output is muted and the preview is hidden; in that case
                // the muted branch uses no bitmap and the preview gets the black sourceBitmap, so
                // null is never dereferenced.
                Bitmap bitmap = null;

                // Draw the view unless both the output and the preview are blacked out.
                if (!isMuted() || !isPreviewHidden()) {
                    // Render the view to a bitmap.
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint();
                    canvas.drawBitmap(bitmap, 0, bitmap.getHeight(), paint);
                    view.draw(canvas);
                }

                try {
                    // A muted output sends a black frame, otherwise the scaled view.
                    VideoFrame frame;
                    // Muting replaces only the outgoing frame; the rendered bitmap can still feed
                    // the preview.
                    if (isMuted()) {
                        frame = VideoFrame.createBlack(outputWidth, outputHeight);
                    }
                    else {
                        Bitmap outputBitmap = Bitmap.createScaledBitmap(bitmap, outputWidth, outputHeight, false);
                        frame = BitmapConverter.bitmapToFrame(outputBitmap);
                    }

                    // The preview gets the unscaled render, not the scaled output bitmap, or the
                    // black bitmap when the preview is hidden.
                    if (source != null) {
                        // Pass the preview bitmap to the bridge.
                        source.updatePreview(isPreviewHidden() ? sourceBitmap : bitmap);
                    }

                    // Raise the frame.
                    raiseFrame(frame);
                }
                catch (Exception e) {
                    // A failure on one frame is logged, and the loop goes on to the next pass.
                    Log.errorWithCause("Could not raise screen image.", e);
                }
            }

            // Integer division gives the pause in milliseconds, e.g. 1000 / 30 = 33 ms. Any
            // exception here, including one from a zero rate, is ignored and the loop continues.
            try {
                // Sleep until the thread should wake up to send the next frame.
                TaskRunner.sleep(1000 / getFrameRate());
            }
            catch (Exception ex) {}
        }
    }
}
