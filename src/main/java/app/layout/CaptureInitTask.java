/*
 * Builds the camera driver for a CameraCapturer, whose constructor runs this task through
 * DefaultProviders.runOnMainThread. It takes the first TextureView it can get: from the
 * per-capturer factory, then from the static default factory, and otherwise a new view. It then
 * stores a CameraDriver built on that view in the owner's capturer field.
 */
package app.layout;

import android.content.Context;
import android.view.TextureView;
import app.camera.CameraDriver;
import app.camera.CameraType;
import codec.binary.ClientFactory;
import codec.binary.Log;

/** Creates the capture driver of a CameraCapturer. */
class CaptureInitTask implements Runnable
{
    final CameraCapturer owner;

    final ClientFactory factory;

    final Context appContext;

    final ScaleMode cameraType;

    CaptureInitTask(CameraCapturer owner, ClientFactory factory, Context appContext, ScaleMode cameraType)
    {
        this.owner = owner;

        this.factory = factory;

        this.appContext = appContext;

        this.cameraType = cameraType;
    }

    @Override
    public void run()
    {
        // Any failure is only logged. The owner's capturer then stays null, and getSettings
        // returns null.
        try
        {
            // Create (or get) a capture view.
            TextureView view = null;
            // Try to create a custom view.
            if (view == null && factory != null)
            {
                // The factory's result is cast to TextureView. A different type throws, and the
                // catch below handles it.
                view = (TextureView)factory.create(appContext);
            }
            // Try the default factory.
            if (view == null && CameraCapturer.getDefaultFactory() != null)
            {
                view = (TextureView)CameraCapturer.getDefaultFactory().create(appContext);
            }
            // Create our own view.
            if (view == null)
            {
                // Uses the application context for the fallback view.
                view = new TextureView(appContext.getApplicationContext());
            }
            // Make the instance.
            owner.capturer = new CameraDriver(appContext, CameraType.fromValue(cameraType.getValue()), view);
        }
        catch (Exception err)
        {
            Log.warn("Could not create Android video capturer.", err);
        }
    }
}
