package com.brirato.vyslib;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Copies a content Uri to a file on a background thread and reports a status code. The codes are 0
 * ok, -1 failed or cancelled, -2 source open threw, -3 destination not created, -4 exception while
 * copying, -5 null input stream, -7 one byte or less, -8 activity gone. Any other value comes from
 * validateImageFile.
 */
public final class ImageCopyTask extends AsyncTask {
    private Uri sourceUri;
    private String destPath;
    private CopyListener listener;
    /**
     * A weak reference so the task does not keep the activity alive. If the activity is collected,
     * the result is -8.
     */
    private WeakReference activityRef;
    private int timeout;

    @Override
    protected final Object doInBackground(Object[] params) {
        return copyToFile();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // copyToFile always returns an Integer.
        Integer iResult = (Integer)result;
        super.onPostExecute(iResult);

        // AsyncTask calls onCancelled instead of this method after cancel(), so the listener never
        // sees the cancelled -1.
        listener.onCopyFinished(iResult, sourceUri, destPath);
    }

    public ImageCopyTask(CopyListener l, Uri src, String dest, Activity act) {
        listener = l;
        activityRef = new WeakReference<Activity>(act);
        sourceUri = src;
        destPath = dest;
        timeout = 6000;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    private Integer copyToFile() {
        InputStream is = null;
        Activity act;
        File fOut;
        OutputStream os = null;
        int iResult = -1; // Failed

        try {
            act = (Activity)activityRef.get();
            if (act == null) {
                iResult = -8; // Activity no longer available
            } else {
                try {
                    is = act.getContentResolver().openInputStream(sourceUri);
                } catch (Exception ex) {
                    // Could not open the source for reading
                    return -2;
                } // End of try
                if (is == null) {
                    iResult = -5; // Could not open the input stream
                } else {
                    fOut = new File(destPath);
                    try {
                        os = new FileOutputStream(fOut);
                    } catch (Exception ex2) {
                        // Could not create file
                        iResult = -3;
                        // The output stream stays null, so the copy is skipped and -3 is returned.
                        // If this close throws, the outer catch gives -4.
                        is.close();
                    } // end try

                    if (os != null) {
                        byte[] buffer = new byte[1024];
                        int len;
                        int totalLen = 0;
                        boolean cancelled = false;
                        // Cancellation is checked once per 1024-byte chunk.
                        while ((len = is.read(buffer)) != -1) {
                            if (isCancelled()) {
                                cancelled = true;
                                os.close();
                                if (is != null) {
                                    is.close();
                                } // end if
                                iResult = -1; // Cancelled
                                break;
                            } else {
                                totalLen += len;
                                os.write(buffer, 0, len);
                            } // End of if/else we were cancelled
                        } // Next byte
                        if (!cancelled) {
                            // os is nulled so the catch below does not close it a second time if
                            // closing the input throws.
                            os.close(); os = null;
                            if (is != null) {
                                is.close();
                            } // end if
                            // An empty or one-byte copy is rejected with -7 before validation.
                            if (totalLen > 1) {
                                iResult = BitmapUtils.validateImageFile(destPath);
                                // A validation result of 1000 counts as success. Any other
                                // validation result is passed through unchanged.
                                if (iResult == 1000) iResult = 0;
                            } else {
                                iResult = -7; // No data returned from the input stream
                            } // End if we have valid returned length
                        } // End if we weren't cancelled
                    } // End if we have opened the output stream
                } // End if we got the input stream
            } // End if the activity pointer is valid
        } catch (Exception ex4) {
            String s = "Exception: " + ex4.getMessage();
            iResult = -4; // General file copy exception
            try {
                if (os != null) {
                    os.close();
                } // end if
            } catch (IOException ex5) {
                // Exception closing output stream, ignore it
            }
            try {
                if (is != null) {
                    is.close();
                } // end if
            } catch (IOException ex6) {
                // Exception closing input stream, ignore it
            }
        } // end try
        return iResult;
    } // End of copyToFile() method
}
