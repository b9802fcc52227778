/*
 * Both tests drive the notes screen as a user would, through an app that App.unlock has unlocked,
 * opening it from main's document cell. The first test adds two notes, edits one, deletes the
 * other after a confirm dialog, then leaves and reopens to check that only the saved edit remains.
 * The second test checks that an edit that has not been saved outlives a pause, save-state, stop
 * and restart. The list loads in the background, so title checks go through App.waitFor, and
 * clicks idle the main looper so that their effects have run.
 */
package draretor.utils.verysafebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * The field initializer runs for each test instance, so each test starts from a freshly
     * unlocked app.
     */
    private final ActivityMain main = App.unlock();

    private ActivityNotes openNotes() {
        main.findViewById(R.id.cell_doc).performClick();
        return App.follow(main);
    }

    private static void click(ActivityNotes notes, int id) {
        notes.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void write(ActivityNotes notes, String title, String content) {
        ((EditText) notes.findViewById(R.id.note_title)).setText(title);
        ((EditText) notes.findViewById(R.id.note)).setText(content);
        // Done saves the note and returns to the list.
        click(notes, R.id.btn_done);
    }

    private static void open(ActivityNotes notes, int pos) {
        ((ListView) notes.findViewById(R.id.list)).performItemClick(null, pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The titles that the list shows now; its view is made anew each time it comes back. */
    private static String titles(ActivityNotes notes) {
        // The titles are read from the list's attached rows, in the order shown.
        ListView list = (ListView) notes.findViewById(R.id.list);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.append(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText()).append(';');
        }
        return titles.toString();
    }

    @Test
    public void notesAreAddedEditedAndDeleted() throws Exception {
        ActivityNotes notes = openNotes();
        click(notes, R.id.add);
        // With an empty title, the list shows the first line of the content, "Shopping", as the
        // expected titles confirm.
        write(notes, "", "Shopping\nmilk");
        click(notes, R.id.add);
        write(notes, "Pin", "1234");
        // Notes are listed in the order they were created.
        App.waitFor(() -> titles(notes).equals("Shopping;Pin;"));

        open(notes, 0);
        assertEquals("Shopping\nmilk", ((EditText) notes.findViewById(R.id.note)).getText().toString());
        write(notes, "Shopping", "Shopping\nmilk\neggs");
        open(notes, 1);
        // Delete asks first; the dialog's message is checked, and its positive button confirms.
        click(notes, R.id.delete);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(notes.getString(R.string.msg_delete_note), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        App.waitFor(() -> titles(notes).equals("Shopping;"));
        // Back from the list finishes the notes activity.
        click(notes, R.id.btn_back);
        assertTrue(notes.isFinishing());

        ActivityNotes again = openNotes();
        // A new notes activity reads back what was saved, so the edit has persisted.
        App.waitFor(() -> titles(again).equals("Shopping;"));
        open(again, 0);
        assertEquals("Shopping\nmilk\neggs", ((EditText) again.findViewById(R.id.note)).getText().toString());
        // Back from an open note returns to the list instead of finishing.
        click(again, R.id.btn_back);
        assertTrue(again.findViewById(R.id.list).isShown());
    }

    /** An edit that is not yet saved stays when the user leaves the app and comes back. */
    @Test
    public void unsavedEditsSurviveLeavingTheApp() throws Exception {
        main.findViewById(R.id.cell_doc).performClick();
        // App.start keeps the controller so that the test can drive the lifecycle below.
        ActivityController<ActivityNotes> controller = App.start(main);
        ActivityNotes notes = controller.get();
        click(notes, R.id.add);
        write(notes, "Pin", "1234");
        App.waitFor(() -> titles(notes).equals("Pin;"));
        open(notes, 0);
        ((EditText) notes.findViewById(R.id.note)).setText("5678");

        // Leaving the app and coming back, with state saved in between.
        controller.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5678", App.text(notes, R.id.note));
        click(notes, R.id.btn_done);
        // After Done, reopening the note shows that the edit was saved, not only restored.
        open(notes, 0);
        assertEquals("5678", App.text(notes, R.id.note));
    }
}
