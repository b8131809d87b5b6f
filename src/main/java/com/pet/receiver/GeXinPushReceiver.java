/*
 * Handles broadcasts from the push SDK by switching on the integer stored under "action" in the
 * intent extras: one action only logs the client id, one carries a JSON payload, and one carries a
 * receipt that is echoed back to the SDK as feedback. A payload must be a JSON object with an
 * integer "type" and an object "content". The type picks a branch that maps the content to a DTO,
 * may store Message records through DataHelper, and then posts a notification, sends an in-app
 * broadcast, or both. Device alarms (negative types) notify through MBTNotification with a Bundle
 * holding "pet" and "battery" for the screen opened on tap. Social and system types use the
 * private sendNotification helper, which shares one notification id and one request code. Any
 * exception while handling a payload is caught and printed, so a malformed payload ends that
 * broadcast quietly.
 */
package com.pet.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.common.net.vo.Message;
import com.common.net.vo.Pet;
import com.common.net.vo.ShareAssociateUser;
import com.common.net.vo.UAdopt;
import com.common.net.vo.UMarriage;
import com.common.net.vo.UTryst;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.util.ShareUtil;
import com.igexin.sdk.PushManager;
import com.pet.activity.HomeAdoptDetailActivity;
import com.pet.activity.HomeFindActivity;
import com.pet.activity.HomeMarriageDetailActivity;
import com.pet.activity.HomeWalkDogCommentActivity;
import com.pet.activity.MainActivity;
import com.pet.activity.MineMessageCenterActivity;
import com.pet.activity.PetDeviceMessageActivity;
import com.pet.activity.R;
import com.pet.activity.SocialityChatNewFriendsActivity;
import com.pet.activity.database.DataHelper;
import com.pet.engine.NewFriendService;
import com.pet.engine.ShareRemindService;
import com.pet.fragment.SocialityChatChattingWithNewFriendFragment;
import com.pet.socket.core.LongConnBroadcast;
import com.pet.socket.core.RspBundle;
import com.pet.socket.dto.DownloadDismantleJson;
import com.pet.socket.dto.DownloadLowerPowerJson;
import com.pet.socket.dto.DownloadMotionlessJson;
import com.pet.socket.dto.DownloadPetLoseJson;
import com.pet.util.MBTNotification;
import com.pet.util.Utils;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

/**
 * 基本说明：个推SDK的广播接收器，
 * 它接收以下三种广播消息：
 * 		1. 接收到个推返回的CID
 * 		2. 从个推接收到消息数据
 * 		3. 个推发送数据给第三方的回执
 * 注意：这个类中接收到的广播消息都是个推SDK中传过来的。
 */
public class GeXinPushReceiver extends BroadcastReceiver {

    /**
     * Log tag for every LogUtil call in this receiver.
     */
    private static final String TAG = GeXinPushReceiver.class.getSimpleName();

    // payload中的服务器返回的消息的类型 (注意：这种情况只针对透传消息)
    private static final String PAY_LOAD_KEY_MESSAGE_TYPE = "type";
    // payload中服务器返回的具体的消息内容
    private static final String PAY_LOAD_KEY_MESSAGE_CONTENT = "content";
    // request_code for intent to click the notification.
    public static final int REQUEST_CODE_CLICK_NOTIFICATION = 4;

