package com.pet.socket.core;

import android.app.Service;
import android.os.AsyncTask;

import com.common.util.LogUtil;

/**
 * Runs the blocking LongConn loop on a background thread and stops the owning service when the
 * loop returns. LongConnService also calls onPostExecute directly when it tears the task down.
 */
public final class LongConnTask extends AsyncTask<Void, Void, Void> {

	private static final String TAG = LongConnTask.class.getSimpleName();
	private final LongConn longConn;
	private final Service server;

	public LongConnTask(Service svc, LongConn longConn) {
		this.server = svc;
		this.longConn = longConn;
	}

	@Override
	protected Void doInBackground(Void... params) {
		longConn.loop();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		server.stopSelf();
		LogUtil.e(TAG, "onPostExecute server.stopSelf()");
	}

}
