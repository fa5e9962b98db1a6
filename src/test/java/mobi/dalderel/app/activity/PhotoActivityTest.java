package mobi.dalderel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.parse.ParseFile;

import java.time.Duration;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;
import mobi.dalderel.app.fragments.PhotosFragmentTest;
import mobi.dalderel.app.fragments.ProfileFragmentTest;
import mobi.dalderel.app.model.DatingPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoActivityTest extends Backend {

    @Test
    public void albumPhotoOpensFullSizeAndZoomable() throws Exception {
        ProfileFragmentTest.registeredUser();
        ParseFile file = new ParseFile("p.png", PhotosFragmentTest.png());
        DatingPhoto photo = new DatingPhoto();
        photo.setCurrentUserId();
        photo.putPhoto(file);
        photo.putThumbnail(file);
        photo.save();
        AlbumActivity album = PhotosFragmentTest.myPhotos(1);
        PhotosFragmentTest.tile(album, 1).performClick();
        PhotoActivity page = Robolectric.buildActivity(PhotoActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        ImageView image = (ImageView) page.findViewById(R.id.photo_full);
        // Picasso hands loaded pictures over in batches after a delay: the clock has to move.
        waitUntil(() -> {
            shadowOf(page.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable() != null;
        });
        assertEquals(40, image.getDrawable().getIntrinsicWidth());
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
    }
}
