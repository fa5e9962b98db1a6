/*
 * Shows a single image whose path or URL arrives in the arguments. Picasso loads it into a Target:
 * on success the Target sets the bitmap and attaches a PhotoViewAttacher for zooming, and on
 * success or failure it hides the progress bar. onCreate reads the path and the screen width, and
 * resizeBitmap uses that width to scale a bitmap to the screen's width and three quarters of it in
 * height.
 */
package mobi.dalderel.app.fragments;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import mobi.dalderel.app.R;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PageFragment extends Fragment {

    public static final String PATH_KEY = "mobi.dalderel.app.fragments.PageFragment.PATH";

    /**
     * When null, onCreateView skips the load and leaves both views as the layout defines them.
     */
    private String imagePath;
    ImageView imageView;
    ProgressBar progressBar;

    private int screenWidth;
    // Picasso holds targets only weakly, so the load's target is kept here until it reports.
    private Target target;

    // newInstance constructor for creating fragment with arguments
    public static Fragment newInstance(String imagePath) {
        Fragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString(PATH_KEY, imagePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be built through
        // newInstance.
        imagePath = getArguments().getString(PATH_KEY);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        if (imagePath != null) {
            progressBar.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            Picasso.with(getActivity())
                    .load(imagePath)
                    .into(target = new Target() {

                              @Override
                              public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                  // The bitmap goes in before the attacher is created so the
                                  // attacher works on the loaded image, and FIT_CENTER starts it
                                  // with the whole image in view.
                                  imageView.setImageBitmap(bitmap);
                                  PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
                                  progressBar.setVisibility(View.GONE);
                                  imageView.setVisibility(View.VISIBLE);
                                  attacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                              }

                              @Override
                              public void onBitmapFailed(Drawable errorDrawable) {
                                  // errorDrawable is not applied, and only the progress bar is
                                  // hidden.
                                  progressBar.setVisibility(View.GONE);
                                  imageView.setVisibility(View.VISIBLE);
                              }

                              @Override
                              public void onPrepareLoad(Drawable placeHolderDrawable) {

                              }

                          }

                    );
        }
        return view;
    }

    public Bitmap resizeBitmap(Bitmap bm) {
        int originalWidth = bm.getWidth();
        int originalHeight = bm.getHeight();
        float scaleWidth = ((float) screenWidth / originalWidth);
        // The target height is three quarters of the screen width, with integer division first: a
        // 1080 px screen gives 1080 / 4 * 3 = 810, so a 2160x1620 bitmap scales by 0.5 both ways.
        float scaleHeight = ((float) (screenWidth / 4 * 3) / originalHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = null;
        try {
            resizedBitmap = Bitmap.createBitmap(bm, 0, 0, originalWidth, originalHeight, matrix, false);
        } catch (OutOfMemoryError error) {

        }
        // Returns null when the scaled copy cannot be allocated, so callers must check for it.
        return resizedBitmap;
    }
}
