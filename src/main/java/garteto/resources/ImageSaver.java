/*
 * Moves images between files, byte arrays and storage. Decoding reads all the bytes into memory,
 * reads the bounds first to choose a power-of-two sample size, decodes, then rotates. The three
 * save methods differ only in how they choose the folder. All of them go through write, which
 * compresses at quality 100, returns null on an I/O failure and can ask for a gallery scan.
 * saveToBuffer skips the disk and returns a map with the name and PNG bytes.
 */
package garteto.resources;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import garteto.imagecache.FileUtils;

/**
 * Reads, turns and writes photos: decoding to a wanted size, rotation, and saving a bitmap as a
 * file (optionally made known to the gallery) or as bytes held in a map that an intent can carry.
 */
public class ImageSaver {

	/**
	 * Keys of the map made by saveToBuffer: the image file name and its compressed bytes.
	 */
	public static final String BUFFER_NAME = "name";
	public static final String BUFFER_BYTES = "bytes";

	/**
	 * Decodes the file at path, sampled down while both sides stay at least width x height (0: no
	 * bound), then rotated by degree. Throws when the file is not an image.
	 */
	public static Bitmap decodeFile(String path, int width, int height, int degree) throws IOException {
		return decodeBytes(readFileBytes(path), width, height, degree);
	}

	/**
	 * Decodes the image bytes of a map made by saveToBuffer, like decodeFile.
	 */
	public static Bitmap decodeBuffer(HashMap bufferData, int width, int height, int degree) throws IOException {
		// The map must hold a byte[] under BUFFER_BYTES; a missing entry throws when decodeBytes
		// reads its length.
		return decodeBytes((byte[]) bufferData.get(BUFFER_BYTES), width, height, degree);
	}

	private static Bitmap decodeBytes(byte[] bytes, int width, int height, int degree) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// inJustDecodeBounds fills outWidth and outHeight without allocating pixels, so the size
		// is known before the real decode.
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
		int sample = 1;
		// A width or height of 0 or less keeps sample 1, a full-size decode.
		if (width > 0 && height > 0) {
			// e.g. 2000x1500 for 480x360 gives 4: 500x375 still covers the wanted size
			while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Always a power of two, since the loop only doubles it; that is the step BitmapFactory
		// honours.
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		// decodeByteArray returns null for data it cannot decode; turning that into an IOException
		// gives callers one failure path.
		if (bitmap == null) {
			throw new IOException("not an image");
		}
		return rotateBitmap(bitmap, degree);
	}

	public static byte[] readFileBytes(String path) throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole file is held in memory before decoding.
			FileUtils.copyStream(in, out);
			return out.toByteArray();
		} finally {
			// The file is closed even when copying fails.
			in.close();
		}
	}

	/**
	 * A new bitmap turned clockwise by degrees; the same bitmap when there is nothing to turn. The
	 * source is left for the caller to recycle.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		// 720 returns the same bitmap, while 450 and -270 both turn by 90 degrees, since Matrix
		// accepts any angle.
		if (degrees % 360 == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		// Turns about the centre and filters the result; createBitmap sizes the output to the
		// turned bounds, so 90 degrees swaps width and height.
		matrix.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Saves into folder, a path under the external storage (null: the public pictures folder).
	 * With addToGallery the file is scanned so the gallery shows it. Null when it can't be written.
	 */
	public static File saveImage(String folder, String fileName, Bitmap bitmap, Activity activity,
			Bitmap.CompressFormat format, boolean addToGallery) {
		// A null folder selects the public Pictures folder. Otherwise folder is relative to the
		// external storage root.
		File dir = folder == null
				? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				: new File(Environment.getExternalStorageDirectory(), folder);
		return write(dir, fileName, bitmap, activity, format, addToGallery);
	}

	/**
	 * Saves into folder, a path under the external storage (such as the crop cache folder).
	 */
	public static File saveToFile(String folder, String fileName, Bitmap bitmap, Activity activity,
			Bitmap.CompressFormat format, boolean addToGallery) {
		return write(new File(Environment.getExternalStorageDirectory(), folder), fileName, bitmap, activity, format,
				addToGallery);
	}

	/**
	 * Saves into folder, a full path given by the caller.
	 */
	public static File saveToFolder(String folder, String fileName, Bitmap bitmap, Activity activity,
			Bitmap.CompressFormat format, boolean addToGallery) {
		return write(new File(folder), fileName, bitmap, activity, format, addToGallery);
	}

	/**
	 * The bitmap as PNG bytes in a map (BUFFER_NAME, BUFFER_BYTES), for callers that pass images
	 * in intents rather than files.
	 */
	public static HashMap saveToBuffer(String folder, String fileName, Bitmap bitmap, Activity activity) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so quality 100 changes nothing for it.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		HashMap data = new HashMap();
		data.put(BUFFER_NAME, fileName);
		data.put(BUFFER_BYTES, out.toByteArray());
		return data;
	}

	private static File write(File dir, String fileName, Bitmap bitmap, Activity activity,
			Bitmap.CompressFormat format, boolean addToGallery) {
		// When the folder cannot be made, opening the stream below throws and the method returns
		// null.
		dir.mkdirs();
		File file = new File(dir, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Quality 100 matters for JPEG; PNG output does not depend on it.
				bitmap.compress(format, 100, out);
			} finally {
				// The stream is closed whether compress returns or throws.
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		if (addToGallery) {
			// The MIME type follows the format: image/png for PNG and image/jpeg for every other
			// format.
			new MediaScanner(activity, file.getAbsolutePath(),
					format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg");
		}
		return file;
	}
}
