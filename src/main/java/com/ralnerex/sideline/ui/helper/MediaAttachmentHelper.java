/*
 * Lets the user pick a photo from the camera or the gallery, crop it, and hand the cropped bytes
 * to a callback. takePicture or openGallery starts an external activity, and the caller's
 * onActivityResult must forward to handleOnActivityResult. That method copies the chosen image
 * into a cache file and launches CropImage on it. When the crop returns, the file is read into
 * memory, optionally saved to the public Pictures folder, and passed to
 * MediaAttachmentResultHandler. The selector dialog reaches the helper through
 * SidelineInstancesHolder.
 */
package com.ralnerex.sideline.ui.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.util.AndroidUtils;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class MediaAttachmentHelper {

	private final static String TAG = MediaAttachmentHelper.class.getSimpleName();

	/**
	 * The caller must pass these codes through unchanged, since handleOnActivityResult switches on
	 * them.
	 */
	public static final int REQUEST_CODE_GALLERY = 1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 2;
	public static final int REQUEST_CODE_CROP_IMAGE = 3;

	/**
	 * Static, so the Uri set by takePicture is visible to whichever helper instance handles the
	 * result; it is lost if the process restarts.
	 */
	private volatile static Uri cameraOutputUri;

	private final int aspectX;
	private final int aspectY;
	private final Context context;
	/**
	 * A single fixed cache file is reused for every pick, so each new pick overwrites the last
	 * one.
	 */
	private final File croppedFileTemp;
	private boolean saveCopy;

	public MediaAttachmentHelper(Context context) {
		// Defaults to a 2:2, that is square, crop with no saved copy.
		this(context, 2, 2, false);
	}

	public MediaAttachmentHelper(Context context, int aspectX, int aspectY, boolean saveCopy) {
		this.context = context;
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.saveCopy = saveCopy;
		croppedFileTemp = new File(context.getCacheDir(), "cropped-temp-photo.jpg");
	}

	public MediaAttachmentHelper setSaveCopy(boolean saveCopy) {
		this.saveCopy = saveCopy;
		return this;
	}

	public void takePicture(Activity activity) {
		try {
			final ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, "camera-output-photo.jpg");

			// Inserting an empty MediaStore row creates the Uri the camera app is told to write
			// into.
			cameraOutputUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			setExtraShowActions(takePictureIntent);
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
			// Only a missing camera activity is caught; it is logged, and no callback follows.
			activity.startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PICTURE);
		} catch (ActivityNotFoundException e) {
			Log.d(TAG, "cannot take picture", e);
		}
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	protected void setExtraShowActions(Intent takePictureIntent) {
		takePictureIntent.putExtra(MediaStore.EXTRA_SHOW_ACTION_ICONS, true);
	}

	/**
	 * Resolves a content Uri to a file path through the DATA column; it assumes the query returns
	 * a cursor with a first row.
	 */
	private String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void openGallery(Activity activity) {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		activity.startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}

	private void startCropImage(Activity activity) {
		// CropImage works on the temp file path; its result must carry an image-path extra, which
		// handleOnActivityResult reads.
		Intent intent = new Intent(context, CropImage.class);
		intent.putExtra("image-path", croppedFileTemp.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("max_image_size", 1536);
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		activity.startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	public void handleOnActivityResult(Activity activity, MediaAttachmentResultHandler resultHandler, int requestCode, int resultCode,
			Intent data) {
		// Cancelled or failed results are dropped without calling the handler.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_GALLERY:
				InputStream inputStream = null;
				FileOutputStream fileOutputStream = null;
				try {
					// Any failure here, such as a null Intent or an unreadable Uri, is caught
					// below and only logged, so no crop starts.
					inputStream = context.getContentResolver().openInputStream(data.getData());
					fileOutputStream = new FileOutputStream(croppedFileTemp);

					IOUtils.copy(inputStream, fileOutputStream);

					startCropImage(activity);
				} catch (Exception e) {
					Log.e(TAG, "Error while creating temp file", e);
				} finally {
					IOUtils.closeQuietly(inputStream);
					IOUtils.closeQuietly(fileOutputStream);
				}
				break;
			case REQUEST_CODE_CROP_IMAGE:
				String path = data.getStringExtra("image-path");
				// A crop result without a path ends the flow with no callback.
				if (path == null) {
					return;
				}

				FileInputStream fis = null;
				ByteArrayOutputStream baos = null;

				try {
					fis = new FileInputStream(path);
					baos = new ByteArrayOutputStream();

					IOUtils.copy(fis, baos);

					byte[] byteArray = baos.toByteArray();
					// save catches its own errors, so a failed copy still lets the handler receive
					// the bytes.
					if (saveCopy) {
						save(byteArray);
					}
					resultHandler.onAttachmentReady(byteArray);
				} catch (IOException e) {
					Log.e(TAG, "Error while using cropped file", e);
				} finally {
					IOUtils.closeQuietly(fis);
					IOUtils.closeQuietly(baos);
				}
				break;
			case REQUEST_CODE_TAKE_PICTURE:
				try {
					// Reads the static camera Uri; a null or stale Uri throws, and the catch below
					// handles it.
					final File cameraPhotoFileTemp = new File(getRealPathFromURI(context.getApplicationContext(), cameraOutputUri));
					FileUtils.copyFile(cameraPhotoFileTemp, croppedFileTemp);

					startCropImage(activity);
				} catch (Exception e) {
					// Also a photo that can't be found, e.g. when the app was restarted while the
					// camera was open and the photo's URI is gone.
					Log.e(TAG, "Error while creating temp file", e);
				}
				break;
			}
		}
	}

	private void save(byte[] byteArray) {
		FileOutputStream out = null;
		ByteArrayInputStream bais = null;

		try {
			// mkdir creates only the last folder level and does nothing if it already exists; the
			// millisecond timestamp keeps later saves from overwriting earlier ones.
			File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			File dir = new File(sdCard.getAbsolutePath() + "/" + AndroidUtils.getAppNameSafe(context));
			dir.mkdir();
			File file = new File(dir, "image_" + System.currentTimeMillis() + ".jpg");
			String absoluteFilePath = file.getAbsoluteFile().toString();
			Log.d(TAG, "Saving image in " + absoluteFilePath);

			out = new FileOutputStream(absoluteFilePath);
			bais = new ByteArrayInputStream(byteArray);

			IOUtils.copy(bais, out);
		} catch (Exception e) {
			Log.e(TAG, "Error while saving backup image file", e);
		} finally {
			IOUtils.closeQuietly(out);
			IOUtils.closeQuietly(bais);
		}
	}

	public static class MediaAttachmentSelectorDialog extends DialogFragment implements DialogInterface.OnClickListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity()).setTitle(R.string.media_select_photo)
					.setItems(new String[] { getString(R.string.media_camera), getString(R.string.media_gallery) }, this).create();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// The cases follow the order of the items array in onCreateDialog: camera first,
			// gallery second.
			case 0: // camera
				SidelineInstancesHolder.getMediaAttachmentHelper().takePicture(getActivity());
				break;
			case 1: // choose from gallery
				SidelineInstancesHolder.getMediaAttachmentHelper().openGallery(getActivity());
				break;
			}
		}
	}

	public interface MediaAttachmentResultHandler {
		void onAttachmentReady(byte[] attachment);
	}

}
