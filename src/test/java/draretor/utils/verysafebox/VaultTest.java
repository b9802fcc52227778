/*
 * Exercises the vault screens of ActivityMain. Home cells open a files fragment whose "path"
 * argument is a per-kind folder under the app's external files dir, or start another activity.
 * Photo tests write PNGs straight into that folder. Grid loading is not finished when the click
 * returns, so they wait until the adapter count matches. Edit mode then selects cells by position,
 * and deletion is confirmed through the dialog's positive button. The tests check both the grid
 * and the files on disk.
 */
package draretor.utils.verysafebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    /**
     * A new main activity per test instance, so folders and fragments start fresh for each test.
     */
    private final ActivityMain activity = App.unlock();

    private Fragment shown() {
        // Idling first commits pending fragment transactions, so the lookup finds the fragment
        // just shown.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private File vault(String kind) {
        // For "Photo" this gives .Data/Photo/Photo under the external files dir.
        return new File(activity.getExternalFilesDir(null), ".Data/" + kind + "/" + kind);
    }

    private GridView openPhotoVault(int files) throws Exception {
        File dir = vault("Photo");
        // The folder is created here because files are written before the vault is ever opened.
        dir.mkdirs();
        for (int i = 0; i < files; i++) {
            App.png(new File(dir, i + ".png"));
        }
        activity.findViewById(R.id.cell_photo).performClick();
        GridView grid = (GridView) shown().getView().findViewById(R.id.grid_gallery);
        // The adapter fills in later, so the test waits for it to reach the number of files
        // written.
        App.waitFor(() -> grid.getAdapter().getCount() == files);
        return grid;
    }

    @Test
    public void homeCellsLeadToTheirScreens() {
        activity.findViewById(R.id.cell_photo).performClick();
        assertEquals(vault("Photo").getPath(), shown().getArguments().getString("path"));
        activity.onBackPressed();
        assertTrue(shown() instanceof FragmentHome);

        activity.findViewById(R.id.cell_video).performClick();
        assertEquals(vault("Video").getPath(), shown().getArguments().getString("path"));
        // Nothing in this test creates the video folder, so opening the vault is what makes it.
        assertTrue(vault("Video").isDirectory());
        activity.onBackPressed();

        activity.findViewById(R.id.cell_audio).performClick();
        activity.findViewById(R.id.add).performClick();
        // After the audio cell and add, home is still shown and no activity is started.
        assertTrue(shown() instanceof FragmentHome);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.cell_doc).performClick();
        assertEquals(ActivityNotes.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.setting).performClick();
        assertEquals(ActivitySettings.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photoVaultShowsItsFilesWithThumbnails() throws Exception {
        GridView grid = openPhotoVault(2);
        // Thumbnails also load later; each cell's image ends up at half the PNG's width.
        App.waitFor(() -> grid.getChildCount() == 2
                && App.thumbnailWidth(grid, 0) == App.PNG_SIZE / 2 && App.thumbnailWidth(grid, 1) == App.PNG_SIZE / 2);
    }

    /** The files in grid order: the folder's listing, last first. */
    private List<File> gridOrder() {
        // The grid shows the listing reversed, so reversing it again maps each grid position to
        // its file.
        List<File> files = new ArrayList<>(Arrays.asList(vault("Photo").listFiles()));
        Collections.reverse(files);
        return files;
    }

    private void select(GridView grid, int... positions) {
        // Enters selection mode, after which each item click toggles that position.
        shown().getView().findViewById(R.id.edit).performClick();
        for (int pos : positions) {
            // The view is null; position and id are both pos.
            grid.performItemClick(null, pos, pos);
        }
    }

    private void confirmDelete() {
        shown().getView().findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectedFilesAreDeletedOnYes() throws Exception {
        GridView grid = openPhotoVault(2);
        List<File> files = gridOrder();
        View editbar = shown().getView().findViewById(R.id.editbar);
        assertEquals(View.GONE, editbar.getVisibility());

        // Position 0 is toggled on and then off again, leaving only position 1 selected.
        select(grid, 0, 1, 0);
        assertEquals(View.VISIBLE, editbar.getVisibility());
        App.waitFor(() -> grid.getChildCount() == 2
                && !grid.getChildAt(0).findViewById(R.id.indicator).isSelected()
                && grid.getChildAt(1).findViewById(R.id.indicator).isSelected());
        confirmDelete();
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(files.get(0).exists());
        // Only the file at position 1 is removed; the cell that was deselected survives.
        assertFalse(files.get(1).exists());

        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        shown().getView().findViewById(R.id.delete).performClick();
        // With nothing selected any more, delete opens no new dialog and the grid keeps its one
        // file.
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, grid.getAdapter().getCount());

        activity.onBackPressed();
        // The first back only leaves edit mode and stays on the files fragment; the second goes
        // home.
        assertEquals(View.GONE, editbar.getVisibility());
        assertTrue(shown() instanceof FragmentFiles);
        activity.onBackPressed();
        assertTrue(shown() instanceof FragmentHome);
    }

    @Test
    public void deletingPastSixtyFourFilesRemovesExactlyTheChosenOnes() throws Exception {
        GridView grid = openPhotoVault(70);
        List<File> files = gridOrder();
        // Position 64 is the first one past the first sixty-four (0 to 63), so the selection must
        // hold positions beyond that range. 70 − 2 leaves 68 cells.
        select(grid, 1, 64);
        confirmDelete();
        for (int i = 0; i < files.size(); i++) {
            assertEquals("position " + i, i != 1 && i != 64, files.get(i).exists());
        }
        assertEquals(68, grid.getAdapter().getCount());
    }
}
