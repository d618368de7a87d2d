/*
 * Loads one bitmap per asset path up front in the constructor and serves them by position as
 * ImageViews to an AbsListView, such as a GridView. getCount reports how many bitmaps were loaded,
 * and getView binds the bitmap at that position to a new or recycled ImageView.
 */
package com.brirato.vyslib;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public final class ThumbnailAdapter extends BaseAdapter {
    private Bitmap[] thumbnails;
    private Context context;
    int cellWidth, cellHeight, imageWidth, imageHeight;
    ImageView.ScaleType scaleType;

    /**
     * Cell sizes arrive in dp and are converted to pixels; the decode size is the cell size capped
     * at 256 px per axis, so a 300 by 200 px cell keeps that size but requests its image at 256 by
     * 200.
     */
    public ThumbnailAdapter(Context c, String[] assetPaths, int _cellWidth, int _cellHeight, ImageView.ScaleType _scaleType) {
        context = c;
        scaleType = _scaleType;
        cellWidth = (int)AppUtils.dpToPx(_cellWidth, context.getResources());
        cellHeight = (int)AppUtils.dpToPx(_cellHeight, context.getResources());
        imageWidth = cellWidth;
        imageHeight = cellHeight;
        if (imageWidth > 256) imageWidth = 256;
        if (imageHeight > 256) imageHeight = 256;

        // A null or empty array leaves thumbnails null, which getCount reports as 0 items.
        if ((assetPaths != null) && (assetPaths.length> 0)) {
            thumbnails = new Bitmap[assetPaths.length];
            int n;
            for (n = 0; n < assetPaths.length; n++) {
                thumbnails[n] = BitmapUtils.loadAssetBitmap(context, assetPaths[n], imageWidth, imageHeight, Bitmap.Config.RGB_565);
            } // Next n
        } // End if we have valid photo paths
    }

    @Override
    public final int getCount() {
        int ret;
        if (thumbnails == null) {
            ret = 0;
        } else {
            ret = thumbnails.length;
        } // End if no thumbnails bitmaps stored
        return ret;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView ret;
        // Layout params, scale type and the 2 dp padding are set only on creation; recycled views
        // keep what they were created with.
        if (convertView == null) {
            // We need to define our own ImageView
            ret = new ImageView(context);
            ret.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellHeight));
            ret.setScaleType(scaleType);
            int px = (int)AppUtils.dpToPx(2, context.getResources());
            ret.setPadding(px, px, px, px);
        } else {
            ret = (ImageView)convertView;
        } // End if we need to create a new view
        ret.setImageBitmap(thumbnails[position]);
        return ret;
    }
}
