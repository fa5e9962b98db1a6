/*
 * Shows either a photo grid or a profile for a given user id, chosen by the "state" extra. Camera,
 * gallery and Instagram picker results are routed into the hosted PhotosFragment for upload. The
 * static starters put user_id, plus an optional "first" or "state" extra, into the intent and pick
 * the request code the caller gets back. onCreate compares user_id with the current Parse user to
 * set isOtherUser, which onResume uses to choose the Localytics screen name. An analytics session
 * opens in onResume and closes in onPause, with an upload each time.
 */
package mobi.dalderel.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.localytics.android.Localytics;
import com.parse.ParseUser;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ly.kite.instagramphotopicker.InstagramPhoto;
import ly.kite.instagramphotopicker.InstagramPhotoPicker;

import mobi.dalderel.app.R;
import mobi.dalderel.app.fragments.PhotosFragment;
import mobi.dalderel.app.fragments.ProfileFragment;
import mobi.dalderel.app.settings.Prefs;
import mobi.dalderel.app.util.DeviceUtil;

public class AlbumActivity extends BaseActivity {

    /**
     * True when the shown user_id differs from the signed-in user's object id.
     */
    private boolean isOtherUser;
    /**
     * Read from the "first" extra, which only startForResult puts into the intent.
     */
    public boolean first = false;
    private Prefs prefs;

    /**
     * Set only in the state 0 branch of onCreate; onActivityResult forwards every picture result
     * to it.
     */
    private PhotosFragment photosFragment;

    /**
     * Plain launch with no result expected; it takes a Context, so it can be called without an
     * Activity.
     */
    public static void start(Context activity, String userId) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra("user_id", userId);
        activity.startActivity(intent);
    }

    /**
     * Launches with request code 11 and first=true. For a user whose registered flag is false, it
     * first tags a Reg Config event with stage "3".
     */
    public static void startForResult(Activity activity, String userId) {
        if (!ParseUser.getCurrentUser().getBoolean("registered")) {
            Map<String, String> map = new HashMap<>();
            map.put("stage", "3");
            Localytics.tagEvent("Reg Config", map);
        }

        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra("first",true);
        intent.putExtra("user_id", userId);
        activity.startActivityForResult(intent, 11);
    }

    /**
     * Returns to the caller with request code 15; with no state extra, onCreate reads state 0 and
     * shows the photos.
     */
    public static void startFromProfileList(Activity activity, String userId){
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra("user_id", userId);
        activity.startActivityForResult(intent, 15);
    }
    /**
     * Same as above but passes state; any nonzero value makes onCreate show ProfileFragment
     * instead.
     */
    public static void startFromProfileList(Activity activity, String userId, int state){
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("state", state);
        activity.startActivityForResult(intent, 15);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        ButterKnife.inject(this);
        prefs = new Prefs();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getExtras() is read directly, so every caller has to put user_id into the intent.
        String userId = getIntent().getExtras().getString("user_id");
        isOtherUser = !ParseUser.getCurrentUser().getObjectId().equals(userId);
        first = getIntent().getBooleanExtra("first",false);

        // A missing state extra defaults to 0, so the photo grid is the default content; state 2,
        // for example, shows the profile.
        if (getIntent().getIntExtra("state", 0) == 0) {
            photosFragment = PhotosFragment.newInstance(userId);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, photosFragment)
                    .commit();
        }else {
            ProfileFragment fragment = ProfileFragment.newInstance(userId);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isComplete;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation always reports RESULT_OK, as back does, so a caller sees the same
                // result however the user leaves.
                setResult(RESULT_OK);
                finish();
                isComplete = true;
                break;

            default:
                isComplete = super.onOptionsItemSelected(item);
                break;
        }
        return isComplete;
    }

    @Override
    public void onBackPressed() {
        // Both branches set RESULT_OK; the second one also calls finish before
        // super.onBackPressed.
        if (prefs.isPhotoUploaded()) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_OK);
            finish();
        }
        super.onBackPressed();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; cancelled picks are ignored.
        if (resultCode == RESULT_OK) {
            // Code 1101 is handled without reading data. The picture comes from the path the
            // fragment stored; it is added to the gallery and uploaded, then the path is cleared
            // so a later result can't upload it again.
            if (requestCode == 1101) {

                if (photosFragment.getCurrentPicturePath() != null) {
                    DeviceUtil.addMediaToGallery(photosFragment.getCurrentPicturePath());
                    photosFragment.uploadPhoto(photosFragment.getCurrentPicturePath(), null);
                    photosFragment.setCurrentPicturePath(null);
                }
            } else if (requestCode == 1102) {

                // Code 1102 takes the picked image's Uri from the result data.
                if (data != null) {
                    photosFragment.uploadPhoto(null, data.getData());
                }
            } else if (requestCode == 11111) {

                // Code 11111 collects the full-size URL of each picked Instagram photo, in order,
                // and hands the list to the fragment.
                InstagramPhoto[] instagramPhotos = InstagramPhotoPicker.getResultPhotos(data);
                List<URL> urls = new ArrayList<>();
                for (InstagramPhoto photo : instagramPhotos) {
                    urls.add(photo.getFullURL());
                }

                photosFragment.setPhotoFromInstagram(urls);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A session opens on every resume and is closed in onPause, with an upload after each.
        Localytics.openSession();
        if (isOtherUser) {
            Localytics.tagScreen("User Photos");
        } else {
            Localytics.tagScreen("Profile Photos");
        }
        Localytics.upload();
    }

    @Override
    public void onPause() {
        super.onPause();
        Localytics.closeSession();
        Localytics.upload();
    }
}
