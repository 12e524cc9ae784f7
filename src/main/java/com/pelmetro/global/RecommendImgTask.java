/*
 * Runs DownUtil.requestObject for a numeric request flag off the main thread and reports the
 * outcome to a WebTaskListener, guarded by a 60-second watchdog. onPreExecute arms TimerHandler;
 * onPostExecute or onCancelled disarms it, and if it fires first it cancels the task and reports
 * onTaskTimeUp. A null result is reported as onTaskError, anything else as onTaskComplete with the
 * same flag.
 */
package com.pelmetro.global;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class RecommendImgTask extends AsyncTask<Object, Object, Object> {
    // 请求中断后超时时间
    private static final int TIMER_OUT = 60000;

    private int mFlags = 0;

    private WebTaskListener mTaskListener = null;

    /**
     * Built when the task is constructed, so tasks must be created on a thread with a Looper; the
     * timeout message runs there.
     */
    private TimerHandler timerHandler = new TimerHandler();

    private RecommendImgTask(WebTaskListener taskListener) {
        super();
        mTaskListener = taskListener;
    }

    public static RecommendImgTask newTask(int flags, WebTaskListener taskListener) {
        RecommendImgTask webTask = new RecommendImgTask(taskListener);
        webTask.setTaskFlag(flags);
        Log.i("log", "开始咯");
        return webTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerHandler);
            timerHandler.postDelayed(timerHandler, TIMER_OUT);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return DownUtil.requestObject(mFlags, params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerHandler);
        }

        if (mTaskListener != null) {
            if (result == null) {
                mTaskListener.onTaskError(mFlags);
            } else {
                mTaskListener.onTaskComplete(mFlags, result);
            }
        }
    }

    @Override
    protected void onCancelled() {
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerHandler);
        }

        if (mTaskListener != null) {
            mTaskListener.onTaskCanceled(mFlags);
        }
        super.onCancelled();
    }

    public void setTaskListener(WebTaskListener webTaskListener) {
        this.mTaskListener = webTaskListener;
    }

    public void setTaskFlag(int flags) {
        this.mFlags = flags;
    }

    public class TimerHandler extends Handler implements Runnable {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            timerHandler.removeCallbacks(timerHandler);
            // cancel(true) interrupts the worker; AsyncTask then calls onCancelled instead of
            // onPostExecute if the work has not finished, so the listener may also receive
            // onTaskCanceled after onTaskTimeUp.
            RecommendImgTask.this.cancel(true);

            if (mTaskListener != null) {
                mTaskListener.onTaskTimeUp(mFlags);
            }

        }

        @Override
        public void run() {
            Log.i("log", "是一直执行线程么");
            Message msg = new Message();
            sendMessage(msg);
        }

    }

}
