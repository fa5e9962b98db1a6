/*
 * Uploads pictures to Parse on an IntentService worker thread, one intent at a time. UPLOAD_PHOTO
 * and UPLOAD_AVATAR send a local file as is, in the background and with no reply.
 * UPLOAD_ALBUM_PHOTO, started through uploadAlbumPhoto, decodes, shrinks, rotates and re-encodes
 * the picture, saves it with a thumbnail as a DatingPhoto, sets the Prefs upload flag and answers
 * through the ResultReceiver carried in the intent.
 */
package mobi.dalderel.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.parse.ParseFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import mobi.dalderel.app.model.DatingPhoto;
import mobi.dalderel.app.settings.Prefs;
import mobi.dalderel.app.util.AvatarProcessor;
import mobi.dalderel.app.util.IOUtil;

public class UploadPhotoService extends IntentService {

	public static final String UPLOAD_PHOTO = "UPLOAD_PHOTO";
	public static final String UPLOAD_PHOTO_RESULT = "UPLOAD_PHOTO_RESULT";
	public static final String UPLOAD_PHOTO_EXCEPTION = "UPLOAD_PHOTO_EXCEPTION";
	public static final String UPLOAD_AVATAR = "UPLOAD_AVATAR";
	public static final String UPLOAD_ALBUM_PHOTO = "UPLOAD_ALBUM_PHOTO";

	public static final String RECEIVER = "receiver";

	public UploadPhotoService() {
		super("UploadPhotoService");
	}

	/**
	 * Uploads one album picture, from a local path or else a web URL, as a new DatingPhoto of the
	 * current user. The receiver gets 200 with the photo's objectId under UPLOAD_PHOTO_RESULT, or
	 * 500 with the error under UPLOAD_PHOTO_EXCEPTION.
	 */
	public static void uploadAlbumPhoto(Context context, String path, String url, ResultReceiver receiver) {
		Intent intent = new Intent(context, UploadPhotoService.class);
		intent.setAction(UPLOAD_ALBUM_PHOTO);
		intent.putExtra("path", path);
		intent.putExtra("url", url);
		intent.putExtra(RECEIVER, receiver);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		// Both actions run the same plain file upload, and an unknown action is ignored.
		if (UPLOAD_PHOTO.equals(action) || UPLOAD_AVATAR.equals(action))
			uploadPhoto(intent.getStringExtra("path"));
		else if (UPLOAD_ALBUM_PHOTO.equals(action))
			uploadAlbumPhoto(intent);
	}

	/**
	 * Runs on the worker thread, so the saves wait for the server. The photo is at most 1024 px
	 * wide and its thumbnail 300 px; a camera picture is first turned upright by its EXIF tag.
	 */
	private void uploadAlbumPhoto(Intent intent) {
		ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
		Bundle bundle = new Bundle();
		int resultCode;
		try {
			String path = intent.getStringExtra("path");
			// A non-null path wins, and the url extra is then never read.
			byte[] data = path != null ? IOUtil.readFile(new File(path))
					: IOUtil.readStream(new URL(intent.getStringExtra("url")).openStream());
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions, so the full picture is not decoded just to
			// size it.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// A failed decode leaves the sizes non-positive; rejecting that here also keeps the
			// division below from dividing by zero.
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				throw new IOException("not a picture");
			}
			// The requested height keeps the source ratio: a 4000 by 3000 picture asks for 1024 by
			// 768.
			options.inSampleSize = AvatarProcessor.calculateInSampleSize(options, 1024, 1024 * options.outHeight / options.outWidth);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// Only a local file has EXIF data to read, so a downloaded picture is kept as decoded.
			if (path != null) {
				bitmap = upright(bitmap, path);
			}

			// Both JPEGs come from the same decoded bitmap, and jpeg caps each width whatever the
			// sampling left.
			ParseFile photo = new ParseFile("photo.jpg", jpeg(bitmap, 1024));
			ParseFile thumbnail = new ParseFile("thumbnail.jpg", jpeg(bitmap, 300));
			// The saves block and store the files first, so the DatingPhoto refers to stored
			// files; the upload flag is set only when all three saves succeed.
			photo.save();
			thumbnail.save();
			DatingPhoto datingPhoto = new DatingPhoto();
			datingPhoto.setCurrentUserId();
			datingPhoto.putPhoto(photo);
			datingPhoto.putThumbnail(thumbnail);
			datingPhoto.save();
			new Prefs().setPhotoUploaded();

			bundle.putString(UPLOAD_PHOTO_RESULT, datingPhoto.getObjectId());
			resultCode = 200;
		} catch (Exception e) {
			Log.e("DIASPORA_ERROR", "album upload failed", e);
			// String.valueOf stores the text null when the exception has no message.
			bundle.putString(UPLOAD_PHOTO_EXCEPTION, String.valueOf(e.getMessage()));
			resultCode = 500;
		}
		if (receiver != null) {
			receiver.send(resultCode, bundle);
		}
	}

	/**
	 * Turns the bitmap by the EXIF orientation of the file at path. Only the three rotation tags
	 * count; a flipped or missing orientation returns the bitmap unchanged. A 90 or 270 degree
	 * turn swaps width and height.
	 */
	private static Bitmap upright(Bitmap bitmap, String path) throws IOException {
		int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		int rotation = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
				: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
				: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		if (rotation == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(rotation);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * JPEG of the bitmap, scaled down to maxWidth when wider, keeping its aspect.
	 */
	private static byte[] jpeg(Bitmap bitmap, int maxWidth) {
		// Example: a 1024 by 768 bitmap with maxWidth 300 becomes 300 by 225, and the height is at
		// least 1 for very wide pictures.
		if (bitmap.getWidth() > maxWidth) {
			bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth()), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	public void uploadPhoto(String path) {
		try {
			byte[] data = IOUtil.readFile(new File(path));
			// The file is named after the path's last segment and sent with saveInBackground, so
			// the method returns before the upload ends and no caller learns its outcome.
			ParseFile file = new ParseFile(Uri.parse(path).getLastPathSegment(), data);
			file.saveInBackground();
		} catch (FileNotFoundException e) {
			Log.e("DIASPORA_ERROR", e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
