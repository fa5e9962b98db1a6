/*
 * Handles a fetched post for the photo screen. On success it stores the post on the activity and,
 * if the post has a photo URL, loads the image with rounded corners into the activity's image
 * view. On failure it shows the error text as an alert. Results that arrive after the activity has
 * started finishing are dropped.
 */
package mobi.dalderel.app.activity;

import android.text.TextUtils;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import mobi.dalderel.app.model.Post;
import mobi.dalderel.app.util.RoundedRectTransformation;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoPostLoadCallback implements GetCallback<Post> {
    final PhotoActivity activity;

    PhotoPostLoadCallback(PhotoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void done(Post object, ParseException e) {
        handleResult(object, e);
    }

    public void handleResult(Post post, ParseException e) {
        // Skipping a finishing activity avoids touching its views or showing alerts on a screen
        // that is closing.
        if (!this.activity.isFinishing()) {
            if (e == null) {
                this.activity.post = post;
                ParseFile photoFile = this.activity.post.getParseFile("photo");
                // A missing file or an empty URL leaves the image view unchanged.
                if (photoFile != null && !TextUtils.isEmpty(photoFile.getUrl())) {
                    Picasso.with(this.activity).load(photoFile.getUrl()).transform(new RoundedRectTransformation(16, 0).setContext(this.activity)).into(this.activity.imageView, new PhotoZoomCallback(this.activity));
                    (new PhotoViewAttacher(this.activity.imageView)).update();
                }
            } else {
                Crouton.showText(this.activity, e.getMessage(), Style.ALERT);
            }

        }
    }
}
