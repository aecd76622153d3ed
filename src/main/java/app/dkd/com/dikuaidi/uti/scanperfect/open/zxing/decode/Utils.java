package app.dkd.com.dikuaidi.uti.scanperfect.open.zxing.decode;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for picking a picture to decode.
 */
public class Utils {

    /**
     * The file behind a picked picture: a file Uri's path, the media store's DATA column, or else
     * a copy of the content in the cache folder. Null only when the content cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                String path = cursor.moveToFirst() ? cursor.getString(0) : null;
                cursor.close();
                if (path != null) {
                    return path;
                }
            }
        } catch (Exception e) {
            // no DATA column: read the content itself below
        }
        try {
            File file = new File(context.getCacheDir(), "scan_picked");
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                out.close();
                in.close();
            }
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
