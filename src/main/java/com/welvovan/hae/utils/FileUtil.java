package com.welvovan.hae.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a content URI of a picked image into a file path the upload can read.
 */
public class FileUtil {

    public static String getPathFromImageUri(Context context, Uri uri) {
        return getRealPathFromURI(context, uri);
    }

    /**
     * The file behind a media content URI, or the URI's own path when the provider has none.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            RLog.e(e);
        }
        return uri.getPath();
    }
}
