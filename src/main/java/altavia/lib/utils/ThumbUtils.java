package altavia.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/*
 * Makes thumbnails of files: an image is decoded sampled down to about the size asked for; any
 * other file is taken as a video, whose frame android.media.ThumbnailUtils gives. Null when
 * neither works.
 */
public class ThumbUtils {

	private static final int DEFAULT_SIZE = 320;

	public static Bitmap createThumbnail(String path) {
		return createThumbnail(path, DEFAULT_SIZE, DEFAULT_SIZE);
	}

	public static Bitmap createThumbnail(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		
		if (options.outWidth > 0 && options.outHeight > 0) {
			// halve while the image stays at least as large as asked
			options.inSampleSize = 1;
			while (options.outWidth / (options.inSampleSize * 2) >= width
					&& options.outHeight / (options.inSampleSize * 2) >= height) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		}
		
		Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		return (frame == null) ? null
				: ThumbnailUtils.extractThumbnail(frame, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
