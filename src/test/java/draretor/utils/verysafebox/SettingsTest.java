/*
 * Drives the settings screen under Robolectric and checks what each flow leaves in storage. Every
 * test gets its own ActivitySettings, reached by tapping the setting button on the main activity.
 * Each tap is followed by idling the main looper. The code-reset and tips flows are then checked
 * against a fresh PasswAdapter on the same context, so they prove what was persisted and not just
 * what the screen shows.
 */
package draretor.utils.verysafebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit builds a new instance for each test method, so this initializer gives every test a
     * settings activity of its own.
     */
    private final ActivitySettings settings = openSettings();

    private static ActivitySettings openSettings() {
        ActivityMain main = App.unlock();
        // The click only asks for the settings screen; App.follow is what hands back the
        // ActivitySettings used by the tests.
        main.findViewById(R.id.setting).performClick();
        return App.follow(main);
    }

    private void click(int id) {
        settings.findViewById(id).performClick();
        // Runs work the click posted to the main looper, so the asserts see the screen it leads
        // to.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resetTakesTheCurrentCodeThenANewOneTwice() {
        click(R.id.section_reset_pw);
        assertEquals(settings.getString(R.string.hint_pw), App.text(settings, R.id.hint));
        App.dial(settings, "1111");
        // A wrong current code leaves the first hint in place and shows the error in hint2.
        assertEquals(settings.getString(R.string.hint_pw_wrong), App.text(settings, R.id.hint2));
        App.dial(settings, App.CODE);
        assertEquals(settings.getString(R.string.hint_create_pw), App.text(settings, R.id.hint));
        App.dial(settings, "4321");
        assertEquals(settings.getString(R.string.hint_confirm_pw), App.text(settings, R.id.hint));
        App.dial(settings, "4322");
        // A confirmation that differs from the new code is refused with the same error hint.
        assertEquals(settings.getString(R.string.hint_pw_wrong), App.text(settings, R.id.hint2));
        // After the refused confirmation the new code is entered and confirmed again, so 4321 is
        // dialled twice.
        App.dial(settings, "4321");
        App.dial(settings, "4321");
        // The reset section being found again means the flow ended back on the settings list.
        assertNotNull(settings.findViewById(R.id.section_reset_pw));

        PasswAdapter stored = new PasswAdapter(settings);
        assertTrue(stored.checkPassword("4321"));
        assertFalse(stored.checkPassword(App.CODE));
    }

    @Test
    public void tipsAreStoredOnDoneOnly() {
        click(R.id.section_tips);
        ((EditText) settings.findViewById(R.id.input)).setText("the year we met");
        // Only the done button writes the typed tip to storage.
        click(R.id.done);
        assertEquals("the year we met", new PasswAdapter(settings).getPasswordTips());

        click(R.id.section_tips);
        EditText input = (EditText) settings.findViewById(R.id.input);
        // Reopening the section fills the input with the stored tip.
        assertEquals("the year we met", input.getText().toString());
        input.setText("changed");
        click(R.id.btn_back);
        // Back from the tips section returns to the settings list without saving "changed".
        assertNotNull(settings.findViewById(R.id.section_tips));
        assertEquals("the year we met", new PasswAdapter(settings).getPasswordTips());
    }

    @Test
    public void backClosesTheSettings() {
        click(R.id.btn_back);
        assertTrue(settings.isFinishing());
    }
}
