package draretor.utils.verysafebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    /** Starts the app as Android does, through its launcher intent. */
    @Test
    @SuppressWarnings("unchecked")
    public void appStartsToTheLockScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        GlobalApplication.mFirstLaunch = true;
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertNull(activity.findViewById(R.id.hint));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        for (int id : new int[] {R.id.passw_1, R.id.passw_2, R.id.passw_3, R.id.passw_4}) {
            assertTrue(activity.findViewById(id) instanceof WheelView);
        }
        assertEquals(activity.getString(R.string.hint_create_pw),
                ((TextView) activity.findViewById(R.id.hint)).getText().toString());
    }
}
