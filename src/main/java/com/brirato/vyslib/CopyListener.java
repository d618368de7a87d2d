/*
 * Callback receiving a finished copy's status code, source Uri and destination path.
 */
package com.brirato.vyslib;

import android.net.Uri;

public interface CopyListener {
    public void onCopyFinished(int status, Uri srcUri, String destPath);
}
