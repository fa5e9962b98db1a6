// Stand-in for the Instagram photo picker (ly.kite.instagramphotopicker.InstagramPhotoPicker),
// which signs in to Instagram and lets the user pick photos. Here the picked photos are what the
// result intent carries: the full-size image URLs in its EXTRA_SELECTED_PHOTO_URLS string array
// (entries that are not URLs are skipped); no intent or no extra means no photos. Starting the
// picker sends ACTION_PICK for a result: no Instagram screen answers it here (a test plays it).
package ly.kite.instagramphotopicker;

import android.app.Activity;
import android.content.Intent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class InstagramPhotoPicker {

    public static final String EXTRA_SELECTED_PHOTO_URLS = "ly.kite.instagramphotopicker.EXTRA_SELECTED_PHOTO_URLS";

    public static final String ACTION_PICK = "ly.kite.instagramphotopicker.PICK";

    private InstagramPhotoPicker() {
    }

    public static void startPhotoPickerForResult(Activity activity, String clientId, String redirectUri, int requestCode) {
        Intent intent = new Intent(ACTION_PICK);
        intent.putExtra("client_id", clientId);
        intent.putExtra("redirect_uri", redirectUri);
        activity.startActivityForResult(intent, requestCode);
    }

    public static InstagramPhoto[] getResultPhotos(Intent data) {
        List<InstagramPhoto> photos = new ArrayList<InstagramPhoto>();
        String[] urls = data == null ? null : data.getStringArrayExtra(EXTRA_SELECTED_PHOTO_URLS);
        if (urls != null) {
            for (String url : urls) {
                try {
                    photos.add(new InstagramPhoto(new URL(url)));
                } catch (MalformedURLException e) {
                    // not a photo URL: skipped
                }
            }
        }
        return photos.toArray(new InstagramPhoto[photos.size()]);
    }
}
