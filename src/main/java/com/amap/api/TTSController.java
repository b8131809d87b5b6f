/*
 * Keeps one application-wide controller that feeds navigation prompts from the AMap navigation
 * listener into a TextToSpeech engine. getInstance builds the controller on the application
 * context. init creates the engine once. startSpeaking and stopSpeaking set a flag that each text
 * callback checks. destroy shuts the engine down and clears the singleton, so the next getInstance
 * builds a new controller. Text is spoken only after both init and startSpeaking have run, and
 * every other navigation callback is empty.
 */
package com.amap.api;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

/**
 * 导航语音播报: reads the navigation text aloud through Android's TextToSpeech, between
 * startSpeaking and stopSpeaking.
 */
public class TTSController implements AMapNaviListener {

    /**
     * The single shared instance; destroy resets it to null.
     */
    private static TTSController ttsManager;

    private Context mContext;
    private TextToSpeech mTts;
    private boolean isSpeaking = false;

    private TTSController(Context context) {
        this.mContext = context;
    }

    public static synchronized TTSController getInstance(Context context) {
        if (ttsManager == null) {
            // Only the application context is kept, so the long-lived singleton does not hold on
            // to an Activity.
            ttsManager = new TTSController(context.getApplicationContext());
        }
        return ttsManager;
    }

    public void init() {
        if (mTts == null) {
            // The engine is created without an init listener, so readiness is never checked here.
            mTts = new TextToSpeech(mContext, null);
        }
    }

    public void startSpeaking() {
        isSpeaking = true;
    }

    public void stopSpeaking() {
        isSpeaking = false;
        if (mTts != null) {
            // TextToSpeech.stop interrupts the current utterance and discards the queued ones.
            mTts.stop();
        }
    }

    public void destroy() {
        stopSpeaking();
        if (mTts != null) {
            mTts.shutdown();
            mTts = null;
        }
        // Clearing the static field lets getInstance create a new controller; a reference kept to
        // this one now has mTts null and stays silent unless init is called on it again.
        ttsManager = null;
    }

    @Override
    public void onGetNavigationText(int textType, String text) {
        if (isSpeaking && mTts != null) {
            // QUEUE_ADD appends, so successive prompts play in order instead of cutting each other
            // off; the text type becomes the utterance id, e.g. type 1 gives id "1".
            mTts.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(textType));
        }
    }

    /**
     * This and the remaining navigation callbacks play no part in speech.
     */
    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onCalculateRouteSuccess() {
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int wayID) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }
}