    /**
     * All work here, including the database and file writes in the payload branches, runs inside
     * onReceive, which Android calls on the main thread; any slower work added to these branches
     * delays the UI by the same amount.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Extras carry everything the SDK sends; an intent without extras falls through the null
        // check and nothing at all happens.
        Bundle bundle = intent.getExtras();

        if(bundle != null) {
            // Bundle.getInt returns 0 when "action" is absent, and 0 matches no case, so such a
            // broadcast only reaches the default branch and is logged.
            int action = bundle.getInt("action");
            LogUtil.d(TAG, "action = " + action);
            switch(action) {
                case 10002 :
                    {
                        // The client id is only logged here; nothing in this class stores it or
                        // sends it anywhere.
                        String cid = bundle.getString("clientid");

                        LogUtil.d(TAG, "Got ClientID: "+cid);
                        break;
                    }
                case 10001 :
                    {
                        // A null payload skips all parsing and goes straight to the break below,
                        // so an empty message broadcast has no effect.
                        byte[] payload = bundle.getByteArray("payload");

                        if(payload != null) {
                            // The bytes are decoded with the platform default charset, which on
                            // Android is UTF-8, so the sender must encode the JSON the same way.
                            String data = new String(payload);
                            LogUtil.d(TAG, "Got Payload -----> "+ data);
                            try {
                                // 解析payload字符串，判断payload中的内容的类型。
                                // 注意：如果是透传消息，payload的格式是这样的： {"type" : "", "content" : {}}
                                JSONObject payLoad_JSONObject = new JSONObject(data);
                                // JSONObject.getInt throws JSONException when "type" is missing or
                                // not numeric, which lands in the catch below; a numeric string
                                // such as "-1" is coerced to the int -1 and still matches its
                                // case.
                                int message_type = payLoad_JSONObject.getInt(PAY_LOAD_KEY_MESSAGE_TYPE);
                                // The content must be a JSON object; it is turned back into a
                                // string by each branch and handed to JsonUtil, so the DTO fields
                                // are filled from the keys of this object.
                                JSONObject messge_content_JSONObject = payLoad_JSONObject.getJSONObject(PAY_LOAD_KEY_MESSAGE_CONTENT);

                                // Negative types are device alarms that write local Message
                                // records first; positive types are social, share, post and system
                                // messages that mostly go through sendNotification.
                                switch(message_type) {
                                    case -1 : {// 个推透传消息-1,设备失踪，服务器掉线。
                                        // The content is mapped onto the pet-lost DTO; its device
                                        // id, power and time drive both the stored records and the
                                        // notification text.
                                        DownloadPetLoseJson petLoseJson = JsonUtil.fromJson(messge_content_JSONObject.toString(), DownloadPetLoseJson.class);

                                        // 缓存在本地。
                                        String deviceId = petLoseJson.getDeviceId();
                                        int power = petLoseJson.getPower();
                                        Date upTime = petLoseJson.getTime();
                                        // A new DataHelper is made per alarm, and both records
                                        // below are written through it before the foreground
                                        // check, so they are kept whether or not the app is
                                        // visible.
                                        DataHelper dataHelper = new DataHelper(context);
                                        // Two records are written in order: the alert itself with
                                        // the lost type, then a battery line whose text ends with
                                        // the power plus a percent sign, for example 35 becomes
                                        // "...35%". Both carry the device's report time.
                                        Message m1 = new Message();
                                        m1.setContent("\u5ba0\u7269\u65ad\u5f00\u8fde\u63a5");
                                        m1.setTime(upTime);
                                        m1.setType(Message.TYPE_PET_LOSE);
                                        dataHelper.writeMessageToLocal(m1);
                                        Message m2 = new Message();
                                        m2.setContent("\u5f53\u524d\u7535\u91cf\u4e3a" + power + "%");
                                        m2.setTime(upTime);
                                        m2.setType(1);
                                        dataHelper.writeMessageToLocal(m2);
                                        
                                        // In the background the user gets a system notification;
                                        // in the foreground the raw alarm is rebroadcast inside
                                        // the app so an open screen can react instead.
                                        if(!Utils.isRunningForeground(context)) {
                                        	LogUtil.i(TAG, "app\u5728\u540e\u53f0,\u53d1\u9001\u901a\u77e5");
                                        	// app在后台，发送一个通知，提醒用户去APP里面查看。
                                            // 发通知的时候所需要的pet参数，在这里可以一并封装，等到点击通知进入APP之后，
                                            // APP直接拿着这个pet的引用去地图上定位，省的再去人工查询了。
                                            Pet pet = Utils.choosePetFromDeviceId(context, deviceId);
                                            if(pet != null) {
                                            	Bundle data_bundle = new Bundle();
                                                data_bundle.putSerializable("pet", pet);
                                                data_bundle.putInt("battery", power);
                                                // The Bundle goes with the notification so
                                                // HomeFindActivity receives the pet under "pet" and
                                                // the level under "battery" when tapped.
                                                // toLocaleString formats the report time in the
                                                // device locale; a null time throws here, after both
                                                // records are already stored, and the catch swallows
                                                // it.
                                                MBTNotification.notify(context,
                                                        "\u5ba0\u7269 " + pet.getName() + " \u53ef\u80fd\u4e22\u5931\uff0c\u8bbe\u5907\u62a5\u5931\u65f6\u95f4\uff1a" + upTime.toLocaleString(),
                                                        "\u5ba0\u7269 " + pet.getName() + " \u53ef\u80fd\u4e22\u5931",
                                                        "\u70b9\u51fb\u67e5\u770b\u5ba0\u7269 " + pet.getName() + " \u4f4d\u7f6e",
                                                        HomeFindActivity.class,
                                                        data_bundle);
                                            } else {
                                        		// The placeholder carries only the device id, so the
                                        		// opened screen gets a Pet with no name or other
                                        		// fields set.
                                        		Pet pet_instance = new Pet();
                                        		pet_instance.setDeviceId(deviceId);
                                        		Bundle data_bundle = new Bundle();
                                                data_bundle.putSerializable("pet", pet_instance);
                                                data_bundle.putInt("battery", power);
                                                MBTNotification.notify(context,
                                                        "\u8bbe\u5907 " + deviceId + " \u53ef\u80fd\u4e22\u5931\uff0c\u8bbe\u5907\u62a5\u5931\u65f6\u95f4\uff1a" + upTime.toLocaleString(),
                                                        "\u60a8\u7684\u5ba0\u7269\u53ef\u80fd\u4e22\u5931",
                                                        "\u70b9\u51fb\u67e5\u770b\u8bbe\u5907 " + deviceId + " \u4f4d\u7f6e",
                                                        HomeFindActivity.class,
                                                        data_bundle);
                                        	}
                                        } else {
                                        	LogUtil.i(TAG, "app\u5728\u524d\u53f0,\u53d1\u9001\u5e7f\u64ad");
                                        	// 如果app是在可见状态的话，就发送一个应用内广播。
                                            // 创建广播bundle对象
                                            RspBundle m_RspBundle = new RspBundle();
                                            // The broadcast sets result to true and passes the
                                            // untouched content JSON as the message, so listeners
                                            // on the pet_lost action must parse the fields
                                            // themselves.
                                            m_RspBundle.result = true;
                                            m_RspBundle.message = messge_content_JSONObject.toString();
                                            LongConnBroadcast.sendBroadcast(context, m_RspBundle, "com.pet.socket.core.pet_lost");
                                        }

                                        break;
                                    }

                                    case -2 : {// 个推透传消息-2，设备拆卸。
                                        // Device-dismantle alarm: stored and dispatched like the
                                        // lost alarm, but the missing-pet fallback is merged into
                                        // one path and the notification text always names the
                                        // device id, never the pet name.
                                        DownloadDismantleJson dismantleJson = JsonUtil.fromJson(messge_content_JSONObject.toString(), DownloadDismantleJson.class);

                                        String deviceId = dismantleJson.getDeviceId();
                                        
                                        // 缓存在本地。
                                        DataHelper dataHelper = new DataHelper(context);
                                        // Same two-record pattern as the lost alarm, with the same
                                        // lost type on the alert, and the time read from the DTO
                                        // for each record.
                                        Message m1 = new Message();
                                        m1.setContent("\u9879\u5708\u62c6\u9664\u62a5\u8b66");
                                        m1.setTime(dismantleJson.getTime());
                                        m1.setType(Message.TYPE_PET_LOSE);
                                        dataHelper.writeMessageToLocal(m1);
                                        Message m2 = new Message();
                                        m2.setContent("\u5f53\u524d\u7535\u91cf\u4e3a" + dismantleJson.getPower() + "%");
                                        m2.setTime(dismantleJson.getTime());
                                        m2.setType(1);
                                        dataHelper.writeMessageToLocal(m2);
                                        
                                        if(!Utils.isRunningForeground(context)) {
                                        	LogUtil.i(TAG, "app\u5728\u540e\u53f0,\u53d1\u9001\u901a\u77e5");
                                        	// app在后台，发送一个通知，提醒用户去APP里面查看。
                                            // 发通知的时候所需要的pet参数，在这里可以一并封装，等到点击通知进入APP之后，
                                            // APP直接拿着这个pet的引用去地图上定位，省的再去人工查询了。
                                            Pet pet = Utils.choosePetFromDeviceId(context, deviceId);
                                            // When no pet matches the device id, a Pet holding
                                            // only that id is substituted so the Bundle always has
                                            // a non-null "pet".
                                            if(pet == null) {
                                            	pet = new Pet();
                                            	pet.setDeviceId(deviceId);
                                            }
                                            Bundle data_bundle = new Bundle();
                                            data_bundle.putSerializable("pet", pet);
                                            data_bundle.putInt("battery", dismantleJson.getPower());
                                            // A null time from the DTO throws on toLocaleString
                                            // and ends in the catch, after both records were
                                            // written.
                                            MBTNotification.notify(context,
                                                    "\u8bbe\u5907 " + deviceId + " \u53ef\u80fd\u88ab\u62c6\u5378\uff0c\u8bbe\u5907\u62c6\u5378\u62a5\u8b66\u65f6\u95f4\uff1a"+dismantleJson.getTime().toLocaleString(),
                                                    "\u8bbe\u5907" + deviceId + "\u53ef\u80fd\u88ab\u62c6\u5378",
                                                    "\u70b9\u51fb\u67e5\u770b\u8bbe\u5907\u4f4d\u7f6e",
                                                    HomeFindActivity.class,
                                                    data_bundle);
                                        } else {
                                        	LogUtil.i(TAG, "app\u5728\u524d\u53f0,\u53d1\u9001\u5e7f\u64ad");
                                        	// 如果app是在可见状态的话，就发送一个应用内广播。
                                        	// 创建广播bundle对象
                                            RspBundle m_RspBundle = new RspBundle();
                                            // Foreground listeners register for the dismantle
                                            // action and receive the raw content JSON as the
                                            // message.
                                            m_RspBundle.result = true;
                                            m_RspBundle.message = messge_content_JSONObject.toString();
                                            LongConnBroadcast.sendBroadcast(context, m_RspBundle, "com.pet.socket.core.dismantle");
                                        }

                                        break;
                                    }

                                    case -3 : {// 个推透传消息-3，宠物静止报警。
                                        // Motionless alarm: the same store-then-dispatch pattern
                                        // as the lost alarm, with separate pet-found and
                                        // placeholder branches whose texts differ by pet name
                                        // versus device id.
                                        DownloadMotionlessJson motionlessJson = JsonUtil.fromJson(messge_content_JSONObject.toString(), DownloadMotionlessJson.class);

                                        // 缓存在本地。
                                        DataHelper dataHelper = new DataHelper(context);
                                        // The alert record again uses the lost type, followed by
                                        // the battery record with the same time.
                                        Message m1 = new Message();
                                        m1.setContent("\u5ba0\u7269\u9759\u6b62\u62a5\u8b66");
                                        m1.setTime(motionlessJson.getTime());
                                        m1.setType(Message.TYPE_PET_LOSE);
                                        dataHelper.writeMessageToLocal(m1);
                                        Message m2 = new Message();
                                        m2.setContent("\u5f53\u524d\u7535\u91cf\u4e3a" + motionlessJson.getPower() + "%");
                                        m2.setTime(motionlessJson.getTime());
                                        m2.setType(1);
                                        dataHelper.writeMessageToLocal(m2);
                                        
                                        if(!Utils.isRunningForeground(context)) {
                                        	LogUtil.i(TAG, "app\u5728\u540e\u53f0,\u53d1\u9001\u901a\u77e5");
                                        	// app在后台，发送一个通知，提醒用户去APP里面查看。
                                            // 发通知的时候所需要的pet参数，在这里可以一并封装，等到点击通知进入APP之后，
                                            // APP直接拿着这个pet的引用去地图上定位，省的再去人工查询了。
                                            Pet pet = Utils.choosePetFromDeviceId(context, motionlessJson.getDeviceId());
                                            if(pet != null) {
                                            	Bundle data_bundle = new Bundle();
                                                data_bundle.putSerializable("pet", pet);
                                                data_bundle.putInt("battery", motionlessJson.getPower());
                                                // The notification opens HomeFindActivity with "pet"
                                                // and "battery", like the other movement alarms.
                                                MBTNotification.notify(context,
                                                        "\u5ba0\u7269 " + pet.getName() + " \u5904\u4e8e\u9759\u6b62\u72b6\u6001\u8d85\u8fc72\u4e2a\u5c0f\u65f6\u4e86\uff0c\u8bbe\u5907\u9759\u6b62\u62a5\u8b66\u65f6\u95f4\uff1a" + motionlessJson.getTime().toLocaleString(),
                                                        "\u5ba0\u7269\u9759\u6b62\u62a5\u8b66",
                                                        "\u70b9\u51fb\u67e5\u770b\u5ba0\u7269 " + pet.getName() + " \u4f4d\u7f6e",
                                                        HomeFindActivity.class,
                                                        data_bundle);
                                            } else {
                                        		Pet pet_instance = new Pet();
                                        		pet_instance.setDeviceId(motionlessJson.getDeviceId());
                                        		Bundle data_bundle = new Bundle();
                                                data_bundle.putSerializable("pet", pet_instance);
                                                data_bundle.putInt("battery", motionlessJson.getPower());
                                                MBTNotification.notify(context,
                                                        "\u8bbe\u5907 " + motionlessJson.getDeviceId() + " \u5904\u4e8e\u9759\u6b62\u72b6\u6001\u8d85\u8fc72\u4e2a\u5c0f\u65f6\u4e86\uff0c\u8bbe\u5907\u9759\u6b62\u62a5\u8b66\u65f6\u95f4\uff1a" + motionlessJson.getTime().toLocaleString(),
                                                        "\u5ba0\u7269\u9759\u6b62\u62a5\u8b66",
                                                        "\u70b9\u51fb\u67e5\u770b\u8bbe\u5907 " + motionlessJson.getDeviceId() + " \u4f4d\u7f6e",
                                                        HomeFindActivity.class,
                                                        data_bundle);
                                        	}
                                        } else {
                                        	LogUtil.i(TAG, "app\u5728\u524d\u53f0,\u53d1\u9001\u5e7f\u64ad");
                                        	// 如果app是在可见状态的话，就发送一个应用内广播。
                                        	// 创建广播bundle对象
                                            RspBundle m_RspBundle = new RspBundle();
                                            // Foreground listeners on the motionless action
                                            // receive the raw content JSON.
                                            m_RspBundle.result = true;
                                            m_RspBundle.message = messge_content_JSONObject.toString();
                                            LongConnBroadcast.sendBroadcast(context, m_RspBundle, "com.pet.socket.core.motionless");
                                        }

                                        break;
                                    }

                                    case -4 : {// 个推透传消息-4，低电压报警。
                                        // Low-battery alarm: only one record is stored, with the
                                        // system type, and its text embeds the power value, for
                                        // example 8 gives "...8%".
                                        DownloadLowerPowerJson lowerPowerJson = JsonUtil.fromJson(messge_content_JSONObject.toString(), DownloadLowerPowerJson.class);

                                        // 缓存在本地。
                                        DataHelper dataHelper = new DataHelper(context);
                                        Message m1 = new Message();
                                        m1.setContent("\u9879\u5708\u7535\u91cf\u8fc7\u4f4e\uff0c\u5269\u4f59"+lowerPowerJson.getPower()+"%");
                                        m1.setTime(lowerPowerJson.getTime());
                                        m1.setType(Message.TYPE_SYSTEM);
                                        dataHelper.writeMessageToLocal(m1);
                                        
                                        // 不分前后台，都直接发送通知。
                                        // 发通知的时候所需要的pet参数，在这里可以一并封装，等到点击通知进入APP之后，
                                        // APP直接拿着这个pet的引用去地图上定位，省的再去人工查询了。
                                        Pet pet = Utils.choosePetFromDeviceId(context, lowerPowerJson.getDeviceId());
                                        // A missing pet is replaced by a Pet carrying just the
                                        // device id so the target screen still gets a "pet" entry.
                                        if(pet == null) {
                                        	pet = new Pet();
                                        	pet.setDeviceId(lowerPowerJson.getDeviceId());
                                        }
                                    	Bundle data_bundle = new Bundle();
                                        data_bundle.putSerializable("pet", pet);
                                        data_bundle.putInt("battery", lowerPowerJson.getPower());
                                        // Tapping opens PetDeviceMessageActivity rather than the
                                        // map screen used by the other alarms, with the same "pet"
                                        // and "battery" extras.
                                        MBTNotification.notify(context,
                                                "\u8bbe\u5907 " + lowerPowerJson.getDeviceId() + " \u7535\u91cf\u8fc7\u4f4e\uff0c\u8bf7\u53ca\u65f6\u5145\u7535\uff01\u8bbe\u5907\u4e0a\u62a5\u4f4e\u7535\u538b\u65f6\u95f4\uff1a"
                                                        + lowerPowerJson.getTime().toLocaleString(),
                                                "\u8bbe\u5907\u7535\u91cf\u8fc7\u4f4e",
                                                "\u8bbe\u5907" + lowerPowerJson.getDeviceId() + "\u5269\u4f59\u7535\u91cf\uff1a" + lowerPowerJson.getPower() + "%",
                                                PetDeviceMessageActivity.class,
                                                data_bundle);

                                        break;
                                    }

                                    case 1://个推透传消息1,被关注
                                    	//收到消息,userid-用户编号，username-用户名，userportrait-头像，usersex-性别，isattention-是否关注，attentiontime-关注时间
                                        final String cuserid = messge_content_JSONObject.getString("userid");
                                        String cusername = messge_content_JSONObject.getString("username");
                                        String cuserportrait = messge_content_JSONObject.getString("userportrait");
                                        // getBoolean also accepts the strings "true" and "false";
                                        // the boxed results are unboxed again by putBoolean below.
                                        Boolean cusersex = messge_content_JSONObject.getBoolean("usersex");
                                        Boolean issocial = messge_content_JSONObject.getBoolean("isattention");
                                        String time = messge_content_JSONObject.getString("attentiontime");
                                        //缓存在本地
										final Bundle bundle1 = new Bundle();
										bundle1.putString("userid", cuserid);
										bundle1.putString("username", cusername);
										bundle1.putString("userportrait", cuserportrait);
										bundle1.putBoolean("usersex", cusersex);
										bundle1.putString("attentiontime", time);
										bundle1.putBoolean("isattention", issocial);
										// The follower's fields are copied into a Bundle under the
										// same key names and handed to NewFriendService for local
										// caching, with null as the third argument.
										NewFriendService.cacheNewFriend2Local(context, bundle1, null);
										
										// The notification opens SocialityChatNewFriendsActivity;
										// its text is the follower's name followed by a string
										// resource.
										sendNotification(
												context,
												context.getString(R.string.gexin_push_new_fans),
												new Intent(
														context,
														SocialityChatNewFriendsActivity.class),
												context.getString(R.string.gexin_push_new_friends),
												cusername
														+ context
																.getString(R.string.gexin_push_new_guanz));
										// The broadcast action is the fragment's TAG string, so
										// only receivers registered for exactly that action get
										// the follower's name under "userName".
										Intent intent1 = new Intent(
												SocialityChatChattingWithNewFriendFragment.TAG);
										intent1.putExtra("userName", cusername);
										context.sendBroadcast(intent1);
										LogUtil.i(TAG, context.getString(R.string.gexin_push_new_tongz));
										break;
                                    	
                                    case 4: {//创建分享
                                        // A created share is mapped to ShareAssociateUser and
                                        // cached in a file inside the app's private files
                                        // directory.
                                        final ShareAssociateUser shareAssociateUser = JsonUtil.fromJson(
                                                messge_content_JSONObject.toString(),
                                                ShareAssociateUser.class);
                                        // The file name is distinct from the one used for
                                        // favourites in case 5, so the two kinds of reminder are
                                        // kept apart.
                                        File file = new File(context.getFilesDir() + File.separator
                                                + "participate_share_remdind.xml");
                                        ShareRemindService.cacheRemindShare(shareAssociateUser, file);//保存到缓存

                                        // Tapping opens MainActivity with the flag asking it to
                                        // show the share-reminder fragment.
                                        Intent participateIntent = new Intent(context, MainActivity.class);
                                        participateIntent.putExtra("startSocialityShareRemindFragment", true);
                                        sendNotification(context,
                                                context.getString(R.string.gexin_push_has_new_dongx), participateIntent,
                                                context.getString(R.string.gexin_push_new_dongx),
                                                context.getString(R.string.gexin_push_has_new_dongx));
                                        break;
                                    }
                                    case 5: {//收藏分享
                                        // Same flow as case 4 but cached to the favourites file,
                                        // with its own ticker and text resources.
                                        final ShareAssociateUser shareAssociateUser = JsonUtil.fromJson(
                                                messge_content_JSONObject.toString(),
                                                ShareAssociateUser.class);
                                        File file = new File(context.getFilesDir() + File.separator
                                                + "favor_share_remdind.xml");
                                        ShareRemindService.cacheRemindShare(shareAssociateUser, file);//保存到缓存
                                        // This intent targets the same MainActivity with the same
                                        // extra as case 4, so with the fixed request code the two
                                        // resolve to one PendingIntent.
                                        Intent favorIntent = new Intent(context, MainActivity.class);
                                        favorIntent.putExtra("startSocialityShareRemindFragment", true);
                                        sendNotification(context,
                                                context.getString(R.string.gexin_push_collect_new_tongx),
                                                favorIntent,
                                                context.getString(R.string.gexin_push_new_dongx),
                                                context.getString(R.string.gexin_push_collect_new_tongx));
                                        break;
                                    }
                                    // Cases 6, 7 and 8 open the detail screen of the post, which
                                    // reads it under "uadopt", "marriage" or "tryst".
                                    case 6: {//领养
                                    	// Unlike the alarms and the follower message, cases 6 to 8
                                    	// store nothing locally; the mapped DTO travels only
                                    	// inside the intent extras.
                                    	UAdopt uadopt = JsonUtil.fromJson(
                                                messge_content_JSONObject.toString(),
                                                UAdopt.class);
                                        Intent adoptIntent = new Intent(context, HomeAdoptDetailActivity.class);
                                        adoptIntent.putExtra("uadopt", uadopt);
                                        sendNotification(context,
                                                context.getString(R.string.gexin_push_lingy_new_xiaox),
                                                adoptIntent,
                                                context.getString(R.string.gexin_push_new_dongx),
                                                context.getString(R.string.gexin_push_lingy_new_dongx));
                                        break;
                                    	
                                    }
                                    case 7: {//婚配
                                    	UMarriage uMarriage = JsonUtil.fromJson(
                                                messge_content_JSONObject.toString(),
                                                UMarriage.class);
                                        // The marriage post is read from the content and put under
                                        // "marriage" for HomeMarriageDetailActivity.
                                        Intent marriageIntent = new Intent(context, HomeMarriageDetailActivity.class);
                                        marriageIntent.putExtra("marriage", uMarriage);
                                        sendNotification(context,
                                                context.getString(R.string.gexin_push_zhengh_new_xiaox),
                                                marriageIntent,
                                                context.getString(R.string.gexin_push_new_dongx),
                                                context.getString(R.string.gexin_push_zhengh_new_dongx));
                                        break;
                                    }
                                    case 8: {//约配
                                    	UTryst uTryst = JsonUtil.fromJson(
                                                messge_content_JSONObject.toString(),
                                                UTryst.class);
                                        // The tryst post is attached under "tryst" and opened in
                                        // HomeWalkDogCommentActivity.
                                        Intent trystIntent = new Intent(context, HomeWalkDogCommentActivity.class);
                                        trystIntent.putExtra("tryst", uTryst);
                                        sendNotification(context,
                                                context.getString(R.string.gexin_push_yuel_new_xiaox),
                                                trystIntent,
                                                context.getString(R.string.gexin_push_new_dongx),
                                                context.getString(R.string.gexin_push_yuel_new_dongx));
                                        break;
                                    }
                                    case 9: {
                                        // The content is passed on as a raw JSON string under
                                        // "message" and nothing is stored, so
                                        // MineMessageCenterActivity must parse it itself.
                                        Intent messageIntent = new Intent(context, MineMessageCenterActivity.class);
                                        messageIntent.putExtra("message", messge_content_JSONObject.toString());
                                        sendNotification(context,
                                                context.getString(R.string.gexin_push_receiver_new_tongz),
                                                messageIntent,
                                                context.getString(R.string.gexin_push_new_tongz),
                                                context.getString(R.string.gexin_push_receiver_new_tongz));
                                        break;
                                    }
                                    case 10: {//系统消息
                                    	// The system message's own content comes from the payload,
                                    	// but its type is forced to TYPE_SYSTEM and its time is
                                    	// set to the moment of receipt, replacing any type or time
                                    	// the payload carried.
                                    	Message msg = JsonUtil.fromJson(messge_content_JSONObject.toString(), Message.class);
                                    	msg.setType(Message.TYPE_SYSTEM);
                                    	msg.setTime(new Date());
                                    	// The message is stored before notifying, so it is in
                                    	// local storage when the message center is opened from the
                                    	// notification.
                                    	DataHelper helper = new DataHelper(context);
                                    	helper.writeMessageToLocal(msg);
                                    	Intent systemMsgIntent = new Intent(context,
												MineMessageCenterActivity.class);
										// Unlike the other sendNotification calls, the text shown
										// is the message content itself, so an empty content gives
										// a notification with an empty text line.
										sendNotification(
												context,
												context.getString(R.string.gexin_push_system_msg),
												systemMsgIntent,
												context.getString(R.string.gexin_push_system_msg),
												msg.getContent());
                                    	break;
                                    }

                                    // An unknown type is only logged; nothing is stored or shown.
                                    default:{
                                        LogUtil.e(TAG, "None method to handle this message. message_type = " + message_type);
                                    }
                                }
                            } catch (Exception e) {
                                // Catches JSONException from parsing and any runtime exception
                                // from handlers; only the stack trace is printed, and work already
                                // done in the branch, such as stored records, is kept.
                                e.printStackTrace();
                            }
                        }

                        // Reached whether or not a payload was present or parsed.
                        break;
                    }

                case 10006:{// 个推第三方回执。
                        // Receipt fields are read from the extras; appid, result and timestamp are
                        // only logged, while taskid, messageid and actionid feed the feedback
                        // call.
                        String appid = bundle.getString("appid");
                        String taskid = bundle.getString("taskid");
                        String messageid = bundle.getString("messageid");
                        int actionid = bundle.getInt("actionid");
                        String result = bundle.getString("result");
                        long timestamp = bundle.getLong("timestamp");

                        LogUtil.d(TAG, "appid = "+appid);
                        LogUtil.d(TAG, "taskid = "+taskid);
                        LogUtil.d(TAG, "messageid = "+messageid);
                        LogUtil.d(TAG, "actionid = "+actionid);
                        LogUtil.d(TAG, "result = "+result);
                        LogUtil.d(TAG, "timestamp = "+timestamp);

                        // 在这里向个推系统发送完成回执
                        boolean b = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, actionid);
                        LogUtil.d(TAG, "\u7b2c\u4e09\u65b9\u56de\u6267\u63a5\u53e3\u8c03\u7528"+(b ? "\u6210\u529f" : "\u5931\u8d25"));
                        break;
                    }

                default:{
                        // Unhandled actions are logged at debug level and otherwise ignored.
                        LogUtil.d(TAG, "None method to handle this action. action = "+action+".");
                        LogUtil.d(TAG, "None method to handle this action. action = "+action+".");
                    }
            }
        }
    }
    
    /**
     * 消息通知
     */
	private void sendNotification(Context context, String tickerText,
			Intent intent, String contentTitle, String contentText) {
		// ShareUtil returns true for either flag that has never been saved, so sound and vibration
		// are on until the user turns them off.
		ShareUtil shareutil = new ShareUtil(context);
		boolean message_sound = shareutil.getBoolean("message_sound", true);
		boolean message_vibrate = shareutil
				.getBoolean("message_vibrate", true);
		NotificationManager m_NotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Builds the notification with the legacy constructor and public fields; the icon and
		// ticker are set directly.
		Notification m_Notification = new Notification();
		m_Notification.icon = R.drawable.appicon;
		m_Notification.tickerText = tickerText;
		if (message_sound) {
			// The lowest bit of defaults is the platform's DEFAULT_SOUND, so the system default
			// sound plays only when the sound preference is on.
			m_Notification.defaults |= 1;
		}
		if (message_vibrate) {
			// Android reads this as wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 300 ms,
			// played once.
			long[] m_Vibrate = { 0, 100, 200, 300 };
			m_Notification.vibrate = m_Vibrate;
		}
		// Auto-cancel removes the notification from the shade as soon as the user taps it.
		m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent m_Intent = intent;
		// All calls share request code 4 with FLAG_UPDATE_CURRENT, so intents for the same
		// component, such as the two MainActivity intents in cases 4 and 5, resolve to one
		// PendingIntent and the newer extras replace the older ones.
		PendingIntent m_PendingIntent = PendingIntent.getActivity(context,
				REQUEST_CODE_CLICK_NOTIFICATION, m_Intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Sets the title, text and tap action on the legacy notification.
		m_Notification.setLatestEventInfo(context, contentTitle, contentText,
				m_PendingIntent);
		// Every notification from this helper uses the same id, so each new one replaces the last
		// instead of stacking; alarm notifications go through MBTNotification instead.
		m_NotificationManager.notify(10101, m_Notification);
	}
}
