/*
 * Wraps android.util.Log so that nothing is written unless AppConfig.releaseLog is true. Each
 * message is prefixed with the calling file, method and line.
 */
package com.priratec.util;

import android.util.Log;

public class LOG {

    public static void i(String tag, String msg) {
        if (AppConfig.releaseLog)    Log.i(tag, buildLogMsg(msg));
    }

    public static void d(String tag, String msg) {
        if (AppConfig.releaseLog)    Log.d(tag, buildLogMsg(msg));
    }

    public static void w(String tag, String msg) {
        if (AppConfig.releaseLog)    Log.w(tag, buildLogMsg(msg));
    }

    public static void e(String tag, String msg) {
        if (AppConfig.releaseLog)    Log.e(tag, buildLogMsg(msg));
    }

    /**
     * The fixed frame index assumes exactly one wrapper sits between the caller and this method,
     * so a direct call labels the wrong frame.
     */
    public static String buildLogMsg(Object message) {
        // index 4 is the caller of i/d/w/e
        StackTraceElement ste = Thread.currentThread().getStackTrace()[4];

        StringBuilder sb = new StringBuilder();

        sb.append("_____ [");
        // Produces e.g. "_____ [Main][onCreate()][42]  hello": ".java" is dropped from
        // "Main.java", and two spaces precede the message.
        sb.append(ste.getFileName().replace(".java", ""));
        sb.append("][");
        sb.append(ste.getMethodName());
        sb.append("()][");
        sb.append(ste.getLineNumber());
        sb.append("]  ");
        sb.append(message);
        return sb.toString();

    }


}
