package mobi.dalderel.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.parse.ParseFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import mobi.dalderel.app.util.IOUtil;

/**
 * Reads a local image and stores it as a ParseFile on the service's worker thread.
 */
public class UploadPhotoService extends IntentService {

	public static final String UPLOAD_PHOTO = "UPLOAD_PHOTO";
	public static final String UPLOAD_PHOTO_RESULT = "UPLOAD_PHOTO_RESULT";
	public static final String UPLOAD_PHOTO_EXCEPTION = "UPLOAD_PHOTO_EXCEPTION";
	public static final String UPLOAD_AVATAR = "UPLOAD_AVATAR";
	public static final String UPLOAD_ALBUM_PHOTO = "UPLOAD_ALBUM_PHOTO";

	public UploadPhotoService() {
		super("UploadPhotoService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		// Only UPLOAD_PHOTO and UPLOAD_AVATAR start an upload; the "path" extra is a local file
		// path.
		if (UPLOAD_PHOTO.equals(action) || UPLOAD_AVATAR.equals(action))
			uploadPhoto(intent.getStringExtra("path"));
	}

	public void uploadPhoto(String path) {
		try {
			byte[] data = IOUtil.readFile(new File(path));
			// The remote name is the last path segment, e.g. "/sdcard/pics/a.jpg" becomes "a.jpg".
			ParseFile file = new ParseFile(Uri.parse(path).getLastPathSegment(), data);
			// Returns at once; the upload finishes in the background and its result is not checked
			// here.
			file.saveInBackground();
		} catch (FileNotFoundException e) {
			Log.e("DIASPORA_ERROR", e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
