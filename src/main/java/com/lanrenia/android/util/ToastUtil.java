/*
 * Shows centered toasts from any thread by posting each request to a new Handler on the main
 * looper, where the work runs. showShort and showLong share one static Toast and update its text
 * and duration instead of creating a new toast. showFast instead takes a Toast from the caller and
 * re-shows it on a timer until the given deadline.
 */
package com.lanrenia.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtil {
    public static final String TAG = ToastUtil.class.getSimpleName();

    /**
     * Created by the first showShort or showLong call and reused afterwards, so a new message
     * replaces the text of the shown toast instead of queuing another one.
     */
    private static Toast toast;

    public static void showShort(final Context context, final String msg) {
        // Because the message is handled on the main looper, callers on worker threads can use
        // this; the message code 1 is never read.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msgHandle) {
                if (toast == null) {
                    toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msg);
                    toast.setDuration(Toast.LENGTH_SHORT);
                }
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }.sendEmptyMessage(1);
    }

    public static void showLong(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msgHandle) {
                if (toast == null) {
                    toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                } else {
                    toast.setText(msg);
                    toast.setDuration(Toast.LENGTH_LONG);
                }
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }.sendEmptyMessage(1);
    }

    public static void showShort(final Context context, int resourceId) {
        // The string is resolved on the calling thread, before the post.
        showShort(context, context.getString(resourceId));
    }

    public static void showLong(final Context context, int resourceId) {
        showLong(context, context.getString(resourceId));
    }

    /**
     * 显示一段时间的toast.
     * @param context 上下文
     * @param toast 消息
     * @param duration 持续时间 毫秒
     */
    public static void showFast(final Context context, final Toast toast, final int duration) {
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msgHandle) {
                // The repeating task runs at delay 0 and then every 3000 ms, so with duration 7000
                // the toast is shown at 0, 3000 and 6000 ms, and the cancel task runs at 7000 ms.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {//每3秒显示toast
                    @Override
                    public void run() {
                        toast.show();
                    }
                }, 0, 3000);

                // A one-shot task on the same timer, duration ms later, hides the toast and stops
                // the timer.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        toast.cancel();
                        timer.cancel();
                    }
                }, duration);
            }
        }.sendEmptyMessage(1);
    }
}
