/*
 * Opens PhotoActivity in two ways, from a tile in the user's own album and from a post id extra,
 * and checks the loaded image. The album photo keeps its 40-pixel intrinsic width and uses the
 * MATRIX scale type. The post photo ends up with a non-identity image matrix. Both tests wait
 * through loaded, which moves the main looper's clock until a drawable is set.
 */
package mobi.dalderel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.parse.ParseFile;

import java.time.Duration;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.FeedData;
import mobi.dalderel.app.R;
import mobi.dalderel.app.fragments.PhotosFragmentTest;
import mobi.dalderel.app.fragments.ProfileFragmentTest;
import mobi.dalderel.app.model.DatingPhoto;
import mobi.dalderel.app.model.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoActivityTest extends Backend {

    @Test
    public void albumPhotoOpensFullSizeAndZoomable() throws Exception {
        ProfileFragmentTest.registeredUser();
        // The same PNG file is stored as both the photo and its thumbnail.
        ParseFile file = new ParseFile("p.png", PhotosFragmentTest.png());
        DatingPhoto photo = new DatingPhoto();
        photo.setCurrentUserId();
        photo.putPhoto(file);
        photo.putThumbnail(file);
        photo.save();
        AlbumActivity album = PhotosFragmentTest.myPhotos(1);
        PhotosFragmentTest.tile(album, 1).performClick();
        // The album tile's started intent is what opens the photo page.
        PhotoActivity page = Robolectric.buildActivity(PhotoActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        ImageView image = loaded(page);
        // The drawable keeps the picture's own 40-pixel width, and MATRIX scaling lets the view be
        // zoomed by changing its matrix.
        assertEquals(40, image.getDrawable().getIntrinsicWidth());
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
    }

    @Test
    public void postPhotoIsFittedToTheScreenOnceLoaded() throws Exception {
        // A post with a photo, opened below through extra_post_id rather than from an album.
        Post post = FeedData.post(FeedData.user("Ann", PostActivityTest.TATARS), PostActivityTest.TATARS, "photo");
        post.put("photo", new ParseFile("p.png", PhotosFragmentTest.png()));
        post.save();
        ImageView image = loaded(Robolectric.buildActivity(PhotoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PhotoActivity.class).putExtra("extra_post_id", post.getObjectId())).setup().get());
        // A non-identity matrix shows the picture was scaled or moved to fit the view after
        // loading.
        assertFalse(image.getImageMatrix().isIdentity());
    }

    /** The photo view, once its picture is shown. */
    static ImageView loaded(PhotoActivity page) throws Exception {
        ImageView image = (ImageView) page.findViewById(R.id.photo_full);
        // Picasso hands loaded pictures over in batches after a delay: the clock has to move.
        waitUntil(() -> {
            // Each poll advances the looper 100 ms before checking for a drawable.
            shadowOf(page.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable() != null;
        });
        return image;
    }
}
