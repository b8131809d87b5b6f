/*
 * Supplies Universal Image Loader display options and starts the camera, an in-app album screen or
 * the system crop screen for a result. It also reworks bitmaps by scaling them, rounding their
 * corners and saving them as JPEG. Each start method passes one of the private request codes 110
 * to 113, and the result arrives in the activity's onActivityResult. The camera writes to the path
 * it is given, while the crop screen returns a bitmap. The only shared state is the ImageLoader
 * singleton, which getNetPathToBitmap uses.
 */
package com.pet.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.common.util.CommonUtil;
import com.common.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pet.activity.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片显示、拍照、相册选择、裁剪与处理
 */
public class ImageUtil {

	private static final String TAG = ImageUtil.class.getSimpleName();

	/** 拍照、相册单选、裁剪、相册多选的requestCode */
	private static final int REQUEST_CAMERA = 110;
	private static final int REQUEST_ALBUM = 111;
	private static final int REQUEST_CROP = 112;
	private static final int REQUEST_ALBUM_MULTI = 113;

	/** 相册选择界面, 以"pathList"返回所选图片路径 */
	private static final String ALBUM_ACTIVITY = "com.pet.chooselocalphoto.ImageBucketActivity";

	/** 加载中、无地址、加载失败都显示resId */
	public static DisplayImageOptions initDisplayImageOptions(int resId) {
		return builder(resId).build();
	}

	/** 同上, 并按roundPixels圆角显示 */
	public static DisplayImageOptions initDisplayImageOptions(int resId, int roundPixels) {
		return builder(resId).displayer(new RoundedBitmapDisplayer(roundPixels)).build();
	}

	/**
	 * Both public option methods start here, so every option set caches in memory and on disk.
	 */
	private static DisplayImageOptions.Builder builder(int resId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(resId)
				.showImageForEmptyUri(resId).showImageOnFail(resId)
				.cacheInMemory(true).cacheOnDisk(true);
	}

	/** 选择拍照或相册的对话框, single为true时相册结果以REQUEST_ALBUM返回 */
	public static Dialog createPhotoDialog(final Activity activity, final String photoPath, final boolean single) {
		return new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.shangcing_phote))
				.setItems(new String[] { activity.getString(R.string.shangcing_paiz),
						activity.getString(R.string.shangcing_local) },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Item 0 is the camera entry and any other item opens the album;
								// the cancel button has no listener and only dismisses the dialog.
								if (which == 0) {
									getPictureFromCamera(activity, photoPath);
								} else {
									getPictureFromAlbum(activity, single ? REQUEST_ALBUM : REQUEST_ALBUM_MULTI);
								}
							}
						})
				.setNegativeButton(activity.getString(R.string.globar_cancel), null).create();
	}

	/** 拍照保存到photoPath */
	public static void getPictureFromCamera(Activity activity, String photoPath) {
		// Without mounted external storage it only shows a toast and starts nothing.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			CommonUtil.showToast(activity, activity.getString(R.string.shangcing_phote_SD));
			return;
		}
		File file = new File(photoPath);
		// photoPath must have a parent directory, which is created here if absent, so the camera
		// app can write the file passed as EXTRA_OUTPUT.
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/** 相册多选 */
	public static void getPictureFromAlbumMutil(Activity activity) {
		getPictureFromAlbum(activity, REQUEST_ALBUM_MULTI);
	}

	private static void getPictureFromAlbum(Activity activity, int requestCode) {
		// setClassName with a Context resolves the album screen inside this app's own package.
		activity.startActivityForResult(new Intent().setClassName(activity, ALBUM_ACTIVITY), requestCode);
	}

	/** 裁剪为正方形, 结果图片在"data"中返回 */
	public static void photoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// The cropped result is 300 by 300 pixels, matching the 1:1 aspect set above.
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/** 以JPEG保存到path */
	public static void saveBitmap(String path, Bitmap bitmap) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 keeps the most detail JPEG allows. Any failure to write is only logged,
			// so callers get no signal.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			LogUtil.e(TAG, "saveBitmap: " + e.getMessage());
		}
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// Width and height are used as given, so a 200 by 100 bitmap scaled to 50 by 50 is
		// squashed; true turns on filtering.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		// ARGB_8888 keeps an alpha channel, so the cut-away corners end up transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was already painted, so this
		// step must follow drawRoundRect.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 同步下载网络图片, 不可在主线程调用 */
	public static Bitmap getNetPathToBitmap(String url) {
		// ImageLoader must first be initialised with a configuration, and this call blocks until
		// the image has loaded.
		return ImageLoader.getInstance().loadImageSync(url);
	}
}
