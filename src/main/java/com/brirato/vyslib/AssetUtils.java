/*
 * Reads from the APK's bundled assets: one method lists an asset folder's files by extension, the
 * other streams one asset into a file path. Neither keeps state.
 */
package com.brirato.vyslib;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class AssetUtils {

	
	/**
	 * The extension is matched against the lowercased name, so it must be passed in lower case;
	 * each result is the folder, a separator and the name.
	 */
	public static String[] listAssets(String folder, String extension, Context context) {
		AssetManager assetmgr = context.getAssets();
		String[] files = null;
		try {
			files = assetmgr.list(folder);
		} catch (IOException e) {
			e.getMessage();
		}
		int c = 0;
		List<String> filenames = new ArrayList<String>();
		for (String filename : files) {
			String filenamelower = filename.toLowerCase(Locale.US);
			if (filenamelower.endsWith(extension)) {
				filenames.add(folder + File.separatorChar + filename);
				c++;
			}
		}
		// No match gives null, not an empty array.
		if (c > 0) {
			return filenames.toArray(new String[filenames.size()]);
		} else {
			return null;
		}
	}

	
	// Returns 0 on success, -1 on a copy failure, and subtracts 2 / 4 when closing the output / input fails
	public static int copyAsset(String sourcefile, String destfile, Context context) {
		
		AssetManager assetmgr = context.getAssets();
		InputStream in = null;
		OutputStream out = null;
		File outfile = new File(destfile);
		int errorcode = 0;
		
		try {
			in = assetmgr.open(sourcefile);
			out = new FileOutputStream(outfile);
			// Copies in 1 KB chunks until read returns -1.
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch(Exception ex) {
			ex.getMessage();
			errorcode = -1;
		} finally {
			if (out!=null) {
				try {
					out.flush();
					out.close();
				} catch (Exception ex2) {
					// Codes add up: a failed copy whose output and input closes also fail returns
					// -1 - 2 - 4 = -7.
					errorcode -= 2;
				}
			}
			if (in!=null) {
				try {
					in.close();
				} catch (Exception ex2) {
					errorcode -= 4;
				}
			}
		}
		
		return errorcode;
		
	}


}
