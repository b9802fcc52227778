/*
 * The first test starts through the launcher intent and checks that the lock wheels exist and that
 * the create-code hint appears only after the roughly 1300 ms opening delay. The second test stops
 * the activity before that delay runs out and checks that the lock still shows once it comes back.
 * Both tests set the static GlobalApplication.mFirstLaunch themselves before building the
 * activity, so the opening runs as a first launch.
 */
package draretor.utils.verysafebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    /** Starts the app as Android does, through its launcher intent. */
    @Test
    @SuppressWarnings("unchecked")
    public void appStartsToTheLockScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest, so this test checks that the manifest's
        // launcher activity opens to the lock.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        GlobalApplication.mFirstLaunch = true;
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Before the delay has passed, there is no hint view yet.
        assertNull(activity.findViewById(R.id.hint));

        // Advancing the main looper's clock by 1300 ms runs the delayed switch to the lock screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        for (int id : new int[] {R.id.passw_1, R.id.passw_2, R.id.passw_3, R.id.passw_4}) {
            assertTrue(activity.findViewById(id) instanceof WheelView);
        }
        assertEquals(activity.getString(R.string.hint_create_pw),
                ((TextView) activity.findViewById(R.id.hint)).getText().toString());
    }

    /** Leaving during the first launch's delay and coming back still shows the lock. */
    @Test
    public void lockShowsAfterLeavingDuringTheFirstDelay() {
        GlobalApplication.mFirstLaunch = true;
        ActivityController<ActivityOpening> opening = Robolectric.buildActivity(ActivityOpening.class).setup();
        // Pausing, saving state and stopping is what Android does when the user leaves the app.
        opening.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        // While the activity is stopped, the delay passing alone does not show the lock.
        assertNull(opening.get().findViewById(R.id.hint));

        // Coming back needs another delay of the same length before the hint shows.
        opening.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(opening.get().getString(R.string.hint_create_pw), App.text(opening.get(), R.id.hint));
    }
}
