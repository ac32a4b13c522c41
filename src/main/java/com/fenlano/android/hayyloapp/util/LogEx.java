package com.fenlano.android.hayyloapp.util;

import android.util.Log;

public class LogEx {

    // Log 출력 여부
    public static final boolean LOG_OUTPUT_STOP = false;

    // Logcat 용 TAG 접두어
    private static final String TAG_PREFIX = "";


    /**
     * E 레벨(Error) 로그 출력
     *
     * @param tag Logcat 용 TAG
     * @param msg 로그 메시지
     * @param e   예외 오브젝트
     */
    public static void e(String tag, String msg, Exception e) {

        // Prefix is empty, so tags are passed unchanged.
        Log.e(TAG_PREFIX + tag, msg, e);
    }


    /**
     * E 레벨(Error) 로그 출력
     *
     * @param tag Logcat 용 TAG
     * @param msg 로그 메시지
     */
    public static void e(String tag, String msg) {

        Log.e(TAG_PREFIX + tag, msg);
    }


    /**
     * W 레벨(Warning) 로그 출력
     *
     * @param tag Logcat 용 TAG
     * @param msg 로그 메시지
     */
    public static void w(String tag, String msg) {


        Log.w(TAG_PREFIX + tag, msg);
    }


    /**
     * D 레벨(Debug) 로그 출력
     *
     * @param tag Logcat 용 TAG
     * @param msg 로그 메시지
     */
    public static void d(String tag, String msg) {


        Log.d(TAG_PREFIX + tag, msg);
    }


    /**
     * I 레벨(Information) 로그 출력
     *
     * @param tag Logcat 용 TAG
     * @param msg 로그 메시지
     */
    public static void i(String tag, String msg) {


        Log.i(TAG_PREFIX + tag, msg);
    }


    /**
     * V 레벨(Verbose) 로그 출력
     *
     * @param tag Logcat 용 TAG
     * @param msg 로그 메시지
     */
    public static void v(String tag, String msg) {


        Log.v(TAG_PREFIX + tag, msg);
    }


    /**
     * E 레벨(Error) 로그 출력
     *
     * @param tag Logcat 용 TAG
     * @param e   예외 오브젝트
     */
    public static void e(String tag, Exception e) {

        // The message may be null for exceptions created without one.
        Log.e(TAG_PREFIX + tag, e.getMessage(), e);
    }


    /**
     * W 레벨(Warning) 로그 출력
     *
     * @param tag Logcat 용 TAG
     * @param e   예외 오브젝트
     */
    public static void w(String tag, Exception e) {

        Log.w(TAG_PREFIX + tag, e.getMessage(), e);
    }


    /**
     * D 레벨(Debug) 로그 출력
     *
     * @param tag Logcat 용 TAG
     * @param e   예외 오브젝트
     */
    public static void d(String tag, Exception e) {
        Log.d(TAG_PREFIX + tag, e.getMessage(), e);
    }


}
