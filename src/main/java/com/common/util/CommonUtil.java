/*
 * Static helpers for toasts, error toasts, pixel and screen metrics, email and phone checks,
 * opening the dialer, and sending an SMS. sendSMS holds the only state: each call takes a fresh id
 * from sSmsId and registers two receivers on the application context, and each receiver acts only
 * on broadcasts that carry that id.
 */
package com.common.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SmsManager;
import android.util.Patterns;
import android.widget.Toast;

import com.common.net.code.ErrorHandlerNet;

/**常用工具: 提示、校验、尺寸、电话短信*/
public final class CommonUtil {

	private static final String ACTION_SMS_SENT = "com.common.util.SMS_SENT";
	private static final String ACTION_SMS_DELIVERED = "com.common.util.SMS_DELIVERED";
	private static final String EXTRA_SMS_ID = "com.common.util.SMS_ID";
	/**
	 * Incremented once per sendSMS call; the value serves as both the PendingIntent request code
	 * and the intent extra.
	 */
	private static int sSmsId;

	/**短信送达回调*/
	public interface SmsDeliveredCallback {
		void delivered();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**接口失败: 按错误码提示*/
	public static void errorHandler(Context context, String method, String error) {
		LogUtil.e("errorHandler", method + ": " + error);
		showToast(context, ErrorHandlerNet.getValue(context, method, error));
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds positive results to the nearest integer: 3dp at
		// density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getStatusBarHeight(Context context) {
		// Looks up the platform dimen by name; an id of 0 means not found, and then the method
		// returns 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static boolean isEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**11位手机号*/
	public static boolean checkTelphone(String mobile) {
		// matches() needs the whole string to fit: exactly 11 digits starting with 1, so spaces, a
		// leading + or a country code fail.
		return mobile.matches("1\\d{10}");
	}

	/**打开拨号界面*/
	public static void dailTelephone(Context context, String telephone) {
		// ACTION_DIAL only opens the dialer with the number filled in and needs no call
		// permission; a non-Activity context would also need FLAG_ACTIVITY_NEW_TASK.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone)));
	}

	/**发送短信, 提示发送结果, 送达后提示并回调*/
	public static void sendSMS(Context context, String phone, String message, final String sentText,
			final String errorText, final String deliveredText, final SmsDeliveredCallback callback) {
		// The application context keeps the receivers from being tied to the calling Activity's
		// lifetime.
		final Context app = context.getApplicationContext();
		final int smsId = ++sSmsId;
		final BroadcastReceiver deliveredReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// Ignores delivery reports from other sends; callback must be non-null.
				if (intent.getIntExtra(EXTRA_SMS_ID, -1) != smsId) return;
				app.unregisterReceiver(this);
				showToast(app, deliveredText);
				callback.delivered();
			}
		};
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (intent.getIntExtra(EXTRA_SMS_ID, -1) != smsId) return;
				app.unregisterReceiver(this);
				// A failed send produces no delivery report, so the delivered receiver is
				// unregistered here as well.
				if (getResultCode() != Activity.RESULT_OK) app.unregisterReceiver(deliveredReceiver);
				showToast(app, getResultCode() == Activity.RESULT_OK ? sentText : errorText);
			}
		}, new IntentFilter(ACTION_SMS_SENT));
		app.registerReceiver(deliveredReceiver, new IntentFilter(ACTION_SMS_DELIVERED));
		// The per-send request code keeps this PendingIntent distinct from earlier ones with the
		// same action, and setPackage limits the broadcast to this app.
		PendingIntent sent = PendingIntent.getBroadcast(app, smsId,
				new Intent(ACTION_SMS_SENT).setPackage(app.getPackageName()).putExtra(EXTRA_SMS_ID, smsId), PendingIntent.FLAG_IMMUTABLE);
		PendingIntent delivered = PendingIntent.getBroadcast(app, smsId,
				new Intent(ACTION_SMS_DELIVERED).setPackage(app.getPackageName()).putExtra(EXTRA_SMS_ID, smsId), PendingIntent.FLAG_IMMUTABLE);
		SmsManager.getDefault().sendTextMessage(phone, null, message, sent, delivered);
	}
}
