/*
 * ImageView that draws and edits a region of interest over its bitmap. roi stores the region as
 * fractions of the bitmap size, and setBitmap resets it to the largest centered 2:1 rectangle.
 * Touch handling converts view coordinates into bitmap pixels through the inverse of the image
 * matrix. It then either moves the region or resizes it from one of four edge-midpoint handles,
 * keeping width twice height. onDraw maps the region back to view coordinates with the same matrix
 * and draws its border and handles. While locked is set, the region is neither edited nor drawn.
 */
package com.brirato.tinyplanet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brirato.vyslib.AppUtils;

import java.lang.ref.WeakReference;

public class ImageViewROI extends ImageView implements View.OnTouchListener
{
    private final String    tag = "ImageViewROI";
    private Matrix          imageMatrix = null;
    private Matrix          inverseMatrix = null;
    private Bitmap          bitmap = null;
    private int             bitmapWidth = 0;
    private int             bitmapHeight = 0;
    /**
     * Holds fractions of bitmap width and height, not pixels. It is set by setDefaultRoi and read
     * through getRoiRectPx by touch and drawing code.
     */
    RectF                   roi = null;

    /**
     * Last touch position in bitmap pixels. Each ACTION_MOVE measures its delta from here and then
     * overwrites it.
     */
    private float lastX, lastY;
    /**
     * At most one of these is true during a gesture. isTouchingHandle clears all of them before a
     * handle flag is set, and moving is set only when no handle was hit.
     */
    private boolean topDragging = false, bottomDragging = false, leftDragging = false, rightDragging = false, moving = false;
    boolean                 locked = false;
    /**
     * Distance from the current ACTION_DOWN point to the closest handle hit so far. It is reset to
     * the maximum at each down, so the nearest of several overlapping handles wins.
     */
    private double          minDistance = Double.MAX_VALUE;
    private Paint           handlePaint=null, borderPaint=null, dotPaint=null, outlinePaint=null;


    /**
     * Used only for error reports. When it is null or its referent is gone, reportError does
     * nothing.
     */
    WeakReference cropActivityRef;
    final void reportError(String err)
    {
        if(cropActivityRef != null) {
            ActivityCrop act = (ActivityCrop) cropActivityRef.get();
            if(act != null)
                TinyPlanetApp.sendError(tag, err, act);
        }
    }

    public ImageViewROI(Context context)
    {
        super(context);
        init();
    }
    
