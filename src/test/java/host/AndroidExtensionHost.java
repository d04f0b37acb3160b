// Stand-in for the app runtime on Android: runs host.ExtensionHost inside Robolectric, with an activity.
package host;

import android.app.Activity;

import com.adobe.fre.FREContext;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * {@code AndroidExtensionHost <extension class> <context id>}: the same as ExtensionHost (same input and
 * output), but inside Robolectric's Android (the SDK of robolectric.properties), and the contexts'
 * getActivity() gives a started activity, as on a device.
 */
public class AndroidExtensionHost {
    public static void main(String[] args) {
        // The sandbox loads its own copy of this class: the arguments cross over as a property.
        System.setProperty("host.args", String.join("\n", args));
        Result result = new JUnitCore().run(Run.class);
        if (!result.wasSuccessful()) {
            System.err.println(result.getFailures().get(0).getTrace());
            System.exit(1);
        }
    }

    /** The host's run, as a Robolectric test. */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void host() throws Exception {
            FREContext.setHostActivity(Robolectric.buildActivity(Activity.class).setup().get());
            ExtensionHost.main(System.getProperty("host.args").split("\n"));
        }
    }
}
