/*
 * Each test that needs a media provider registers this one under "media" through
 * Robolectric.setupContentProvider, and a fresh in-memory database backs each new instance. query,
 * insert and delete all map the URI to a table through table. update changes no rows, and getType
 * returns null.
 */
package draretor.utils.verysafebox;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * The phone's media provider, which Robolectric lacks: images, video and their thumbnails under
 * the authority "media", each a table whose rows point at files through _data.
 */
public class GalleryProvider extends ContentProvider {

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        // A null path makes the SQLite database live only in memory, so each provider starts out
        // empty.
        mDb = SQLiteDatabase.create(null);
        for (String table : new String[] {"images_media", "video_media"}) {
            // Rows inserted without an orientation read back as 0.
            mDb.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, bucket_id INTEGER,"
                    + " bucket_display_name TEXT, _data TEXT, orientation INTEGER DEFAULT 0)");
        }
        mDb.execSQL("CREATE TABLE images_thumbnails (_id INTEGER PRIMARY KEY, image_id INTEGER, _data TEXT)");
        mDb.execSQL("CREATE TABLE video_thumbnails (_id INTEGER PRIMARY KEY, video_id INTEGER, _data TEXT)");
        return true;
    }

    /** content://media/external/images/media[/id] is the table images_media, and so on. */
    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        return path.get(1) + "_" + path.get(2);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return mDb.query(table(uri), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the given URI; SQLiteDatabase.insert yields -1 when the
        // row cannot be written.
        return ContentUris.withAppendedId(uri, mDb.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return mDb.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
