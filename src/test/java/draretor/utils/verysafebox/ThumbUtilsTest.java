/*
 * Checks ThumbUtils.createThumbnail against real files in a temporary folder: a PNG comes back
 * scaled down for a small request and at full width for a wider one, and a text file gives null.
 */
package draretor.utils.verysafebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import altavia.lib.utils.ThumbUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThumbUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void imagesAreSampledToAboutTheSizeAndOtherFilesGiveNothing() throws Exception {
        File image = new File(folder.getRoot(), "a.png");
        App.png(image);
        // A 160 by 160 request halves the PNG's width.
        assertEquals(App.PNG_SIZE / 2, ThumbUtils.createThumbnail(image.getPath(), 160, 160).getWidth());
        // Asking 300 wide keeps the full width even though the height asked is still 160.
        assertEquals(App.PNG_SIZE, ThumbUtils.createThumbnail(image.getPath(), 300, 160).getWidth());

        File text = folder.newFile("note.txt");
        Files.write(text.toPath(), "no image".getBytes());
        assertNull(ThumbUtils.createThumbnail(text.getPath(), 160, 160));
    }
}
