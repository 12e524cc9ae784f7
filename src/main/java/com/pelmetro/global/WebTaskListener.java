/*
 * Callbacks through which a WebTask reports its outcome, each given the task's flag.
 */
package com.pelmetro.global;

/**
 * 网络请求接口
 */
public interface WebTaskListener {
	void onTaskComplete(int flags, Object result);

	void onTaskError(int flags);

	void onTaskCanceled(int flags);

	void onTaskTimeUp(int flags);

}