    private void init()
    {
    		roi = null;
        bitmap = null;
        setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
    
    public ImageViewROI(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

	public final void clearImage() 
	{
		if(bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
		// Also drops the view's own reference to the image, so nothing is drawn afterwards.
		super.setImageBitmap(null);
	}

	/**
	 * Returns false for a null bitmap. In that case the old size and roi are left as they were,
	 * but the bitmap field becomes null.
	 */
	public final boolean setBitmap(Bitmap bmp) {
        boolean res = false;
        bitmap = bmp;

        if(bitmap != null) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            // The roi is reset before the image is shown because the previous fractions fit the
            // previous bitmap's proportions.
            setDefaultRoi();
            super.setImageBitmap(bitmap);
            res = true;
        }
		return res;
	}

    // Converts the roi params into pixel coords
    private RectF getRoiRectPx(int w, int h)
    {
        // Scales by w-1 and h-1 so that fraction 1 maps to the last pixel index. For example,
        // width 1001 and left 0.25 give pixel 250.
        RectF res = new RectF();
        res.left    = roi.left * (w-1);
        res.right   = roi.right * (w-1);
        res.top     = roi.top * (h-1);
        res.bottom  = roi.bottom * (h-1);
        return res;
    }

    /**
     * Converts a point that is currently in viewspace coords to imagespace coords
     * @return A PointF containing the converted coords.
     */
    private PointF toImagePoint(float x, float y)
    {
        // Both matrices are read again on each use, so a new bitmap or view size is followed.
        imageMatrix = getImageMatrix();
        if(inverseMatrix == null) {
            inverseMatrix = new Matrix();
        }
        // The inverse maps view coordinates into bitmap pixels.
        imageMatrix.invert(inverseMatrix);

        float[] pt = new float[]{ x, y };
        inverseMatrix.mapPoints(pt);
        return new PointF(pt[0], pt[1]);
    }

    /**
     * Picks the largest centered rectangle with width twice height. For 4000x3000, width 4000 and
     * height 2000 fit, giving left 0, right 1, top 1/6 and bottom 5/6. For 1000x400, height 500
     * would not fit, so height becomes 400 and width 800, giving left 0.1, right 0.9, top 0 and
     * bottom 1.
     */
    final void setDefaultRoi()
    {
        if(bitmapWidth>0 && bitmapHeight>0)
        {
            int roiWidth = bitmapWidth;
            int roiHeight = (int) (roiWidth/2f);

            if(roiHeight >= bitmapHeight)
            {
                roiHeight = bitmapHeight;
                roiWidth = roiHeight*2;
            }

            float w = roiWidth / (float) bitmapWidth, h = roiHeight / (float) bitmapHeight;
            float wr = (1f-w) / 2f;
            float hr = (1f-h) / 2f;
            roi = new RectF(wr, hr, 1f-wr, 1f-hr);
        } else reportError("SetDefaultROI:0size");
    }

    /**
     * Converts a 26dp radius into bitmap pixels by scaling with bitmapWidth/viewWidth. For
     * example, 52 px at density 2, with a 2000-px bitmap in a 1000-px view, gives 104. If either
     * size is unknown, the unscaled value is returned and an error is reported.
     */
    private float getTouchRadius()
    {
        float r = AppUtils.dpToPx(26, getResources());
        if(bitmapWidth > 0 && bitmapHeight > 0 && bitmap != null) {
            float viewWidth = getWidth(), viewHeight = getHeight();
            if (viewWidth > 0 && viewHeight > 0) {
                r *= bitmapWidth / viewWidth;
            } else reportError("TouchRad1");
        } else reportError("TouchRad2");
        return r;
    }

    @Override
    public boolean onTouchEvent (MotionEvent   event)
    {
        // While locked, touches are consumed but ignored.
        if(!locked) {
            if (bitmap == null)
            {
                reportError("OnTouch:BMPNull");
                return true;
            }

            float x = event.getX(), y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Positions are kept in bitmap pixels so that hit tests and deltas share units
                    // with getRoiRectPx.
                    PointF pt = toImagePoint(x, y);
                    lastX = pt.x;
                    lastY = pt.y;

                    resetDragState();
                    float rad = getTouchRadius();
                    minDistance = Double.MAX_VALUE;
                    RectF r = getRoiRectPx(bitmapWidth, bitmapHeight);
                    float rw = (r.right - r.left) / 2f, rh = (r.bottom - r.top) / 2f;
                    // Handles sit at the midpoints of the four edges. The checks run top, right,
                    // left, bottom, and a later hit replaces an earlier one only if it is closer,
                    // since isTouchingHandle compares against minDistance.
                    if (isTouchingHandle(lastX, lastY, r.left + rw, r.top, rad)) topDragging = true;
                    if (isTouchingHandle(lastX, lastY, r.right, r.top + rh, rad)) rightDragging = true;
                    if (isTouchingHandle(lastX, lastY, r.left, r.top + rh, rad)) leftDragging = true;
                    if (isTouchingHandle(lastX, lastY, r.left + rw, r.bottom, rad))
                        bottomDragging = true;

                    // A touch strictly inside the rectangle and away from every handle drags the
                    // whole region. A touch outside it starts no gesture.
                    if (!topDragging && !rightDragging && !leftDragging && !bottomDragging) {
                        if (lastX > r.left && lastX < r.right && lastY > r.top && lastY < r.bottom)
                            moving = true;
                    }

                    invalidate();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    boolean dragging = topDragging || bottomDragging || leftDragging || rightDragging  || moving;
                    if(dragging) {
                        PointF pt = toImagePoint(x, y);
                        float dx = pt.x - lastX, dy = pt.y - lastY;
                        lastX = pt.x;
                        lastY = pt.y;

                        // Smallest allowed height and width: 1.2 times the touch radius.
                        float minSize = getTouchRadius() * 1.2f;
                        RectF r = getRoiRectPx(bitmapWidth, bitmapHeight);

                        // Each axis delta is cut so that the rectangle stays one pixel in from
                        // every bitmap edge. Moving never changes the size.
                        if (moving) {
                            float newTop = r.top + dy, newBottom = r.bottom + dy;
                            float newLeft = r.left + dx, newRight = r.right + dx;
                            if (newTop < 1) dy = -r.top + 1;
                            if (newBottom > bitmapHeight - 1) dy = bitmapHeight - r.bottom - 1;
                            if (newLeft < 1) dx = -r.left + 1;
                            if (newRight > bitmapWidth - 1) dx = bitmapWidth - r.right - 1;
                            r.left += dx;
                            r.right += dx;
                            r.top += dy;
                            r.bottom += dy;
                        } else {
                            // Amounts by which each side moves; width stays twice the height
                            float deltay = 0, deltax = 0;
                            // Each handle maps its drag onto both axes. For example, the right
                            // handle with dx 10 gives deltax 10 and deltay 5; opposite sides move
                            // together, so width grows 20 and height 10. Top and left negate the
                            // delta because dragging them outward is a negative move.
                            if (topDragging) { deltay = -dy; deltax = deltay * 2f; }
                            if (bottomDragging) { deltay = dy; deltax = dy * 2f; }
                            if (rightDragging) { deltay = dx / 2f; deltax = dx; }
                            if (leftDragging) { deltax = -dx; deltay = deltax / 2f; }

                            float newTop = r.top - deltay, newBottom = r.bottom + deltay;
                            float newLeft = r.left - deltax, newRight = r.right + deltax;

                            // Growth is capped so that each side stops one pixel from its bitmap
                            // edge.
                            if (deltax > 0 || deltay > 0) {
                                if (newTop < 1)
                                    deltay = Math.min(deltay, r.top - 1);
                                if (newBottom >= bitmapHeight - 1)
                                    deltay = Math.min(deltay, bitmapHeight - 1 - r.bottom);
                                if (newLeft < 1)
                                    deltax = Math.min(deltax, r.left - 1);
                                if (newRight >= bitmapWidth - 1)
                                    deltax = Math.min(deltax, bitmapWidth - 1 - r.right);
                            }

                            // Shrinking is capped so height and width each stay at least minSize.
                            // For example, with height 100 and minSize 60, deltay cannot fall
                            // below -20, which leaves height 60.
                            if (deltax < 0 || deltay < 0) {
                                if (newTop > newBottom - minSize)
                                    deltay = Math.max(deltay, (r.top - r.bottom) / 2f + minSize / 2f);
                                if (newLeft > newRight - minSize)
                                    deltax = Math.max(deltax, (r.left - r.right) / 2f + minSize / 2f);
                            }

                            // After clamping, the smaller change decides both, growing or
                            // shrinking. This restores the 2:1 ratio, so a clamp on one axis also
                            // limits the other.
                            if (Math.abs(deltax) < Math.abs(deltay * 2f)) deltay = deltax / 2f;
                            else if (Math.abs(deltay) < Math.abs(deltax / 2f)) deltax = 2f * deltay;

                            // Opposite sides move by equal amounts, so the rectangle keeps its
                            // center while resizing.
                            r.top -= deltay;
                            r.bottom += deltay;
                            r.left -= deltax;
                            r.right += deltax;
                        }

                        // Writes back with the same width-1 and height-1 scale used by
                        // getRoiRectPx, so a round trip keeps pixel positions.
                        int width = bitmapWidth, height = bitmapHeight;
                        roi.left = r.left / (width - 1f);
                        roi.right = r.right / (width - 1f);
                        roi.top = r.top / (height - 1f);
                        roi.bottom = r.bottom / (height - 1f);
                    }
                    invalidate();
                    break;
                }
                case MotionEvent.ACTION_UP:
                    // Clears all drag flags, so a move arriving without a new down changes
                    // nothing.
                    resetDragState();
                    invalidate();
                    break;
            }
        }

        return true;
    }

