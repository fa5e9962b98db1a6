/*
 * After the image finishes loading into the photo screen's view, this attaches a zoom handler and
 * updates it so it fits the new picture. Load errors are ignored.
 */
package mobi.dalderel.app.activity;

import com.squareup.picasso.Callback;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoZoomCallback implements Callback {
    final PhotoActivity activity;

    PhotoZoomCallback(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        new PhotoViewAttacher(this.activity.imageView).update();
    }

    @Override
    public void onError() {
    }
}
