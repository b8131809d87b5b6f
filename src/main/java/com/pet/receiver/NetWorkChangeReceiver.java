/*
 * Reacts to connectivity broadcasts. When an active network exists and is available, it passes the
 * intent to LongConnUtil. If the HTTP cookie or the application's user is missing, it also starts
 * the login service. Otherwise it only logs.
 */
package com.pet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.common.net.BaseHttpNet;
import com.common.util.LogUtil;
import com.pet.application.PetApplication;
import com.pet.socket.core.LongConnUtil;
import com.pet.util.ServiceUtils;

/**
 * 网络发生变化广播接收器
 */
public class NetWorkChangeReceiver extends BroadcastReceiver{

    private static final String TAG = NetWorkChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // "connectivity" is the literal value of Context.CONNECTIVITY_SERVICE; a null manager is
        // handled the same way as having no network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if ((network != null) && (network.isAvailable())) {
            Log.i(TAG, "------------> Network is ok.");
            LogUtil.i(TAG, "发送网络状态变化广播 ------> LongConnUtil.onReceive() ");
            LongConnUtil.onReceive(context, intent);
            // When a cookie and a user are both present, the login service is not started, so a
            // network change alone does not trigger another login.
            if(BaseHttpNet.getCookie(context) == null || PetApplication.getInstance().getUser_2() == null){
                initConfigForNetWorkIsAvailable(context);
            }
        } else {
            LogUtil.i(TAG, "------------> Network is invalidate.");
        }
    }

    private void initConfigForNetWorkIsAvailable(Context context){
        LogUtil.i(TAG, "=========== NetWorkChangeReceiver is being initialized config... ===========");
        ServiceUtils.startPetLoginService(context);
    }
}
