/*
 * Shows the album of the user named in the arguments as a two-column grid, loaded from Parse
 * oldest first, and sends new pictures to UploadPhotoService. onCreate decides whether the album
 * is the logged-in user's, and that flag governs the add tile, the menu and the empty text.
 * onCreateView builds the adapter and then starts the query. Uploads may overlap: a counter keeps
 * the progress bar up until each started upload has answered, and each success fetches the saved
 * DatingPhoto and appends it. The editing flag turns taps into selection toggles and picks which
 * menu item shows.
 */
package mobi.dalderel.app.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import ly.kite.instagramphotopicker.InstagramPhotoPicker;

import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.PhotoActivity;
import mobi.dalderel.app.adapter.PhotoAdapter;
import mobi.dalderel.app.model.DatingPhoto;
import mobi.dalderel.app.service.UploadPhotoService;
import mobi.dalderel.app.util.DeviceUtil;

/**
 * A user's album as a grid of DatingPhoto thumbnails. In the own album the first tile adds a
 * photo (camera 1101, gallery 1102, Instagram 11111: started from the host activity, whose
 * onActivityResult hands the pictures back to uploadPhoto and setPhotoFromInstagram), and the
 * menu selects photos to delete. A tap on a photo opens it full size.
 */
public class PhotosFragment extends Fragment implements View.OnClickListener, PhotoAdapter.OnAllItemsDeletedListener {

    /**
     * The album owner's object id, from the "user_id" argument; the photo query matches on it.
     */
    private String userId;
    /**
     * Set in onCreate, before any view exists, because onCreateView and showEmpty read it.
     */
    private boolean isOtherUser;
    /**
     * While true, taps on photo tiles toggle selection and the menu offers delete instead of
     * select.
     */
    private boolean editing;
    /**
     * The camera's output file, kept between the launch and the host's onActivityResult.
     */
    private String currentPicturePath;
    /**
     * Uploads started but not yet answered; e.g. three Instagram URLs raise it to 3, and the bar
     * hides only after the third result.
     */
    private int uploadsRunning;

    private PhotoAdapter adapter;
    private ProgressBar progressBar;
    private TextView tvEmpty;

