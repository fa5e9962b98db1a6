package mobi.dalderel.app.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Camera files, the gallery and the keyboard. Callers pass no Context, so the methods that need
 * one use the running application.
 */
public class DeviceUtil {

    private static final String TAG = DeviceUtil.class.getSimpleName();

    /**
     * A new file in the public pictures folder for the camera to write to, named by the time, or
     * null when the folder can't be made.
     */
    public static File generatePicturePath() {
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
            return new File(dir, name);
        } catch (Exception e) {
            Log.e(TAG, "no picture path", e);
            return null;
        }
    }

    /**
     * Asks the media scanner to add the picture, so it shows in the gallery. A null path does
     * nothing.
     */
    public static void addMediaToGallery(String path) {
        Context context = appContext();
        if (path == null || context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * The file path of a picture: the path when one is given, else the file behind the Uri (a
     * file Uri, the media store's file, or a copy in the cache when the provider has no file).
     */
    public static String getPath(String path, Uri uri) {
        if (path != null || uri == null) {
            return path;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Context context = appContext();
        if (context == null) {
            return null;
        }
        try {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String data = cursor.getString(0);
                        if (data != null && new File(data).exists()) {
                            return data;
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "no file column for " + uri);
        }
        try {
            File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "can't read " + uri, e);
            return null;
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The running application, which the framework's ActivityThread knows.
     */
    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "no application", e);
            return null;
        }
    }
}
