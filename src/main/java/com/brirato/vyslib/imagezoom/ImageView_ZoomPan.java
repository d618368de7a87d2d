package com.brirato.vyslib.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.brirato.vyslib.imagezoom.graphics.ZoomBitmapDrawable;

/**
 * Shows one image fitted to the view, which the user zooms with two fingers and pans with one.
 * The user's zoom and pan is a matrix in view coordinates, applied after the fit, so it is kept
 * when a new image of the same size comes in. The image is always held as a ZoomBitmapDrawable.
 */
public class ImageView_ZoomPan extends ImageView
{
    private DisplayType displayType = DisplayType.FIT_TO_SCREEN;
    private final Matrix fitMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private float lastX, lastY, lastSpan;

    public ImageView_ZoomPan(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type)
    {
        displayType = type;
        updateMatrix();
    }

    /**
     * Shows bitmap with the given zoom and pan; null shows it fitted.
     */
    public void setImage(Bitmap bitmap, Matrix matrix)
    {
        setImageBitmap(bitmap);
        userMatrix.set(matrix);
        updateMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap)
    {
        setImageDrawable(bitmap == null ? null : new ZoomBitmapDrawable(getResources(), bitmap));
    }

    /**
     * The user's zoom and pan; identity while the image is shown fitted.
     */
    public Matrix getDisplayMatrix()
    {
        return new Matrix(userMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix()
    {
        final Drawable d = getDrawable();
        fitMatrix.reset();
        if (d != null && getWidth() > 0 && getHeight() > 0 && displayType == DisplayType.FIT_TO_SCREEN)
        {
            fitMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        drawMatrix.set(fitMatrix);
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        final int n = event.getPointerCount();
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            {
                // Start again from the pointers that stay down.
                final int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
                float sx = 0, sy = 0;
                int count = 0;
                for (int i = 0; i < n; i++)
                {
                    if (i == skip) continue;
                    sx += event.getX(i);
                    sy += event.getY(i);
                    count++;
                }
                lastX = sx / count;
                lastY = sy / count;
                lastSpan = (count == 2) ? span(event, skip) : 0;
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                float x = event.getX(0), y = event.getY(0);
                if (n >= 2)
                {
                    x = (event.getX(0) + event.getX(1)) / 2;
                    y = (event.getY(0) + event.getY(1)) / 2;
                    final float s = span(event, -1);
                    if (lastSpan > 0 && s > 0)
                        userMatrix.postScale(s / lastSpan, s / lastSpan, lastX, lastY);
                    lastSpan = s;
                }
                userMatrix.postTranslate(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                updateMatrix();
                break;
            }
        }
        return true;
    }

    // Distance between the first two pointers other than skip.
    private static float span(MotionEvent event, int skip)
    {
        int a = -1, b = -1;
        for (int i = 0; i < event.getPointerCount() && b < 0; i++)
        {
            if (i == skip) continue;
            if (a < 0) a = i;
            else b = i;
        }
        if (b < 0) return 0;
        return (float) Math.hypot(event.getX(a) - event.getX(b), event.getY(a) - event.getY(b));
    }
}
