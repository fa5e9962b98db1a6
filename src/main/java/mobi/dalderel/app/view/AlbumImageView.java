/*
 * Forces the view's height to three quarters of its measured width, whatever height spec was
 * requested.
 */
package mobi.dalderel.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Extended imageview that will by default show 3/4 image
 * Height is 3/4 width in this view
 */
public class AlbumImageView extends ImageView {
    public AlbumImageView(Context context) {
        super(context);
    }

    public AlbumImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Integer division rounds down before the multiply: a width of 1081 gives 270 * 3 = 810,
        // not 810.75.
        int quarterWidth = getMeasuredWidth() / 4;
        setMeasuredDimension(getMeasuredWidth(), quarterWidth * 3);
    }
}
