/*
 * Decodes image files into Bitmaps scaled down by a power-of-two sample size, and writes Bitmaps
 * to JPEG temp files in the app cache. tryGetBitmap first reads only the dimensions, picks the
 * sample size from them, then decodes the pixels.
 */
package com.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**图片缩放与保存*/
public final class BitmapUtil {

	/**按最短边和最大像素数缩小解码, 内存不足时返回null*/
	public static Bitmap tryGetBitmap(String path, int minSideLength, int maxNumOfPixels) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only pass: decodeFile fills outWidth and outHeight without allocating pixels,
		// so the size is known before memory is spent.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = computeSampleSize(opts, minSideLength, maxNumOfPixels);
		// Must be reset, or the second call would again return no pixels.
		opts.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**上传用的小图(不超过480x800)*/
	public static Bitmap getSmallBitmap(String filePath) {
		// Example: a 3000x4000 file tries samples 1, 2 and 4 (750x1000 is 750000 pixels, still
		// over 384000), then settles on 8, giving 375x500.
		return tryGetBitmap(filePath, -1, 480 * 800);
	}

	/**存为缓存目录下的jpg, 返回路径*/
	public static String saveBitmap(Context context, Bitmap bitmap) {
		try {
			File file = File.createTempFile("upload", ".jpg", context.getCacheDir());
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 80 of 100; the format keeps no alpha channel.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			LogUtil.w(e);
			return null;
		}
	}

	/**2的幂采样率: 像素数不超过maxNumOfPixels, 或最短边不小于minSideLength(-1为不限)*/
	private static int computeSampleSize(BitmapFactory.Options opts, int minSideLength, int maxNumOfPixels) {
		int sample = 1;
		// When maxNumOfPixels is set it decides the result, so minSideLength is used only when the
		// pixel limit is -1.
		if (maxNumOfPixels != -1) {
			// The long cast makes the product 64-bit, so very large dimensions cannot overflow int
			// and end the loop early.
			while ((long) (opts.outWidth / sample) * (opts.outHeight / sample) > maxNumOfPixels) {
				sample <<= 1;
			}
		} else if (minSideLength != -1) {
			// Stops at the largest sample that still leaves the shorter side at least
			// minSideLength: a 1000 short side with a limit of 300 gives 2, since 1000/4 = 250 is
			// too small.
			while (Math.min(opts.outWidth, opts.outHeight) / (sample << 1) >= minSideLength) {
				sample <<= 1;
			}
		}
		return sample;
	}
}