    /**
     * The id travels in the arguments bundle, which the framework keeps when it recreates the
     * fragment with its no-argument constructor.
     */
    public static PhotosFragment newInstance(String userId) {
        PhotosFragment fragment = new PhotosFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host can read the camera's output path here when it handles a 1101 result.
     */
    public String getCurrentPicturePath() {
        return currentPicturePath;
    }

    public void setCurrentPicturePath(String currentPicturePath) {
        this.currentPicturePath = currentPicturePath;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getString("user_id");
        // A logged-in user is required, since getCurrentUser() is dereferenced directly. The
        // comparison is made on the current user's id, so a null user_id argument gives false from
        // equals and counts as another user's album.
        isOtherUser = !ParseUser.getCurrentUser().getObjectId().equals(userId);
        // Only the own album has the select and delete menu.
        setHasOptionsMenu(!isOtherUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photos, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tvEmpty = (TextView) view.findViewById(R.id.tv_no_result);

        // The list holds only the add tile (own album) or nothing; query results and uploads are
        // appended after it.
        List<DatingPhoto> photos = new ArrayList<>();
        if (!isOtherUser) {
            // A photo without a thumbnail is the adapter's "new" tile; it stays at position 0.
            photos.add(new DatingPhoto());
        }
        adapter = new PhotoAdapter(getActivity(), photos, this, this);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(adapter);

        // loadPhotos uses progressBar and adapter, so it must run after both are assigned.
        loadPhotos();
        return view;
    }

    private void loadPhotos() {
        progressBar.setVisibility(View.VISIBLE);
        DatingPhoto.getQuery()
                .whereEqualTo("userId", userId)
                .orderByAscending("createdAt")
                .findInBackground(new FindCallback<DatingPhoto>() {
                    @Override
                    public void done(List<DatingPhoto> photos, ParseException e) {
                        // The fragment may be detached by the time the query answers; returning
                        // here keeps the callback off its views and activity.
                        if (!isAdded()) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        if (e == null) {
                            for (DatingPhoto photo : photos) {
                                adapter.addPhoto(photo);
                            }
                        } else {
                            Crouton.showText(getActivity(), e.getMessage(), Style.ALERT);
                        }
                        // Runs after success and failure alike, so a failed query on another
                        // user's album also shows the empty text.
                        showEmpty();
                    }
                });
    }

    /**
     * Another user's album with no photos says so.
     */
    private void showEmpty() {
        // The own album never shows the text: isOtherUser is false there, and the add tile keeps
        // the count at least 1.
        tvEmpty.setVisibility(isOtherUser && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The tile view's tag must hold its PhotoHolder, or this cast fails.
        PhotoAdapter.PhotoHolder holder = (PhotoAdapter.PhotoHolder) v.getTag();
        int position = holder.getAdapterPosition();
        // NO_POSITION means the holder is no longer bound to an item (e.g. during a removal), so
        // the tap is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        DatingPhoto photo = adapter.getPhotos().get(position);
        // The add tile is checked first, so even in selection mode it opens the options instead of
        // being selected.
        if (photo.getThumbnail() == null) {
            showAddPhotoOptions();
        } else if (editing) {
            adapter.toggleSelection(position);
        } else if (photo.getPhoto() != null) {
            // A photo with a thumbnail but no full-size file does nothing when tapped outside
            // selection mode.
            PhotoActivity.newInstance(getActivity(), photo.getPhoto().getUrl());
        }
    }

    private void showAddPhotoOptions() {
        new AlertDialog.Builder(getActivity())
                .setItems(R.array.album_photo_options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row of album_photo_options: 0 camera, 1 gallery, 2
                        // Instagram.
                        switch (which) {
                            case 0:
                                takePhoto();
                                break;
                            case 1:
                                pickPhoto();
                                break;
                            case 2:
                                InstagramPhotoPicker.startPhotoPickerForResult(getActivity(),
                                        getString(R.string.instagram_client_id),
                                        getString(R.string.instagram_redirect_uri), 11111);
                                break;
                            default:
                                dialog.cancel();
                        }
                    }
                })
                .show();
    }

    /**
     * Started from the activity, not the fragment, so the request code reaches AlbumActivity
     * unchanged.
     */
    private void takePhoto() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = DeviceUtil.generatePicturePath();
            // With no file, the camera starts without EXTRA_OUTPUT and currentPicturePath keeps
            // whatever it held before.
            if (file != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                currentPicturePath = file.getAbsolutePath();
            }
            getActivity().startActivityForResult(intent, 1101);
        } catch (Exception e) {
            Log.e("Diaspora-Error", String.valueOf(e.getMessage()));
        }
    }

    private void pickPhoto() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            getActivity().startActivityForResult(intent, 1102);
        } catch (Exception e) {
            Log.e("Diaspora-Error", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Pass either a file path or a content Uri. The upload runs in UploadPhotoService, and the
     * new photo joins the grid when it is saved.
     */
    public void uploadPhoto(String path, Uri uri) {
        // When DeviceUtil.getPath gives null for the path or Uri, nothing is uploaded and an alert
        // is shown.
        String picturePath = DeviceUtil.getPath(path, uri);
        if (picturePath == null) {
            Crouton.showText(getActivity(), getString(R.string.error_send_information_to_the_server), Style.ALERT);
            return;
        }
        startUpload(picturePath, null);
    }

    public void setPhotoFromInstagram(List<URL> urls) {
        // One upload per URL, so the counter rises once per picture; an empty list starts nothing.
        for (URL url : urls) {
            startUpload(null, url.toString());
        }
    }

    private void startUpload(String path, String url) {
        // Counted before the service starts, so the decrement in uploadFinished always follows its
        // increment.
        uploadsRunning++;
        progressBar.setVisibility(View.VISIBLE);
        // new Handler() binds to the calling thread's looper, the main thread here, so
        // onReceiveResult and uploadFinished run there.
        UploadPhotoService.uploadAlbumPhoto(getActivity(), path, url, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                uploadFinished(resultCode, resultData);
            }
        });
    }

    final void uploadFinished(int resultCode, Bundle resultData) {
        // Decremented before the isAdded check, so the count stays right even when the result
        // reaches a detached fragment.
        uploadsRunning--;
        if (!isAdded()) {
            return;
        }
        if (uploadsRunning <= 0) {
            progressBar.setVisibility(View.GONE);
        }
        // Any code other than 200 is a failure, and the bundle's UPLOAD_PHOTO_EXCEPTION text is
        // shown.
        if (resultCode != 200) {
            Crouton.showText(getActivity(), resultData.getString(UploadPhotoService.UPLOAD_PHOTO_EXCEPTION), Style.ALERT);
            return;
        }
        // The result carries the saved photo's object id; it is fetched again so the grid gets the
        // full DatingPhoto, and a failed fetch is dropped silently.
        DatingPhoto.getQuery().getInBackground(resultData.getString(UploadPhotoService.UPLOAD_PHOTO_RESULT),
                new GetCallback<DatingPhoto>() {
                    @Override
                    public void done(DatingPhoto photo, ParseException e) {
                        if (isAdded() && e == null) {
                            adapter.addPhoto(photo);
                        }
                    }
                });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_photos, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Exactly one of the two items is visible, chosen by editing.
        menu.findItem(R.id.action_select).setVisible(!editing);
        menu.findItem(R.id.delete_button).setVisible(editing);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_select:
                editing = true;
                adapter.startEditing();
                // Invalidating the menu makes onPrepareOptionsMenu run again and swap select for
                // delete.
                getActivity().supportInvalidateOptionsMenu();
                return true;
            case R.id.delete_button:
                // Deleting keeps the selection mode until no photo is left (allItemsDeleted); with
                // nothing selected this just leaves the selection mode.
                if (!adapter.getSelectedItems().isEmpty()) {
                    adapter.deleteSelectedItems();
                } else {
                    stopEditing();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void allItemsDeleted() {
        stopEditing();
    }

    /**
     * Reached both from delete with nothing selected and from allItemsDeleted; it resets the flag,
     * the adapter's selection state and the menu together.
     */
    private void stopEditing() {
        editing = false;
        adapter.clearSelection();
        adapter.stopEditing();
        getActivity().supportInvalidateOptionsMenu();
    }
}
