/*
 * Lets a user pick an avatar from the camera or the gallery, shows it as a rounded preview and
 * uploads it as a Parse file set on the current user. uploadPhoto reads the file, scales it to 500
 * pixels wide, crops the centre and rotates it by its EXIF orientation. It then saves a JPEG in
 * the background, and the uploading flag and progress dialog block other actions until that save
 * ends. The done action saves the user, records that registration is complete and restarts the
 * dispatcher as a new task. Leaving by back or up removes the avatar from the local user.
 */
package mobi.dalderel.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import mobi.dalderel.app.R;
import mobi.dalderel.app.util.AvatarProcessor;
import mobi.dalderel.app.util.DeviceUtil;
import mobi.dalderel.app.util.IOUtil;
import mobi.dalderel.app.util.RoundedAvatarDrawable;

public class AvatarActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.no_avatar)
    TextView tvNoAvatar;

    @InjectView(R.id.no_avatar_layout)
    FrameLayout flNoAvatar;

    @InjectView(R.id.image_avatar)
    ImageView ivAvatar;

    private ProgressDialog progressDialog;

    /**
     * Absolute path of the file the camera was told to write to; cleared once a camera result has
     * been handled.
     */
    private String picturePath;

    /**
     * Set at the start of uploadPhoto and cleared when it fails or when its save ends while the
     * activity isn't finishing. The done action and both view clicks are ignored while it is true.
     */
    boolean uploading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar);
        ButterKnife.inject(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bindClickListeners();

        createProgressDialog();
        // The camera may outlive this activity: its file's path comes back with the saved state.
        if (savedInstanceState != null) {
            picturePath = savedInstanceState.getString("picturePath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("picturePath", picturePath);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_avatar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.action_done:
                // While a photo is still uploading, done does nothing, so the user isn't saved
                // before the avatar is set.
                if (!uploading) {
                    completeRegistration();
                }
                return true;
            case android.R.id.home:
                // Only the local user object changes here; nothing is saved.
                ParseUser.getCurrentUser().remove("avatar");
                finish();
                // falls through to the default handling

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The placeholder text opens the add options; the image opens options that also
            // include removal.
            case R.id.no_avatar:
                if (!uploading) {
                    showAvatarOptions();
                }
                break;

            case R.id.image_avatar:
                if (!uploading) {
                    showPhotoOptions();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        ParseUser.getCurrentUser().remove("avatar");
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            // Code 4 is the camera result; the picture is read from the stored path rather than
            // from data.
            if (requestCode == 4) {
                // picturePath may be null if generatePicturePath failed, and uploadPhoto then only
                // resets its state; it is cleared after upload so a later result can't reuse it.
                DeviceUtil.addMediaToGallery(picturePath);
                uploadPhoto(picturePath, null);
                picturePath = null;
            } else if (requestCode == 5) {
                // Code 5 is the gallery pick, whose Uri arrives in the result data.
                if (data != null) {
                    uploadPhoto(null, data.getData());
                }
            }
        }
    }

    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so back and outside taps don't close it; only hideProgress does.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_uploading_photo));
    }

    private void bindClickListeners() {
        tvNoAvatar.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
    }

    private void showAvatarOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.profile_photo_dialog_options,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {

                        // Item index maps to an action: 0 opens the camera, 1 the gallery, and any
                        // other index just cancels.
                        switch (which) {

                            case 0:
                                launchCamera(4);
                                break;

                            case 1:
                                launchGallery(5);
                                break;

                            default:
                                dialog.cancel();
                        }
                    }
                });

        builder.show();
    }

    private void showPhotoOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.avatar_dialog_options,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {

                        // Positions here are shifted by one from the other menu: 0 removes, 1
                        // opens the camera, 2 the gallery.
                        switch (which) {

                            case 0:
                                removeAvatar();
                                break;

                            case 1:
                                launchCamera(4);
                                break;

                            case 2:
                                launchGallery(5);
                                break;

                            default:
                                dialog.cancel();
                        }
                    }
                });

        builder.show();
    }

    final void launchCamera(int requestCode) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no file can be made, the camera starts without EXTRA_OUTPUT and picturePath keeps
            // its previous value.
            File file = DeviceUtil.generatePicturePath();
            if (file != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                picturePath = file.getAbsolutePath();
            }
            // Any exception here, such as no app handling the intent, is only logged.
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Log.e("Diaspora-Error", e.getMessage());
        }
    }

    final void launchGallery(int requestCode) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            // Any image MIME type is accepted from the picker.
            intent.setType("image/*");
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Log.e("Diaspora-Error", e.getMessage());
        }
    }

    protected void uploadPhoto(String picturePath, Uri imageUri) {
        showProgress();

        uploading = true;

        // Either a file path or a content Uri is given, and DeviceUtil.getPath turns it into a
        // path; a null result is reported below as FileNotFoundException.
        String path = DeviceUtil.getPath(picturePath, imageUri);
        setProgressBarIndeterminateVisibility(true);
        try {
            if (path == null) {
                throw new FileNotFoundException("no picture path");
            }
            byte[] data = IOUtil.readFile(new File(path));
            ExifInterface exif = new ExifInterface(path);
            Matrix matrix = new Matrix();
            int rotation;
            // The EXIF orientation tag picks the rotation in degrees. FLIP_VERTICAL is treated
            // like ROTATE_180, and any other value, including a missing tag, gives 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    rotation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    rotation = 0;
            }
            matrix.setRotate(rotation);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                throw new IOException("can't decode " + path);
            }

            // Width is fixed at 500 and the height keeps the aspect ratio using integer division,
            // e.g. 2000x1500 becomes 500x1500*500/2000 = 500x375.
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 500, bitmap.getHeight() * 500 / bitmap.getWidth(), false);

            // Cropping happens before rotation, so the matrix turns the already cropped bitmap.
            Bitmap temp = AvatarProcessor.cropCenterBitmap(resizedBitmap);

            Bitmap rotatedBitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(),
                    matrix, true);
            bitmap.recycle();
            resizedBitmap.recycle();
            temp.recycle();
            RoundedAvatarDrawable avatarDrawable = new RoundedAvatarDrawable(rotatedBitmap);
            tvNoAvatar.setVisibility(View.GONE);
            flNoAvatar.setVisibility(View.VISIBLE);
            ivAvatar.setImageDrawable(avatarDrawable);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting.
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            byte[] bitmapData = bos.toByteArray();
            // The uploaded file is named after the last segment of the source path.
            final ParseFile parseFile = new ParseFile(Uri.parse(path).getLastPathSegment(), bitmapData);
            parseFile.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    // Once the activity is finishing, the callback changes nothing, neither the
                    // avatar nor the flag.
                    if (!isFinishing()) {
                        if (e == null) {
                            // The avatar is set only on the local user; completeRegistration saves
                            // the user later.
                            ParseUser.getCurrentUser().put("avatar", parseFile);
                        }
                        uploading = false;
                        hideProgress();
                    }
                }
            });

        } catch (FileNotFoundException e) {
            // A missing path or file ends the attempt with only a log entry; the preview stays as
            // it was, since the views change only after decoding succeeds.
            Log.e("DIASPORA_ERROR",
                    e.getMessage());
            uploading = false;
            hideProgress();
        } catch (IOException e) {
            e.printStackTrace();
            uploading = false;
            hideProgress();
        }
    }

    @Override
    protected void onPause() {
        // The dialog is closed on every pause; the uploading flag is left unchanged.
        hideProgress();
        super.onPause();
    }

    private void showProgress() {
        // Both helpers check isShowing, so repeated calls don't show or dismiss the dialog twice.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    final void removeAvatar() {
        // Unlike back and up, removal here is saved at once, and the view switches back to the
        // placeholder.
        ParseUser.getCurrentUser().remove("avatar");
        ParseUser.getCurrentUser().saveInBackground();
        flNoAvatar.setVisibility(View.GONE);
        tvNoAvatar.setVisibility(View.VISIBLE);
    }

    private void completeRegistration(){
        // The user is saved with its avatar before the registration is marked complete.
        showProgress();
        ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // A result that arrives once the activity is finishing is ignored.
                if (isFinishing()) return;
                hideProgress();
                if (e == null) {
                    markRegistrationComplete();
                } else {
                    Toast.makeText(AvatarActivity.this, R.string.error_send_information_to_the_server, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    final void markRegistrationComplete(){
        // The flag goes into its own preferences file. The dispatcher then starts as a new task,
        // which clears this registration flow from the back stack.
        SharedPreferences preferences = getSharedPreferences("com.myds.app.registration_prefs", MODE_PRIVATE);
        preferences.edit().putBoolean("complete_registration",true).apply();
        Intent startFromDispatch = new Intent(this, DispatcherActivity.class);
        startFromDispatch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startFromDispatch);
    }
}
