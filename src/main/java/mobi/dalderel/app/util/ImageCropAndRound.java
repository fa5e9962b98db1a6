package mobi.dalderel.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation: scales the picture to cover width x height, crops the centre and cuts
 * it into a circle (an oval when the sides differ).
 */
public class ImageCropAndRound implements Transformation {

    private final int width;
    private final int height;

    public ImageCropAndRound(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - source.getWidth() * scale) / 2, (height - source.getHeight() * scale) / 2);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawOval(new RectF(0, 0, width, height), paint);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "crop_round_" + width + "x" + height;
    }
}
