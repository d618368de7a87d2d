/*
 * Chooses app directories to write files into. getSubDir takes a root from getBaseDir, which
 * prefers the external files directory when external storage is read/write and otherwise falls
 * back to internal files, then cache; it then makes the named subfolder and puts a .nomedia marker
 * in it. newImageFile separately prefers the public pictures folder, then the external files
 * directory. It returns an uncreated, timestamp-named .jpg File, or null.
 */
package com.brirato.vyslib;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class StorageUtils {
	
	private static int getExternalStorageStatus() {
		/**
		 * @return 1 = read/write, 0 = read-only, -1 = no external storage
		 */
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		String state;
		try {
			state = Environment.getExternalStorageState();
		} catch (NullPointerException e) {
			// An extra code outside the three documented ones; since getBaseDir tests only for 1,
			// it is treated like having no storage.
			return -2;
		}
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			// Something else is wrong. It may be one of many other states, but all we need to know is we can  neither read nor write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		// Read-only yields 0, while unavailable yields -1, because the second check overwrites the
		// 0 set by the first.
		int res = 1;
		if (!mExternalStorageAvailable || !mExternalStorageWriteable) {
			res = 0;
		}
		if (!mExternalStorageAvailable) {
			res = -1;
		}
		return res;
	}

	private static File getBaseDir(final Activity activity) {
		// try using external storage first...
		File baseDir = null;
		if (getExternalStorageStatus() == 1) {
			baseDir = activity.getExternalFilesDir(null);
			if (baseDir != null) {
				if (!baseDir.exists()) {
					if (!baseDir.mkdirs()) {
						baseDir = null;
					}
				}
				if (baseDir != null) {
					try {
						// Marks the directory so media scanners skip its files; a failure to
						// create the marker is ignored and the directory is still returned.
						final File nomediafile = new File(baseDir, ".nomedia");
						nomediafile.createNewFile();
					} catch (IOException e) {
						;
					}
					return baseDir;
				}
			}
		}
		if (baseDir == null) {
			try {
				baseDir = activity.getFilesDir();
				if (baseDir == null) {
					baseDir = activity.getFilesDir();
				}
			} catch (final Exception e) {
				baseDir = activity.getFilesDir();
			}
			if (baseDir != null) {
				baseDir.mkdirs();
			}
		}
		// Falls back to the cache directory when no directory was found or the chosen one still
		// does not exist.
		if (baseDir == null || !baseDir.exists()) {
			baseDir = activity.getCacheDir();
		}
		return baseDir;
	}
	
	public static File getSubDir(final String subdirname, final Activity activity) {
		final File baseDir = getBaseDir(activity);
		if (baseDir == null) {
			return null;
		}
		File cachedir = new File(baseDir, subdirname);
		if (!cachedir.exists()) {
			cachedir.mkdirs();
		}
		// If the subfolder cannot be made, files land directly in the base directory instead.
		if (!cachedir.exists() || !cachedir.isDirectory()) {
			cachedir = baseDir;
		}
		File nomediafile = new File(cachedir, ".nomedia");
		if (!nomediafile.exists()) {
			try {
				nomediafile.createNewFile();
			} catch (IOException e) {
				e.getMessage();
			}
		}
		return cachedir;
	}
	
	public static File newImageFile(final Activity activity, final String subfolder) {
		File parentdir = null;
		try {
			parentdir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), subfolder);
		} catch (Exception e) {
			parentdir = null;
		}
		if (parentdir == null) {
			// try different method...

			try {
				File baseDir = activity.getExternalFilesDir(null);
				if (baseDir != null) {
					parentdir = new File(baseDir, subfolder);
				}
			} catch (Exception e) {
				parentdir = null;
			}
		}
		if (parentdir != null) {
			try {
				if (!parentdir.exists()) {
					parentdir.mkdirs();
				}
				if (!parentdir.exists()) {
					parentdir = null;
				}
			} catch (Exception e)
			{
				parentdir = null;
			}
		}
		if (parentdir == null) {
			return null;
		} else {
			// Names the file after the current millisecond count, so 1234 gives 1234.jpg; two
			// calls in the same millisecond get the same name.
			return new File(parentdir, String.valueOf(System.currentTimeMillis()) + ".jpg");
		}
	}
	
}
