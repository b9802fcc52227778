package draretor.utils.verysafebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import draretor.utils.verysafebox.Database.FileManagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    /**
     * Field initializers run for each test instance, so every test gets its own empty gallery.
     */
    private final GalleryProvider gallery = Robolectric.setupContentProvider(GalleryProvider.class, "media");

    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * Adds a photo of the album "Test" to the gallery, its file written only when it exists. A missing
     * one lies in a missing folder: Robolectric's native BitmapFactory creates a missing file that it
     * is asked to decode, which a phone never does.
     */
    private File photo(String name, boolean exists) throws Exception {
        // A photo that does not exist goes into a folder that is never created, so decoding it
        // cannot bring the file into being.
        File file = new File(Environment.getExternalStorageDirectory(), (exists ? "DCIM/Test/" : "DCIM/Gone/") + name);
        if (exists) {
            App.png(file);
        }
        ContentValues row = new ContentValues();
        // Every photo shares bucket 7, so the picker shows them as the single album "Test".
        row.put("bucket_id", 7);
        row.put("bucket_display_name", "Test");
        row.put("_data", file.getPath());
        gallery.insert(IMAGES, row);
        return file;
    }

    private List<String> galleryPaths() {
        List<String> paths = new ArrayList<>();
        // Ordering by _id returns the rows in insertion order.
        try (Cursor c = gallery.query(IMAGES, new String[] {"_data"}, null, null, "_id")) {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        }
        return paths;
    }

    private static GridView grid(Activity activity, int id) {
        // Idling first lets pending fragment transactions attach the grid before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (GridView) activity.findViewById(id);
    }

    @Test
    public void photosOfAnAlbumMoveIntoTheVault() throws Exception {
        File first = photo("a.png", true);
        File gone = photo("gone.png", false);
        File skipped = photo("b.png", true);
        File second = photo("c.png", true);

        ActivityMain main = App.unlock();
        main.findViewById(R.id.cell_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File vault = new File(main.getExternalFilesDir(null), ".Data/Photo/Photo");
        main.findViewById(R.id.add).performClick();
        ActivityMediaPicker picker = App.follow(main);
        // The picker is started for images only.
        assertEquals("image/*", picker.getIntent().getType());

        GridView albums = grid(picker, R.id.grid_albums);
        // The thumbnail loads in the background, so the wait ends once the single album cell shows
        // a bitmap half of the 400-pixel PNG, 200 pixels wide.
        App.waitFor(() -> albums.getChildCount() == 1 && App.thumbnailWidth(albums, 0) == App.PNG_SIZE / 2);
        assertEquals("Test", ((TextView) albums.getChildAt(0).findViewById(R.id.name)).getText().toString());
        tap(albums, 0);

        // newest first: c.png, b.png, the missing file, a.png; a failed import must not shift the others
        GridView items = grid(picker, R.id.grid_gallery);
        // Position 2 is the missing file: the import fails with a toast and leaves all four
        // gallery rows.
        tap(items, 2);
        assertEquals(picker.getString(R.string.import_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(4, galleryPaths().size());
        // The database shows that this second tap at position 2 imports a.png as record 1, and the
        // tap at position 0 then imports c.png as record 2.
        tap(items, 2);
        tap(items, 0);
        assertEquals(picker.getString(R.string.import_done), ShadowToast.getTextOfLatestToast());
        // Imported photos lose their gallery rows, while the failed and the untouched photos keep
        // theirs.
        assertEquals(Arrays.asList(gone.getPath(), skipped.getPath()), galleryPaths());

        assertEquals(2, vault.list().length);
        assertTrue(new File(vault, "1.png").exists());
        // Vault files are named after their database ids and keep the original extension.
        assertTrue(new File(vault, "2.png").exists());
        assertFalse(first.exists());
        assertFalse(second.exists());
        assertTrue(skipped.exists());
        FileManagerAdapter db = new FileManagerAdapter(main);
        db.openDB();
        assertEquals(first.getPath(), db.getOriginalPath(1));
        assertEquals(second.getPath(), db.getOriginalPath(2));
        // The failed import left no third record.
        assertNull(db.getOriginalPath(3));
        db.closeDB();

        // The first back leaves the album's items for the album grid, and the second back finishes
        // the picker.
        picker.findViewById(R.id.btn_back).performClick();
        grid(picker, R.id.grid_albums);
        picker.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result is handed to main as Android would, which makes main reload its
        // vault grid.
        shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), null);
        GridView vaultGrid = grid(main, R.id.grid_gallery);
        App.waitFor(() -> vaultGrid.getAdapter().getCount() == 2);
    }

    private static void tap(GridView grid, int pos) {
        grid.performItemClick(null, pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
