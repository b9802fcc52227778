package draretor.utils.verysafebox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import kankan.wheel.widget.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Runs the app as a person and the phone do: through its lock, its screens and its files. */
final class App {

    static final String CODE = "2580";
    static final int PNG_SIZE = 400;

    /** Starts the app with a stored code and a mounted storage, unlocks it and returns the home screen. */
    static ActivityMain unlock() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new PasswAdapter(RuntimeEnvironment.getApplication()).setPassword(CODE);
        ActivityOpening lock = Robolectric.buildActivity(ActivityOpening.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        dial(lock, CODE);
        return follow(lock);
    }

    /** Starts the activity that the given one started last, as Android would. */
    static <T extends Activity> T follow(Activity from) {
        return App.<T>start(from).get();
    }

    /** As follow, keeping the controller that takes the activity through its later lifecycle. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> start(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps each wheel on to its digit of the code, then presses Done. */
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

    /** The width of the bitmap that a grid cell's image shows, or -1 when it shows none. */
    static int thumbnailWidth(GridView grid, int pos) {
        Drawable image = ((ImageView) grid.getChildAt(pos).findViewById(R.id.image)).getDrawable();
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getWidth() : -1;
    }

    /** Writes a real PNG image, PNG_SIZE pixels square. */
    static void png(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(PNG_SIZE, PNG_SIZE, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper until the condition holds, while background work finishes. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }
}
