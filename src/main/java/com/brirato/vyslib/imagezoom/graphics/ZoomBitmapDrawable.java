package com.brirato.vyslib.imagezoom.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The drawable that ImageView_ZoomPan always holds its image in.
 */
public class ZoomBitmapDrawable extends BitmapDrawable {

    public ZoomBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
