/*
 * Host activity callback receiving the more-apps image index chosen for download.
 */
package com.brirato.vyslib;

public interface MoreAppsCallback {

	public void onDownloadRequested(int imageindex);
	
}
