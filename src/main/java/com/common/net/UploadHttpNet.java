/*
 * Uploads images. Each source path goes through BitmapUtil.getSmallBitmap and then saveBitmap. The
 * file name that saveBitmap returns, not the caller's path, is what the inherited post or
 * postFileList sends, along with the progress listener.
 */
package com.common.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.common.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片上传
 */
public final class UploadHttpNet extends BaseHttpNet {

	/*1.0 上传单一图片*/
	public void uploadFile(Context context, HttpResult result, String filePath,
			ProgresssListener l) {
		Bitmap bitmap = BitmapUtil.getSmallBitmap(filePath);
		String fileName = BitmapUtil.saveBitmap(context, bitmap);
		this.post(context, result, fileName, l);
	}
	
	/*1.0 上传图片列表*/
	public void uploadFileList(Context context, HttpResult result, List<String> filePathList, 
			ProgresssListener l) {
		// Keeps the input order, with one entry per source path; an empty list still reaches
		// postFileList.
		List<String> newPathList = new ArrayList<String>();
		for (String fileName : filePathList) {
			Bitmap bitmap = BitmapUtil.getSmallBitmap(fileName);
			String newFileName = BitmapUtil.saveBitmap(context, bitmap);
			newPathList.add(newFileName);
		} 
		this.postFileList(context, result, newPathList, l);
	}
}
