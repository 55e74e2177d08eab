package com.ObroLia.JanuaryPhotoEditor26;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The host's media store for the tests: an in-memory images table behind the "media" authority.
 * register() installs it; add() gives it a row for an image file that the test wrote.
 */
public class MediaStoreProvider extends ContentProvider {
    public static SQLiteDatabase db;

    public static void register() {
        // As on a device, the public Pictures folder lies in the external storage, which the
        // FileProvider's external-path covers; the provider forgets the last test's folders.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, datetaken INTEGER, mime_type TEXT, title TEXT)");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    public static Uri add(String path, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("datetaken", dateTaken);
        return ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A row's own URI ends in its id; the table's URI lists every row.
        if (uri.getLastPathSegment().matches("\\d+")) {
            return db.query("images", projection, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
        }
        return db.query("images", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
