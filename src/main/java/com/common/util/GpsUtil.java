/*
 * Checks whether a location provider is enabled and, if not, shows a dialog offering to open the
 * system location settings. openGPS ties the two steps together: it calls checkGps and calls
 * setGps only when that returns false.
 */
package com.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.common.R;

/**
 * 检查GPS是否打开,弹出对话框提示用户设置
 * 
 */
public class GpsUtil {

    public static boolean checkGps(LocationManager locationManager) {
        boolean bFlag = false;
        // Either provider counts, so network location alone makes this true even when GPS is off.
        bFlag = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return bFlag;
    }

    public static void openGPS(final Context context, LocationManager locationManager) {
        if (!checkGps(locationManager)) {
            setGps(context);
        }
    }

    public static void setGps(final Context context) {
        // The negative button has no listener, so it only dismisses the dialog; the positive
        // button opens the location settings screen, and the result is not checked afterwards.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.gpsdialog_title))
                .setMessage(context.getString(R.string.gpsdialog_message))
                .setPositiveButton(context.getString(android.R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // 转到手机设置界面，用户设置GPS
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                context.startActivity(intent);
                            }
                        })
                .setNegativeButton(context.getString(android.R.string.no), null).show();
    }
}
