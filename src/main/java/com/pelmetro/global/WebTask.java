/*
 * Runs one network request as an AsyncTask and reports the outcome to a WebTaskListener, tagged
 * with the integer flag given to newTask. On execute, a 60-second timer is armed. The request runs
 * in the background through DownUtil.requestObject. onPostExecute then disarms the timer and
 * reports success or error. If the timer fires first, TimerHandler cancels the task and reports a
 * timeout.
 */
package com.pelmetro.global;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.mp.utils.LjwLog;

/**
 * 网络请求任务
 */
public class WebTask extends AsyncTask<Object, Object, Object> {

	private int mFlags = 0;
	private WebTaskListener mTaskListener = null;
	/**
	 * Built together with the WebTask, so this Handler is bound to the looper of the thread that
	 * constructs the task; it is both the posted Runnable and the handler that receives the
	 * message it sends.
	 */
	private TimerHandler timerHandler = new TimerHandler();

	private WebTask(WebTaskListener tl) {
		super();
		mTaskListener = tl;
	}

	public static WebTask newTask(int flags, WebTaskListener tlis) {
		WebTask wt = new WebTask(tlis);
		wt.setTaskFlag(flags);
		LjwLog.logI("log", "开始咯");
		return wt;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (timerHandler != null) {
			timerHandler.removeCallbacks(timerHandler);
			// Removing first keeps at most one timeout pending for this task.
			timerHandler.postDelayed(timerHandler, 60000);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		LjwLog.logI("net", "-------------开始请求步骤");
		return DownUtil.requestObject(mFlags, params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		LjwLog.logI("onhand", mTaskListener + "--------解析完成" + result);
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
	public void onCancelled() {
		if (timerHandler != null) {
			timerHandler.removeCallbacks(timerHandler);
		}
		if (mTaskListener != null) {
			mTaskListener.onTaskCanceled(mFlags);
		}
		super.onCancelled();
	}

	public void setTaskListener(WebTaskListener listener) {
		mTaskListener = listener;
	}

	public void setTaskFlag(int flags) {
		mFlags = flags;
	}

	public class TimerHandler extends Handler implements Runnable {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			timerHandler.removeCallbacks(timerHandler);
			// cancel(true) makes AsyncTask run onCancelled instead of onPostExecute, so a
			// timed-out task reports onTaskTimeUp and later onTaskCanceled.
			cancel(true);
			if (mTaskListener != null) {
				mTaskListener.onTaskTimeUp(mFlags);
			}
		}

		public TimerHandler() {
		}

		@Override
		public void run() {
			Message msg = new Message();
			sendMessage(msg);
		}
	}

}
