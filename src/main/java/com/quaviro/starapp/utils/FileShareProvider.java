package com.quaviro.starapp.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Hands a file of the app's cache folder (a downloaded alarm sound, the game's package) to another
 * app as a content address that the reader is granted, since a file address may not leave the app.
 * Read only; a path that leads out of the cache folder is refused.
 */
public class FileShareProvider extends ContentProvider {

    public static final String AUTHORITY = "com.quaviro.fangarden.exo.files";

    /** The content address of a file inside the cache folder. */
    public static Uri getUri(Context context, File file) {
        String path = file.getAbsolutePath().substring(context.getCacheDir().getAbsolutePath().length());
        return new Uri.Builder().scheme("content").authority(AUTHORITY).path(path).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File root = getContext().getCacheDir();
        File file = new File(root, uri.getPath());
        try {
            if (file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            }
        } catch (IOException e) {
            // Refused below, as a file that is not there.
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
