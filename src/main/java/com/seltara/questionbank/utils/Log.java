/*
 * Wraps android.util.Log so each level (info, verbose, error, warning, debug) logs only when
 * Config.SHOW_TOAST_AND_LOGS is true. Each level has two overloads: one takes an explicit tag, the
 * other derives the tag from an object's runtime class.
 */
package com.seltara.questionbank.utils;

import com.seltara.questionbank.Config;

public class Log
{
    public static void i(Object o, String msg)
    {
        // Returns before touching android.util.Log, so nothing is written while the flag is off.
        if (!Config.SHOW_TOAST_AND_LOGS) return;
        // The tag is the object's fully qualified class name, for example
        // com.seltara.questionbank.service.ParamsBuilder for a ParamsBuilder instance; a null
        // object logs under an empty tag.
        if (o != null)
            android.util.Log.i(o.getClass().getName(), msg);
        else
            android.util.Log.i("", msg);
    }

    /**
     * Passes the tag through unchanged when logging is enabled.
     */
    public static void i(String tag, String msg)
    {
        if (!Config.SHOW_TOAST_AND_LOGS) return;
        android.util.Log.i(tag, msg);
    }

    public static void v(Object o, String msg)
    {
        if (!Config.SHOW_TOAST_AND_LOGS) return;
        if (o != null)
            android.util.Log.v(o.getClass().getName(), msg);
        else
            android.util.Log.v("", msg);
    }

    public static void v(String tag, String msg)
    {
        if (!Config.SHOW_TOAST_AND_LOGS) return;
        android.util.Log.v(tag, msg);
    }

    public static void e(Object o, String msg)
    {
        if (!Config.SHOW_TOAST_AND_LOGS) return;
        if (o != null)
            android.util.Log.e(o.getClass().getName(), msg);
        else
            android.util.Log.e("", msg);
    }

    public static void e(String tag, String msg)
    {
        if (!Config.SHOW_TOAST_AND_LOGS) return;
        android.util.Log.e(tag, msg);
    }

    public static void w(Object o, String msg)
    {
        if (!Config.SHOW_TOAST_AND_LOGS) return;
        if (o != null)
            android.util.Log.w(o.getClass().getName(), msg);
        else
            android.util.Log.w("", msg);
    }

    public static void w(String tag, String msg)
    {
        if (!Config.SHOW_TOAST_AND_LOGS) return;
        android.util.Log.w(tag, msg);
    }

    public static void d(Object o, String msg)
    {
        if (!Config.SHOW_TOAST_AND_LOGS) return;
        // As in the other object-tag overloads, a subclass instance is tagged with the subclass
        // name, not the declaring class.
        if (o != null)
            android.util.Log.d(o.getClass().getName(), msg);
        else
            android.util.Log.d("", msg);
    }

    public static void d(String tag, String msg)
    {
        if (!Config.SHOW_TOAST_AND_LOGS) return;
        android.util.Log.d(tag, msg);
    }

}
