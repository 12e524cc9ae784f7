/*
 * Callbacks a downloader fires for progress, completion, failure and install, with the error codes
 * below passed to onDownloadError.
 */
package com.pelmetro.sus;

public interface DownloadListener {
	public static final int DOWN_ERROR = 1;
	public static final int DOWN_NOT_FINISH = 2;
	public static final int DOWN_DUPLICATE = 3;

	void onDownloadUpdate(Object download_path, int rate);

	void onDownloadComplete();

	void onDownloadError(int error_code, String error_info);

	void onUpdateApp();
}