    private void resetDragState() {
        topDragging = bottomDragging = leftDragging = rightDragging = moving = false;
    }

    /**
     * Tests a square box first, then the exact distance. Returns true only for a point within rad
     * that is nearer than any earlier handle of this touch, and it clears flags from earlier hits
     * so only the caller's flag remains.
     */
    private boolean isTouchingHandle(float x, float y, float cx, float cy, float rad)
    {
        PointF circleCenter = new PointF(cx, cy);
        if(x>circleCenter.x-rad && x<circleCenter.x+rad && y>circleCenter.y-rad && y<circleCenter.y+rad) {
            float dx = x - circleCenter.x, dy = y - circleCenter.y;
            double d = Math.sqrt(dx * dx + dy * dy);
            if (d < minDistance) {
                minDistance = d;
                resetDragState();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // As a View.OnTouchListener, this passes events to ImageView's own touch handling, which
        // does not include the roi editing in onTouchEvent.
        return super.onTouchEvent(event);
    }

    private float getStrokeWidth()
    {
        float res = AppUtils.dpToPx(1, getResources());
        // At least 2 px, so borders stay visible on screens where 1dp is under 2 px.
        if(res<2) res = 2;
        return res;
    }

    protected void onDraw (Canvas canvas)
    {
        super.onDraw(canvas);

        // Paints are created on the first draw and reused afterwards, with colours taken from
        // resources.
        if(handlePaint == null) {
            handlePaint = new Paint();
            handlePaint.setStyle(Paint.Style.FILL);
            handlePaint.setColor(getResources().getColor(R.color.primary_light));
        }
        if(borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setStrokeWidth(getStrokeWidth());
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(getResources().getColor(R.color.primary_light));
        }
        if(dotPaint == null) {
            dotPaint = new Paint();
            dotPaint.setStyle(Paint.Style.FILL);
            dotPaint.setColor(getResources().getColor(R.color.primary_dark));
        }
        if(outlinePaint == null) {
            outlinePaint = new Paint();
            outlinePaint.setStrokeWidth(getStrokeWidth());
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setColor(getResources().getColor(R.color.primary_dark));
        }

        // Draw the ROI
        if(bitmap != null && !locked)
        {
            RectF r = getRoiRectPx(bitmapWidth, bitmapHeight);

            // Uses the view's current matrix, as toImagePoint does, to map bitmap pixels to view
            // coordinates.
            imageMatrix = getImageMatrix();
            // Maps bitmap pixels to view coordinates with the view's current matrix, the
            // counterpart of toImagePoint.
            imageMatrix.mapRect(r);

            // sw is truncated to whole pixels. The border is drawn sw outside the outline, and the
            // handle discs are sw wider than the dots, so each dot gets a ring.
            float sw = (int)getStrokeWidth(),
                    r2 = AppUtils.dpToPx(6, getResources());
            if(r2<1) r2=1;

            canvas.drawRect(r, outlinePaint);
            canvas.drawRect(r.left-sw, r.top-sw, r.right+sw, r.bottom+sw, borderPaint);
            // Handle centers are the edge midpoints, matching the hit tests in onTouchEvent.
            int w2 = (int)(r.width()/2), h2 = (int)(r.height()/2);
            canvas.drawCircle(r.left+w2, r.top, r2+sw, handlePaint);
            canvas.drawCircle(r.left+w2, r.bottom, r2+sw, handlePaint);
            canvas.drawCircle(r.right, r.top+h2, r2+sw, handlePaint);
            canvas.drawCircle(r.left, r.top+h2, r2+sw, handlePaint);

            canvas.drawCircle(r.left+w2, r.top, r2, dotPaint);
            canvas.drawCircle(r.left+w2, r.bottom, r2, dotPaint);
            canvas.drawCircle(r.right, r.top+h2, r2, dotPaint);
            canvas.drawCircle(r.left, r.top+h2, r2, dotPaint);
        }
    }
}
