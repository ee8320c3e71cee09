/*
 * Stand-in for simplecropimage's CropImage activity (eu.janmuller.android.simplecropimage.CropImage),
 * which Maven Central does not serve. It shows no crop frame: on start it reads the picture at the
 * "image-path" extra, cuts the largest centred part with the ratio aspectX:aspectY, scales it down
 * so its longer side is at most "max_image_size" when "scale" is set, writes it back to the same
 * path as JPEG and finishes with RESULT_OK and that path in "image-path". A picture it cannot read
 * or write finishes with RESULT_CANCELED.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Unlike the library's CropImage activity, which shows the picture with a crop frame that the user
 * moves and resizes before saving, this stub always keeps the centred part and finishes inside
 * onCreate, so the user never sees a screen or makes a choice.
 */
public class CropImage extends Activity {

    private static final String TAG = "CropImage";

    public static final String IMAGE_PATH = "image-path";
    public static final String SCALE = "scale";
    public static final String MAX_IMAGE_SIZE = "max_image_size";
    public static final String ASPECT_X = "aspectX";
    public static final String ASPECT_Y = "aspectY";

    private static final int JPEG_QUALITY = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final String path = intent.getStringExtra(IMAGE_PATH);
        final boolean scale = intent.getBooleanExtra(SCALE, false);
        final int maxImageSize = intent.getIntExtra(MAX_IMAGE_SIZE, 0);
        final int aspectX = intent.getIntExtra(ASPECT_X, 0);
        final int aspectY = intent.getIntExtra(ASPECT_Y, 0);

        boolean cropped = false;
        if (path != null) {
            try {
                cropped = crop(path, aspectX, aspectY, scale ? maxImageSize : 0);
            } catch (IOException e) {
                Log.e(TAG, "Cannot write cropped image to " + path, e);
            } catch (RuntimeException e) {
                Log.e(TAG, "Cannot crop image " + path, e);
            }
        }

        if (cropped) {
            setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Crops the picture at path in place. maxSize 0 keeps the cropped size. Returns false when
     * the file is not a picture.
     */
    private boolean crop(String path, int aspectX, int aspectY, int maxSize) throws IOException {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }

        // Halve the picture while decoding as long as the cropped part still keeps at least
        // maxSize pixels on its longer side.
        int sampleSize = 1;
        if (maxSize > 0) {
            final int[] crop = cropSize(bounds.outWidth, bounds.outHeight, aspectX, aspectY);
            final int longSide = Math.max(crop[0], crop[1]);
            while (longSide / (sampleSize * 2) >= maxSize) {
                sampleSize *= 2;
            }
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        final Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return false;
        }

        final int[] crop = cropSize(source.getWidth(), source.getHeight(), aspectX, aspectY);
        final int left = (source.getWidth() - crop[0]) / 2;
        final int top = (source.getHeight() - crop[1]) / 2;
        Bitmap result = Bitmap.createBitmap(source, left, top, crop[0], crop[1]);

        final int longSide = Math.max(crop[0], crop[1]);
        if (maxSize > 0 && longSide > maxSize) {
            final int width = Math.max(1, Math.round(crop[0] * (float) maxSize / longSide));
            final int height = Math.max(1, Math.round(crop[1] * (float) maxSize / longSide));
            result = Bitmap.createScaledBitmap(result, width, height, true);
        }

        final FileOutputStream out = new FileOutputStream(path);
        try {
            if (!result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("JPEG compression failed");
            }
        } finally {
            out.close();
        }
        return true;
    }

    /**
     * Width and height of the largest part of a width x height picture with the ratio
     * aspectX:aspectY; the whole picture when either aspect is not positive.
     */
    private static int[] cropSize(int width, int height, int aspectX, int aspectY) {
        if (aspectX <= 0 || aspectY <= 0) {
            return new int[] { width, height };
        }
        if ((long) width * aspectY > (long) height * aspectX) {
            // Too wide: keep the full height.
            return new int[] { Math.max(1, (int) ((long) height * aspectX / aspectY)), height };
        }
        // Too tall (or exact): keep the full width.
        return new int[] { width, Math.max(1, (int) ((long) width * aspectY / aspectX)) };
    }
}
