/*
 * Helpers that manage the long connection: they hold wake and Wi-Fi locks, check the network, and
 * start or stop LongConnService. On a connectivity change they decide whether the connection stays
 * up from the shared pet list. Start sets the static flags in LongConnConfig and LongConn before
 * the service receives its noNetwork extra, so the service sees the new state when it handles the
 * intent.
 */
package com.pet.socket.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.TextUtils;

import com.common.net.vo.Pet;
import com.common.util.LogUtil;
import com.pet.fragment.MainHomeFragment;

public class LongConnUtil {
    private static String TAG = LongConnUtil.class.getSimpleName();
    /**
     * Created lazily by the synchronized getters and shared by every caller in the process.
     */
    private static volatile PowerManager.WakeLock WAKE_LOCK = null;
    private static volatile WifiLock WIFI_LOCK = null;
    private static final String PERMISSION_WAKE_LOCK = "android.permission.WAKE_LOCK";
    private static final String WAKE_LOCK_NAME = "com.pet.wake_lock";
    private static final String WIFI_LOCK_NAME = "com.pet.wifi_lock";

    /**
     * Does nothing without the WAKE_LOCK permission, so the getters cannot return null here. The
     * wake lock is always taken, and the Wi-Fi lock is taken only while Wi-Fi is the active
     * network. Both are reference counted, but acquire is skipped while a lock is held, so
     * repeated calls keep the count at one.
     */
    static void lock(final Context context) {
        if (context.checkCallingOrSelfPermission(PERMISSION_WAKE_LOCK) == PackageManager.PERMISSION_GRANTED) {
            final WakeLock wakeLock = getWakeLock(context.getApplicationContext());
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
            if (isWifi(context)) {
                final WifiLock wifiLock = getWifiLock(context.getApplicationContext());
                if (!wifiLock.isHeld()) {
                    wifiLock.acquire();
                }
            }
        }
    }

    /**
     * Releases both locks if they are held, including the Wi-Fi lock taken while on Wi-Fi after
     * the network has changed.
     */
    static void unlock(final Context context) {
        if (context.checkCallingOrSelfPermission(PERMISSION_WAKE_LOCK) == PackageManager.PERMISSION_GRANTED) {
            final WakeLock wakeLock = getWakeLock(context.getApplicationContext());
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            final WifiLock wifiLock = getWifiLock(context.getApplicationContext());
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
        }
    }

    /**
     * Returns null without the permission; lock and unlock check the permission first, so they
     * never get null.
     */
    private static final synchronized WifiLock getWifiLock(final Context context) {
        if (context.checkCallingOrSelfPermission(PERMISSION_WAKE_LOCK) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if (WIFI_LOCK == null) {
            WIFI_LOCK = ((WifiManager) context.getSystemService("wifi")).createWifiLock(
                    WifiManager.WIFI_MODE_FULL, WIFI_LOCK_NAME);
            WIFI_LOCK.setReferenceCounted(true);
        }
        return WIFI_LOCK;
    }

    /**
     * True only when an active network exists, is available and is of Wi-Fi type; no active
     * network gives false.
     */
    static boolean isWifi(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isAvailable() && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static final synchronized WakeLock getWakeLock(final Context context) {
        if (context.checkCallingOrSelfPermission(PERMISSION_WAKE_LOCK) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if (WAKE_LOCK == null) {
            WAKE_LOCK = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_NAME);
            WAKE_LOCK.setReferenceCounted(true);
        }
        return WAKE_LOCK;
    }

    /**
     * Any available active network counts; having no network at all gives false.
     */
    public static boolean hasNetwork(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isAvailable();
    }

    /**
     * Always starts the service. With no network the extra is "n", which makes the service stop an
     * existing connection; otherwise it is "y", which triggers onConnected.
     */
    public static void startLongConnService(Context context) {
        LongConnConfig.is_conn = true;
        LongConn.enableConn = true;
        final Intent intent = new Intent(context, LongConnService.class);
        if (!hasNetwork(context)) {
            LogUtil.i(TAG, "startLongConnService ===n");
            intent.putExtra("noNetwork", "n");

        } else {
            LogUtil.i(TAG, "startLongConnService ===y");
            intent.putExtra("noNetwork", "y");
        }
        context.startService(intent);
    }

    /**
     * Clears both flags before stopping the service, so code that reads them sees the connection
     * as disabled.
     */
    public static void stopSavService(Context context) {
        LogUtil.i(TAG, "stopSavService");
        LongConnConfig.is_conn = false;
        LongConn.enableConn = false;
        final Intent intent = new Intent(context, LongConnService.class);
        context.stopService(intent);
    }

    /**
     * Handles only connectivity-change broadcasts. The connection is kept when at least one pet in
     * MainHomeFragment.petList has a non-empty device id. For example, with two pets of which one
     * has an id, the service is started; an empty or null list, or pets without ids, stop it.
     */
    public static void onReceive(Context context, Intent intent) {
        if (intent != null && "android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            if (MainHomeFragment.petList != null
                    && !MainHomeFragment.petList.isEmpty()) {
                boolean isStartLongConn = false;
                for (Pet p : MainHomeFragment.petList) {
                    if (!TextUtils.isEmpty(p.getDeviceId())) {
                        isStartLongConn = true;
                        break;
                    }
                }
                if (!isStartLongConn) {
                    LogUtil.d(TAG, " <----- 关闭长连接");
                    LongConnUtil.stopSavService(context);
                } else {
                    LogUtil.d(TAG, " <----- 保持长连接");
                    LongConnUtil.startLongConnService(context);
                }
            } else {
                LogUtil.d(TAG, " <----- 关闭长连接");
                LongConnUtil.stopSavService(context);
            }
        }
    }
}
