/*
 * Lets the user write a new post or edit an existing one, with an optional link and photo, and
 * publish it to Parse. An edit intent loads the post in the background, and EditPostLoadCallback
 * fills the form through fillForm; otherwise a fresh Post is used. The attach dialog
 * (AttachPhotoListener) opens the camera or the gallery, and onActivityResult passes the image to
 * uploadPhoto. uploadPhoto resizes, rotates and uploads the image, and PhotoUploadCallback attaches
 * the uploaded file to the post. publish refuses to run while the uploading flag is set or
 * before an edited post has loaded, then saves the post and hands off to PublishCallback.
 */
package mobi.dalderel.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.analytics.tracking.android.EasyTracker;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import mobi.dalderel.app.R;
import mobi.dalderel.app.model.Nationality;
import mobi.dalderel.app.model.Post;
import mobi.dalderel.app.util.DeviceUtil;
import mobi.dalderel.app.util.IOUtil;
import mobi.dalderel.app.util.RoundedRectTransformation;

public class ComposeActivity extends BaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.post_text) EditText mPostView;
	@InjectView(R.id.post_link) EditText mLinkView;
	@InjectView(R.id.btn_attach_photo) Button mAttachPhotoBtn;
	@InjectView(R.id.btn_remove_photo) Button mRemovePhotoBtn;
	@InjectView(R.id.img_post_photo) ImageView mPostPhoto;
	@InjectView(R.id.progress_bar) ProgressBar mProgressBar;
	@InjectView(R.id.btn_publish) Button mPublishBtn;

	/**
	 * True from the start of uploadPhoto until PhotoUploadCallback reports the upload result, or
	 * until uploadPhoto fails to read the picture; publish and removePhoto both check it.
	 */
	boolean uploading;
	/**
	 * Set only in edit mode; PublishCallback returns it to the caller.
	 */
	String postId;
	/**
	 * Null in edit mode until EditPostLoadCallback assigns the loaded post.
	 */
	Post post;

	/**
	 * Path of the camera's output file, kept between takePhoto and onActivityResult because the
	 * result intent is not read for request 1101; the saved state keeps it when the camera
	 * outlives this activity.
	 */
	private String photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uploading = false;
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}

		setContentView(R.layout.activity_compose);
		ButterKnife.inject(this);

		// Only this exact action string selects edit mode; any other action, or none, creates a
		// new post.
		if (getIntent().getAction() != null
				&& getIntent().getAction().equals(
						"INTENT_ACTION_EDIT_POST")) {

			postId = getIntent().getStringExtra(
					"extra_post_id");

			ParseQuery<Post> postQuery = Post.getQuery();
			// The fetch also brings back the related author and nationality objects.
			postQuery.include("author");
			postQuery.include("nationality");

			postQuery.getInBackground(postId, new EditPostLoadCallback(this));
		} else {
			post = new Post();
		}

		mAttachPhotoBtn.setOnClickListener(this);
		mRemovePhotoBtn.setOnClickListener(this);
		mPublishBtn.setOnClickListener(this);
	}

	/**
	 * Copies the loaded post into the form and is called from EditPostLoadCallback once post is set.
	 * The remove button appears only when the post already has a photo with a non-empty URL.
	 */
	final void fillForm() {
		mPostView.setText(post.getText());

		ParseFile photoFile = post.getParseFile("photo");

		if (photoFile != null && !TextUtils.isEmpty(photoFile.getUrl())) {
			Picasso.with(this).load(photoFile.getUrl())
					.transform(new RoundedRectTransformation(16, 0).setContext(this))
					.into(mPostPhoto);

			mRemovePhotoBtn.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(post.getLink())) {
			mLinkView.setText(post.getLink());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.compose, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the handled items and defers to the superclass for everything else.
		boolean result = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_publish:
			publish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. Request 1101 is the camera and 1102 the gallery, both
		// started from AttachPhotoListener.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1101) {

				// The camera wrote into photoPath, so the path, not the intent, is the source. It
				// is cleared afterwards so that a later result does not reuse it.
				DeviceUtil.addMediaToGallery(photoPath);

				uploadPhoto(photoPath, null);

				photoPath = null;

			} else if (requestCode == 1102 && data != null) {
				// A gallery pick comes back only as a Uri in the result data, so no path is
				// passed.
				uploadPhoto(null, data.getData());
			}
		}
	}

	private void publish() {
		// The button is disabled first so a second tap cannot start another save. Every early
		// return below turns it back on, and PublishCallback re-enables it after the save.
		mPublishBtn.setEnabled(false);

		if (TextUtils.isEmpty(mPostView.getText().toString().trim())) {
			Crouton.showText(this,
					getString(R.string.you_post_is_empty), Style.ALERT);
			mPublishBtn.setEnabled(true);
			return;
		}

		// Publishing during an upload would save the post before PhotoUploadCallback has added the
		// photo fields.
		if (uploading) {
			Crouton.showText(this, getString(R.string.photo_is_uploading),
					Style.ALERT);

			mPublishBtn.setEnabled(true);
			return;
		}

		// In edit mode there is no post to save until EditPostLoadCallback has loaded it.
		if (post == null) {
			mPublishBtn.setEnabled(true);
			return;
		}

		post.setAuthor(ParseUser.getCurrentUser());
		// The post's nationality is copied from the current user's "nationality_id" field.
		post.setNationality((Nationality) ParseUser.getCurrentUser()
				.getParseObject("nationality_id"));
		post.setText(mPostView.getText().toString());

		// An empty link field leaves any existing link on the post unchanged.
		if (!TextUtils.isEmpty(mLinkView.getText())) {
			post.setLink(mLinkView.getText().toString());
		}

		post.saveInBackground(new PublishCallback(this));
	}

	public void showAttachPhotoDialog(int title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setItems(R.array.post_imiage_attachment,
				new AttachPhotoListener(this));

		builder.show();
	}

	/**
	 * Asks the camera to write to a fresh file when DeviceUtil provides one, and remembers that
	 * file's path for onActivityResult. A failure to start the camera is only logged.
	 */
	final void takePhoto(int request) {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			File file = DeviceUtil.generatePicturePath();
			if (file != null) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

				photoPath = file.getAbsolutePath();
			}

			startActivityForResult(intent, request);
		} catch (Exception e) {
			Log.e("Diaspora-Error", e.getMessage());
		}
	}

	final void pickPhoto(int request) {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, request);
		} catch (Exception e) {
			Log.e("Diaspora-Error", e.getMessage());
		}
	}

	protected void uploadPhoto(String mediaPath, Uri data) {
		// Set before any other work so publish stays blocked for the whole upload;
		// PhotoUploadCallback, or the failures caught below, clear it.
		uploading = true;

		mAttachPhotoBtn.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);

		// Either mediaPath or data is null, depending on the source. The result is used both to
		// read the bytes and to read the EXIF tags.
		String photoPath = DeviceUtil.getPath(mediaPath, data);

		setProgressBarIndeterminateVisibility(true);

		byte[] pictureData = null;

		try {
			if (photoPath == null) {
				throw new FileNotFoundException("no picture path");
			}
			File file = new File(photoPath);

			pictureData = IOUtil.readFile(file);

			// Rotate according to the EXIF orientation of the picture
			ExifInterface exif = new ExifInterface(photoPath);
			Matrix mat = new Matrix();
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				mat.setRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				mat.setRotate(180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				mat.setRotate(270);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				mat.setRotate(180);
				break;
			default:
				mat.setRotate(0);
			}

			Bitmap bitmap = BitmapFactory.decodeByteArray(pictureData, 0,
					pictureData.length);
			if (bitmap == null) {
				throw new IOException("can't decode " + photoPath);
			}

			// Scale to a fixed width, keeping the aspect ratio
			int targetWidth = 640;
			// A 3264 x 2448 photo gives 2448 * 640 / 3264 = 480, so it becomes 640 x 480.
			int targetHeight = bitmap.getHeight() * targetWidth
					/ bitmap.getWidth();

			bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth,
					targetHeight, false);
			// Rotation comes after scaling, so a 640 x 480 image tagged ROTATE_90 ends as 480 x
			// 640. Those rotated sizes are the ones stored on the post.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), mat, true);

			int photoWidth = bitmap.getWidth();
			int photoHeight = bitmap.getHeight();

			mPostPhoto.setImageBitmap(bitmap);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Re-encoded at JPEG quality 100, so the uploaded bytes are the resized and rotated
			// image, not the original file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] data2 = bos.toByteArray();

			// The Parse file is named after the last segment of the local path.
			final ParseFile parseFile = new ParseFile(Uri.parse(photoPath)
					.getLastPathSegment(), data2);

			parseFile.saveInBackground(new PhotoUploadCallback(this, parseFile, photoWidth, photoHeight));
		} catch (FileNotFoundException e) {
			Log.e("DIASPORA_ERROR", e.getMessage());
			// As on a failed upload in PhotoUploadCallback, so publish and another pick work again.
			uploading = false;
			mProgressBar.setVisibility(View.INVISIBLE);
			mAttachPhotoBtn.setVisibility(View.VISIBLE);
		} catch (IOException e) {
			e.printStackTrace();
			uploading = false;
			mProgressBar.setVisibility(View.INVISIBLE);
			mAttachPhotoBtn.setVisibility(View.VISIBLE);
		}
	}

	private void removePhoto() {
		// Ignored during an upload so that PhotoUploadCallback cannot put the photo back after it
		// was removed.
		if (!uploading) {
			if (post.has("photo")) {
				post.remove("photo");
			}

			photoPath = null;

			mPostPhoto.setImageResource(android.R.color.transparent);

			mRemovePhotoBtn.setVisibility(View.GONE);
			mAttachPhotoBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These buttons call the same methods as the menu items, so publish is reached by a single
		// path.
		case R.id.btn_attach_photo:
			// An uploaded photo is put on the post, which edit mode has only once it is loaded.
			if (post != null) {
				showAttachPhotoDialog(R.string.dialog_title);
			}
			break;
		case R.id.btn_remove_photo:
			removePhoto();
			break;
		case R.id.btn_publish:
			publish();
			break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop for analytics screen tracking.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
