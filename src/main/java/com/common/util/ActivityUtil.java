/*
 * Keeps a static list of activities registered by callers so they can all be finished together, or
 * finished before the process exits.
 */
package com.common.util;

import android.app.Activity;

import java.util.LinkedList;

/**
 * Activity工具类
 */
public class ActivityUtil {

    /** List Activity管理者 */
    private static final LinkedList<Activity> sActivityList = new LinkedList<Activity>();

    /**
     * 添加Activity
     * 
     * @param act
     */
    public static void addActivity(Activity act) {
        // Duplicates are allowed; removeActivity removes only the first matching entry.
        sActivityList.add(act);
    }

    /**
     * 移除Activity
     * 
     * @param act
     */
    public static void removeActivity(Activity act) {
        sActivityList.remove(act);
    }

    /**
     * 关闭程序
     */
    public static void exit() {
        finishAll();
        System.exit(0);
    }

    /**
     * 结束所有Activity
     */
    public static void finishAll() {
        for (Activity act : sActivityList) {
            act.finish();
        }
        // Clearing afterwards drops the references, so finished activities are not held by the
        // static list.
        sActivityList.clear();
    }

}
