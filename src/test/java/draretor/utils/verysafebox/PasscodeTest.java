/*
 * Both tests cover the lock screen's code handling through ActivityOpening, each opening it
 * through openLock, which waits out the roughly 1300 ms opening delay. On a first launch,
 * createCode shows that a mismatched confirmation sends the user back to creating the code. The
 * stored form of the code differs from the code itself, yet checkPassword still accepts it. The
 * backup dialog's negative button goes straight to main; its positive button opens a mail chooser
 * containing the code and waits for its result. On a later launch, a wrong code keeps the lock
 * open and the right code opens main.
 */
package draretor.utils.verysafebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

    private static ActivityOpening openLock() {
        ActivityOpening activity = Robolectric.buildActivity(ActivityOpening.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        return activity;
    }

    /** Creates 1234 after one mismatched confirmation and leaves the backup dialog open. */
    private static ActivityOpening createCode() {
        ActivityOpening activity = openLock();
        App.dial(activity, "1234");
        assertEquals(activity.getString(R.string.hint_confirm_pw), App.text(activity, R.id.hint));
        // A mismatch restarts from the creation step with a wrong-code hint, rather than asking
        // for the confirmation again.
        App.dial(activity, "1235");
        assertEquals(activity.getString(R.string.hint_create_pw), App.text(activity, R.id.hint));
        assertEquals(activity.getString(R.string.hint_pw_wrong), App.text(activity, R.id.hint2));
        App.dial(activity, "1234");
        // The first 1234 is entered again, and this second one confirms it.
        App.dial(activity, "1234");
        return activity;
    }

    private static void assertStarts(Activity from, Class<?> target) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), started.getComponent().getClassName());
        // The lock finishes as it starts the next screen, so Back cannot return to it.
        assertTrue(from.isFinishing());
    }

    @Test
    public void firstLaunchCreatesTheCodeAndOffersItsBackup() {
        ActivityOpening activity = createCode();
        String stored = activity.getSharedPreferences("safebox", Context.MODE_PRIVATE).getString("passw", null);
        // The preference "passw" in "safebox" holds something other than the plain code.
        assertNotEquals("1234", stored);
        assertTrue(new PasswAdapter(activity).checkPassword("1234"));

        AlertDialog backup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.msg_pw_done), shadowOf(backup).getMessage().toString());
        backup.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertStarts(activity, ActivityMain.class);

        // Clearing the preferences makes the next opening ask for a new code again.
        activity.getSharedPreferences("safebox", Context.MODE_PRIVATE).edit().clear().commit();
        activity = createCode();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser is started for a result and wraps the mail intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("1234"));
        // The lock stays open until the chooser returns.
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertStarts(activity, ActivityMain.class);
    }

    @Test
    public void laterLaunchUnlocksOnlyWithTheStoredCode() {
        // A code stored beforehand makes this a later launch that asks for that code.
        new PasswAdapter(RuntimeEnvironment.getApplication()).setPassword(App.CODE);
        ActivityOpening activity = openLock();
        assertEquals(activity.getString(R.string.hint_pw), App.text(activity, R.id.hint));

        App.dial(activity, "0852");
        assertEquals(activity.getString(R.string.hint_pw_wrong), App.text(activity, R.id.hint2));
        // A wrong code starts nothing and leaves the lock open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        App.dial(activity, App.CODE);
        assertStarts(activity, ActivityMain.class);
    }
}
