package mobi.dalderel.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Turns avatar pictures into the square, round drawables the screens show.
 */
public class AvatarProcessor {

    /**
     * The largest power of two that keeps the decoded picture at least as large as asked, e.g.
     * 2000x1000 for 500x250 gives 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The centred square of the picture, as a new bitmap; the source is left to the caller.
     */
    public static Bitmap cropCenterBitmap(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int left = (source.getWidth() - size) / 2;
        int top = (source.getHeight() - size) / 2;
        Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(square).drawBitmap(source, new Rect(left, top, left + size, top + size),
                new Rect(0, 0, size, size), new Paint(Paint.FILTER_BITMAP_FLAG));
        return square;
    }

    /**
     * Decodes the picture at about 500 pixels wide, crops its centred square and gives it as a
     * blurred round avatar; null when the data can't be decoded.
     */
    public static RoundedAvatarDrawable blurAndCrop(byte[] data, Context context) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options, 500, 500 * options.outHeight / options.outWidth);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return null;
        }
        Bitmap square = cropCenterBitmap(bitmap);
        bitmap.recycle();
        return new RoundedAvatarDrawable(context, square, false);
    }
}
