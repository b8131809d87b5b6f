/*
 * Wraps android.util.Log with verbose, debug, info, error and warning methods that log only when
 * CURRENT_VERSION equals DEBUG. Each method switches on that constant with a single DEBUG case, so
 * with it set to RELEASE every call here returns without writing anything. Most calls without a
 * tag argument use TAG, and every message passes through buildMessage first.
 */
package com.common.util;

import android.util.Log;

/**
 * 日志信息工具类
 */
public class LogUtil {
    public static final int DEBUG = 0;
    public static final int BETA = 1;
    public static final int RELEASE = 2;

    /**
     * Setting this to DEBUG turns logging on; BETA and RELEASE both leave it off, since no switch
     * has a case for them.
     */
    private static final int CURRENT_VERSION = RELEASE;
    /**
     * Not final, so code in this package or a subclass can replace the default tag used by the
     * tagless methods.
     */
    protected static String TAG = "LogUtil";
    private LogUtil() {
    }

    public static void v(String msg) {
        switch (CURRENT_VERSION) {
            case DEBUG:
                Log.v(TAG, buildMessage(msg));
                break;
        }
    }

    public static void v(String tag, String msg) {
        switch (CURRENT_VERSION) {
            case DEBUG:
                Log.v(tag, buildMessage(msg));
                break;
        }
    }

    public static void v(String msg, Throwable thr) {
        switch (CURRENT_VERSION) {
            case DEBUG:
                Log.v(msg, buildMessage(msg), thr);
                break;
        }
    }

    public static void d(String msg) {
        switch (CURRENT_VERSION) {
            case DEBUG:
                Log.d(TAG, buildMessage(msg));
                break;
        }
    }

    public static void d(String msg, Throwable thr) {
        switch (CURRENT_VERSION) {
            case DEBUG:
                Log.d(msg, buildMessage(msg), thr);
                break;
        }
    }

    public static void d(String tag, String msg) {
        switch (CURRENT_VERSION) {
            case DEBUG:
                Log.d(tag, buildMessage(msg));
                break;
        }
    }

    public static void i(String msg) {
        switch (CURRENT_VERSION) {
            case DEBUG:
                Log.i(TAG, buildMessage(msg));
                break;
        }
    }

    public static void i(String tag, String msg) {
        switch (CURRENT_VERSION) {
            case DEBUG:
                // Only this overload catches exceptions from the log call, printing their stack
                // trace instead of passing them on.
                try {
                    Log.i(tag, buildMessage(msg));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public static void i(String msg, Throwable thr) {
        switch (CURRENT_VERSION) {
            case DEBUG:
                Log.i(TAG, buildMessage(msg), thr);
                break;
        }
    }

    public static void e(String msg) {
        switch (CURRENT_VERSION) {
            case DEBUG:
                Log.e(TAG, buildMessage(msg));
                break;
        }
    }

    public static void e(String tag, String msg) {
        switch (CURRENT_VERSION) {
            case DEBUG:
                Log.e(tag, buildMessage(msg));
                break;
        }
    }

    public static void e(String msg, Throwable thr) {
        switch (CURRENT_VERSION) {
            case DEBUG:
                Log.e(TAG, buildMessage(msg), thr);
                break;
        }
    }

    public static void w(String msg) {
        switch (CURRENT_VERSION) {
            case DEBUG:
                Log.w(TAG, buildMessage(msg));
                break;
        }
    }

    public static void w(String tag, String msg) {
        switch (CURRENT_VERSION) {
            case DEBUG:
                Log.w(tag, buildMessage(msg));
                break;
        }
    }

    public static void w(String msg, Throwable thr) {
        switch (CURRENT_VERSION) {
            case DEBUG:
                Log.w(TAG, buildMessage(msg), thr);
                break;
        }
    }

    public static void w(Throwable thr) {
        switch (CURRENT_VERSION) {
            case DEBUG:
                // An empty message is logged, so the throwable's stack trace makes up the whole
                // entry.
                Log.w(TAG, buildMessage(""), thr);
                break;
        }
    }

    protected static String buildMessage(String msg) {
        // Returns the message unchanged; it is the one place every method routes its text through,
        // and a subclass cannot replace it because static methods are not overridden.
        return msg;
    }
}
