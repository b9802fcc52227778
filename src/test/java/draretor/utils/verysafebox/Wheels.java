package draretor.utils.verysafebox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;

/** Dials a code on the lock's wheels as a person does, tapping each wheel on to its digit, then presses Done. */
final class Wheels {

    static void dial(Activity activity, String code) {
        int[] wheels = {R.id.passw_1, R.id.passw_2, R.id.passw_3, R.id.passw_4};
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = (WheelView) activity.findViewById(wheels[i]);
            for (int taps = 0; taps < 10 && wheel.getCurrentItem() != code.charAt(i) - '0'; taps++) {
                wheel.performClick();
            }
        }
        activity.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
