/*
 * Covers the viewer opened from a vault grid. Photos are imported the way the app leaves them: a
 * database row holds the original path, and the vault file is named by that row's id. The tests
 * then either restore them, which moves the file back and drops the row, or delete them, which
 * leaves no file and no row. A video file is checked to play in the VideoView. Options-menu items
 * are chosen by filling a RoboMenu and calling the activity's panel callbacks directly.
 */
package draretor.utils.verysafebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;

import altavia.lib.widgets.FragmentImageViewer;

import draretor.utils.verysafebox.Database.FileManagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    private final ActivityMain main = App.unlock();
    /**
     * Each use opens and closes the database around its calls.
     */
    private final FileManagerAdapter db = new FileManagerAdapter(main);

    private File vault(String kind) {
        File vault = new File(main.getExternalFilesDir(null), ".Data/" + kind + "/" + kind);
        vault.mkdirs();
        return vault;
    }

    /** Lays a gallery photo into the photo vault with its database row, as an import leaves it. */
    private void imported(String name) throws Exception {
        // The original sits where a gallery photo would, under the external storage's DCIM folder.
        File original = new File(Environment.getExternalStorageDirectory(), "DCIM/Test/" + name);
        App.png(original);
        db.openDB();
        // insertFile returns the row id, and the vault file is named id + ".png" so originalPath
        // can parse the id back.
        long id = db.insertFile(-1, original.getPath());
        db.closeDB();
        // Fails the test at once if the move into the vault did not happen.
        assertTrue(original.renameTo(new File(vault("Photo"), id + ".png")));
    }

    private String originalPath(File inVault) {
        db.openDB();
        // The name is cut at its first dot, so "3.png" looks up row 3; a missing row gives null.
        String path = db.getOriginalPath(Long.parseLong(inVault.getName().split("\\.")[0]));
        db.closeDB();
        return path;
    }

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** Taps the first cell of the open vault, which is the last file of its folder's listing. */
    private File viewFirst(File vault, int files) throws InterruptedException {
        GridView grid = (GridView) shown().getView().findViewById(R.id.grid_gallery);
        App.waitFor(() -> grid.getAdapter().getCount() == files);
        grid.performItemClick(null, 0, 0);
        assertTrue(shown() instanceof FragmentImageViewer);
        File[] listing = vault.listFiles();
        // The first grid cell is the last file in the folder's listing, since the grid reverses
        // it.
        return listing[listing.length - 1];
    }

    /** Chooses an item of the viewer's options menu, as the action bar shows it. */
    private void choose(int item) {
        Menu menu = new RoboMenu(main);
        // The menu is filled first so that findItem can return the item that is then selected.
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(item));
    }

    @Test
    public void viewedPhotosAreRestoredOrDeleted() throws Exception {
        imported("a.png");
        imported("b.png");
        File vault = vault("Photo");
        main.findViewById(R.id.cell_photo).performClick();

        File restored = viewFirst(vault, 2);
        String original = originalPath(restored);
        ImageView image = (ImageView) shown().getView().findViewById(R.id.image);
        // The viewer shows the image at the PNG's full width, not the halved thumbnail width.
        assertEquals(App.PNG_SIZE, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        choose(R.id.opt_restore);
        assertTrue(shown() instanceof FragmentFiles);
        assertTrue(new File(original).exists());
        assertFalse(restored.exists());
        // A restored file leaves no database row behind.
        assertNull(originalPath(restored));

        // One photo is left after the restore, so the grid holds one cell.
        File deleted = viewFirst(vault, 1);
        original = originalPath(deleted);
        choose(R.id.delete);
        assertTrue(shown() instanceof FragmentFiles);
        assertFalse(deleted.exists());
        // Deleting from the viewer leaves no file at the vault path or the original path, and no
        // row.
        assertFalse(new File(original).exists());
        assertNull(originalPath(deleted));
        assertEquals(0, ((GridView) shown().getView().findViewById(R.id.grid_gallery)).getAdapter().getCount());
    }

    @Test
    public void aVideoPlaysInTheVideoViewAndBackReturnsToTheList() throws Exception {
        File video = new File(vault("Video"), "1.mp4");
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        main.findViewById(R.id.cell_video).performClick();
        viewFirst(vault("Video"), 1);

        VideoView player = (VideoView) shown().getView().findViewById(R.id.video);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The shadow records the path handed to the VideoView, which must be the vault file
        // itself.
        assertEquals(video.getPath(), shadowOf(player).getVideoPath());
        main.onBackPressed();
        // Back from the player returns to the files list.
        assertTrue(shown() instanceof FragmentFiles);
    }
}
