/* Stand-in for the system MediaStore provider (authority "media"), which Robolectric does not have:
 * image rows live in a small SQLite database and their pixels in files under the external storage
 * folder. Tests and the start command register it with Robolectric.setupContentProvider. */
package mediastore;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public final class MediaStoreProvider extends ContentProvider {
    private SQLiteOpenHelper helper;
    private int requests;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media-stand-in.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                        + " title TEXT, description TEXT, mime_type TEXT, owner_package_name TEXT,"
                        + " relative_path TEXT, _data TEXT, _size INTEGER, datetaken INTEGER, bucket_id INTEGER,"
                        + " bucket_display_name TEXT, date_added INTEGER)");
                // The legacy thumbnails table that image loaders ask first for small targets; rows
                // exist only for thumbnails already made, and this stand-in makes none, so a
                // loader reads the image itself.
                db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, image_id INTEGER,"
                        + " kind INTEGER, width INTEGER, height INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** A row uri (…/media/42) narrows the selection to that row. */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every uri but a thumbnails one reads the images table, whatever collection it names,
        // while the system keeps video, audio and files apart.
        String table = uri.getPathSegments().contains("thumbnails") ? "thumbnails" : "images";
        Cursor cursor = helper.getReadableDatabase().query(table, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("_data")) {
            // Like the system, a pending file path is made from the folder and the display name.
            File file = new File(Environment.getExternalStorageDirectory(), row.getAsString("relative_path") + row.getAsString("_display_name"));
            row.put("_data", file.getAbsolutePath());
        }
        row.put("date_added", System.currentTimeMillis() / 1000);
        // Every insert lands in images whatever the uri, and a display name already taken gives a
        // second row with the same path, where the system would give the new file a numbered name.
        long id = helper.getWritableDatabase().insert("images", null, row);
        if (id < 0) {
            return null;
        }
        Uri item = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String displayName = values.getAsString("_display_name");
        if (displayName != null) {
            // Renaming an item moves its file as well.
            try (Cursor rows = db.query("images", new String[]{"_id", "_data"}, where(uri, selection), selectionArgs, null, null, null)) {
                while (rows.moveToNext()) {
                    File from = new File(rows.getString(1));
                    File to = new File(from.getParentFile(), displayName);
                    if (from.exists() && !from.renameTo(to)) {
                        return 0;
                    }
                    ContentValues moved = new ContentValues();
                    moved.put("_data", to.getAbsolutePath());
                    db.update("images", moved, "_id = ?", new String[]{rows.getString(0)});
                }
            }
        }
        // Other columns, relative_path among them, change only in the row here, while the system
        // would also move the file to a new relative_path.
        int count = db.update("images", values, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try (Cursor rows = db.query("images", new String[]{"_data"}, where(uri, selection), selectionArgs, null, null, null)) {
            while (rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
        }
        int count = db.delete("images", where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(row.getString(0));
            // Any caller may open any row in any mode here; the system checks ownership and
            // permission first.
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    /**
     * create_delete_request and create_write_request: the system answers with a pending intent for
     * its confirmation screen, whose intent carries the Uris as clip data. That screen is the
     * host's part; whoever plays it deletes or allows the writes when the user agrees.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Intent confirm = new Intent(method);
        confirm.setClipData(extras.getParcelable("clip_data"));
        Bundle result = new Bundle();
        // A new request code each time, so an earlier request is never handed out again.
        result.putParcelable("result", PendingIntent.getActivity(getContext(), ++requests, confirm, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        // A collection uri gives its first row's mime type, or null when empty, while the system
        // answers a collection with its directory type.
        try (Cursor row = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }
}
