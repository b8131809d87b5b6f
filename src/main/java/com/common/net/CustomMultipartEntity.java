/*
 * Multipart upload body in browser-compatible mode that reports a running byte count while it is
 * written. writeTo wraps the target stream in a counting filter and lets the parent class write
 * through it, so the listener gets the cumulative total after each write.
 */
package com.common.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**报告已写出字节数的multipart上传实体*/
public class CustomMultipartEntity extends MultipartEntity {

	public interface ProgressListener {
		void transferred(long num);
	}

	/**
	 * It is called on the writing thread for every write without a null check, so it must not be
	 * null.
	 */
	private final ProgressListener listener;

	public CustomMultipartEntity(ProgressListener listener) {
		super(HttpMultipartMode.BROWSER_COMPATIBLE);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new FilterOutputStream(outstream) {
			// The counter is created fresh on each writeTo, so a repeated write reports from zero
			// again.
			private long transferred = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Overriding the array form avoids FilterOutputStream's default of one write(int)
				// per byte; e.g. writes of 4096 then 100 bytes report 4096 then 4196.
				out.write(b, off, len);
				transferred += len;
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				listener.transferred(++transferred);
			}
		});
	}
}
