/*
 * Pairs a mutable Bitmap reference with an int index, both as public fields.
 */
package com.brirato.vyslib;

import android.graphics.Bitmap;

public final class BitmapHolder {
	
	public Bitmap bitmap;
	public int index;
	
}
