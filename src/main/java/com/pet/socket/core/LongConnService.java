/*
 * Service that owns one LongConn and the LongConnTask that runs its loop. LongConnUtil sends it
 * start intents carrying a noNetwork extra. "n" stops the connection and ends the task, which
 * stops the service, and "y" reconnects when not connected.
 */
package com.pet.socket.core;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.common.util.LogUtil;

public final class LongConnService extends Service {

	private static final String TAG = LongConnService.class.getSimpleName();

	private LongConnTask task;
	private LongConn longConn;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		createTask();
	}

	/**
	 * Locks on the class so that two calls cannot each build a LongConn. Both objects are replaced
	 * together, so the task always runs the current connection.
	 */
	private void createTask() {
		synchronized (LongConnService.class) {
			if (task == null || task.isCancelled()) {
				longConn = new LongConn(this);
				task = new LongConnTask(this, longConn);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		createTask();
		// An AsyncTask runs only once; calling execute on a finished task throws an exception, and
		// the catch below ignores it.
		if (task != null && task.getStatus() != AsyncTask.Status.RUNNING) {
			try {
				LogUtil.i(TAG, "onStartCommand task.execute()");
				task.execute();
			} catch (Exception e) {

			}
		}
		if (longConn != null)
			if (intent != null) {
				if (intent.hasExtra("noNetwork")) {
					// When the loop is not running, the extra is ignored and nothing is torn down.
					if (!LongConn.isruning()) {
						return START_STICKY;
					}
					if ("n".equals(intent.getStringExtra("noNetwork"))) {
						longConn.onDisconnected();
						try {
							LogUtil.i("stopNetwork", "stopnetwork");
							longConn.stop();
							longConn = null;
						} catch (InterruptedException e) {
							LogUtil.e(TAG, "onStartCommand InterruptedException");
						}
						if (task != null) {
							// Calling onPostExecute directly calls stopSelf, so the service ends
							// once the connection is stopped.
							task.onPostExecute(null);
							task.cancel(true);
							task = null;
						}

					} else if ("y".equals(intent.getStringExtra("noNetwork"))) {
						if (!LongConn.isConnected.get()) {
							longConn.onConnected();
						}
					}
				}
			}
		// START_STICKY asks the system to restart the service after it kills it, and the restart
		// call then gets a null intent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		LogUtil.i(TAG, "onDestroy ddd");
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.onPostExecute(null);
			task.cancel(true);
			task = null;
		}
		if (longConn != null) {
			try {
				longConn.stop();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			longConn = null;
		}
		super.onDestroy();
	}
}
