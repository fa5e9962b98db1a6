/*
 * Shows one image full-screen, choosing its source in onCreate from the launching intent. Without
 * the "avatar" flag it reads "extra_post_id" and fetches that Post in the background, with its
 * author included, passing the result to PhotoPostLoadCallback. With the flag it loads "image_url"
 * through Picasso with a rounded-rect transform. If no URL was given, it shows the bundled avatar
 * drawable instead. The home button closes the screen.
 */
package mobi.dalderel.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import mobi.dalderel.app.R;
import mobi.dalderel.app.model.Post;
import mobi.dalderel.app.util.RoundedRectTransformation;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Displays a full-size photo of a post or an avatar.
 *
 */
public class PhotoActivity extends BaseActivity {

    ImageView imageView;
    Post post;
    private String postId;

    /**
     * Starts avatar mode: the "avatar" extra makes onCreate skip the post query and use imageUrl
     * directly. A null imageUrl leads to the default avatar.
     */
    public static void newInstance(Context context, String imageUrl) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("image_url", imageUrl);
        //this will open avatar in photo activity;
        intent.putExtra("avatar", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The up arrow this enables is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_photo);
        imageView = (ImageView) findViewById(R.id.photo_full);
        // The default is false, so an intent without the flag is treated as a post photo and must
        // carry "extra_post_id".
        if (!getIntent().getBooleanExtra("avatar",false)){
            postId = getIntent().getStringExtra("extra_post_id");
            ParseQuery<Post> query = Post.getQuery();
            query.include("author");
            query.getInBackground(postId, new PhotoPostLoadCallback(this));
        } else if (getIntent().getStringExtra("image_url") != null) {
            Picasso.with(this)
                    .load(getIntent().getStringExtra("image_url"))
                    .transform(new RoundedRectTransformation(16, 0).setContext(this))
                    .into(imageView, new PhotoZoomCallback(this));
            // Zoom is attached straight away, while Picasso may still be loading the image
            // asynchronously.
            new PhotoViewAttacher(imageView).update();
        } else {
            // no image url given, show the default avatar
            imageView.setImageResource(R.drawable.avatar);
            // The avatar drawable is set synchronously, so the attacher sees the final image here.
            new PhotoViewAttacher(imageView).update();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // After finish() the item still falls through to the superclass handler.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
