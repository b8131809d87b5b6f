/*
 * Loads an image from an HTTP URL into an ImageView without blocking the caller. asyncImageLoad
 * starts an AsyncTask whose background step calls getImage, which returns a file Uri from the disk
 * cache or first downloads the file there. The task's post-execute step then sets that Uri, or a
 * bitmap decoded from it, on the view. A null Uri from any failure leaves the view as it was.
 */
package com.common.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 异步图片下载类
 */
public final class AsyncImageUtil {

    public static void asyncImageLoad(ImageView imageView, String httpPath, String cacheDirPath,
            boolean isOptimizing) {
        // isOptimizing picks between decoding through BitmapUtil and handing the Uri straight to
        // the view.
        AsyncImageTask asyncImageTask = new AsyncImageTask(imageView, isOptimizing);
        // The arguments go in this order because doInBackground reads params[0] as the URL and
        // params[1] as the cache directory.
        asyncImageTask.execute(httpPath, cacheDirPath);
    }

    private static Uri getImage(String path, String cacheDirPath) throws Exception {
        File cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The cache name is the MD5 of the whole URL plus the text from the last '.' of the
        // URL's last path segment, e.g. ".../a.png" gives "<md5>.png". A segment with no '.'
        // gives no suffix.
        String lastSegment = Uri.parse(path).getLastPathSegment();
        int dotIndex = lastSegment == null ? -1 : lastSegment.lastIndexOf(".");
        File localFile = new File(cacheDir, MD5.getMD5(path)
                + (dotIndex >= 0 ? lastSegment.substring(dotIndex) : ""));
        // Once a download has been saved, later calls for the same URL read the cached file
        // without any network request.
        if (localFile.exists()) {
            return Uri.fromFile(localFile);
        } else {
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet httpGet = new HttpGet(path);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                // Any status other than 200, or a response with no entity, falls through to the
                // final return null.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = httpResponse.getEntity();
                    if (entity != null) {
                        // BufferedHttpEntity holds the body in memory when the entity is not
                        // repeatable, before it is copied to disk in 1024-byte chunks.
                        BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
                        InputStream inputStream = bufferedHttpEntity.getContent();
                        FileOutputStream outputStream = new FileOutputStream(localFile);
                        byte[] tmp = new byte[1024];
                        int len = 0;
                        while ((len = inputStream.read(tmp)) != -1) {
                            outputStream.write(tmp, 0, len);
                        }
                        inputStream.close();
                        outputStream.close();
                        return Uri.fromFile(localFile);
                    }
                }
            } finally {
                // The client is created per call, so its connection manager is shut down here
                // whether the download succeeded, returned early or threw.
                httpClient.getConnectionManager().shutdown();
            }
        }
        return null;
    }

    /**
     * 异步图片显示类
     */
    private static final class AsyncImageTask extends AsyncTask<String, Integer, Uri> {

        private ImageView imageView;

        private boolean isOptimizing;

        public AsyncImageTask(ImageView imageView, boolean isOptimizing) {
            this.imageView = imageView;
            this.isOptimizing = isOptimizing;
        }

        @Override
        protected Uri doInBackground(String... params) {
            try {
                return getImage(params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Uri result) {
            if (result != null && imageView != null) {
                try {
                    // An OutOfMemoryError while decoding or setting the image is caught and
                    // ignored, leaving the view unchanged.
                    if (isOptimizing) {
                        Bitmap bitmap = BitmapUtil.tryGetBitmap(result.getPath(), -1, 16384);
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageURI(result);
                    }
                } catch (OutOfMemoryError e) {
                }
            }
        }

    }

}
