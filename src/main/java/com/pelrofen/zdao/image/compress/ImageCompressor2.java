/*
 * Shrinks an image file into a JPEG copy. The constructor reads only the image bounds, and for
 * .jpg/.jpeg names also its EXIF data. compressToFile picks a sample size from those bounds,
 * decodes at that size, rotates by the EXIF orientation, and writes quality-60 JPEG bytes to the
 * output file. The constructor must run first, because the sample size depends on the width and
 * height it records.
 */
package com.pelrofen.zdao.image.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ImageCompressor2 {
	/**
	 * Null for non-JPEG names, which makes rotateBitmap return its input unchanged.
	 */
	private ExifInterface exifInterface;

	private String sourcePath;
	private int outWidth;
	private int outHeight;

	private File outputFile;

	ImageCompressor2(String sourcePath, File outputFile) throws IOException {
		if (ImageFileUtils.isJpgFile(sourcePath)) {
			exifInterface = new ExifInterface(sourcePath);
		}

		this.outputFile = outputFile;
		this.sourcePath = sourcePath;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = 1;
		BitmapFactory.decodeFile(sourcePath, options);

		outWidth = options.outWidth;
		outHeight = options.outHeight;
	}

	private int calculateSampleSize() {
		int maxSize;
		// Odd sides round up to even, so 1081x1921 becomes 1082x1922; this overwrites the stored
		// fields.
		if (outWidth % 2 == 1) {
			outWidth += 1;
		}
		if (outHeight % 2 == 1) {
			outHeight += 1;
		}

		maxSize = Math.max(outWidth, outHeight);
		float scale = ((float) Math.min(outWidth, outHeight)) / maxSize;

		int sample = 1;
		// scale is the short side over the long side. For example, 3000x4000 gives scale 0.75 and
		// maxSize 4000, so sample is 2. A long side of exactly 4990 misses both middle ranges and
		// gets 4990/1280 = 3.
		if (scale <= 1 && scale > 0.5625) {
			if (maxSize < 1664) {
				sample = 1;
			} else if (maxSize >= 1664 && maxSize < 4990) {
				sample = 2;
			} else if (maxSize > 4990 && maxSize < 10240) {
				sample = 4;
			} else {
				sample = maxSize / 1280 == 0 ? 1 : maxSize / 1280;
			}
		} else if (scale <= 0.5625 && scale > 0.5) {
			sample = (maxSize / 1280) == 0 ? 1 : maxSize / 1280;
		} else {
			// Equals ceil(short side / 1280); for 1000x4000 that is ceil(4000 / 5120) = 1.
			sample = (int) Math.ceil(maxSize / (1280.0 / scale));
		}

		return sample;
	}

	private Bitmap rotateBitmap(Bitmap srcBitmap) {
		if (exifInterface == null) {
			return srcBitmap;
		}

		Matrix matrix = new Matrix();
		int degree = 0;

		int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
		}

		matrix.postRotate(degree);
		srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
		return srcBitmap;
	}

	File compressToFile() throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = calculateSampleSize();

		Bitmap shrinkedBitmap = BitmapFactory.decodeFile(sourcePath, options);
		// Undecodable input returns the source file itself, not outputFile.
		if (shrinkedBitmap == null) {
			return new File(sourcePath);
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Rotation acts on the already shrunk bitmap, and the encoded bytes are built in memory
		// before the output file is opened.
		shrinkedBitmap = rotateBitmap(shrinkedBitmap);
		shrinkedBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		shrinkedBitmap.recycle();

		try (FileOutputStream fos = new FileOutputStream(outputFile)) {
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
			baos.close();
		}

		return outputFile;
	}

}
