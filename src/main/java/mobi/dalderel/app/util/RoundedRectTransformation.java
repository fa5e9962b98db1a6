package mobi.dalderel.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the picture's corners, leaving a transparent margin around
 * it. The radius and margin are in dp once a Context is set, else in pixels.
 */
public class RoundedRectTransformation implements Transformation {

    private final int radius;
    private final int margin;
    private float density = 1f;

    public RoundedRectTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    public RoundedRectTransformation setContext(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        return this;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        float r = radius * density;
        float m = margin * density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawRoundRect(new RectF(m, m, source.getWidth() - m, source.getHeight() - m), r, r, paint);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "rounded_rect_" + radius + "_" + margin + "_" + density;
    }
}
