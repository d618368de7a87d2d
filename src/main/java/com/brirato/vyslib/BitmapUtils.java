/*
 * Loads, measures and checks bitmaps from image files, app assets and resources, and keeps decoded
 * images within pixel, memory and side-length limits. decodeBitmap is the main entry point. It
 * reads the EXIF-corrected size with getImageSize and picks a power-of-two divisor with
 * calculateDownScale. It then hands off to decodeScaled for a whole image or to decodeRegion for a
 * rectangle. Both of those turn the result upright from the EXIF tag, switch it to the requested
 * config and, when asked, give a mutable copy through copyBitmapViaFile. Outcomes travel back in a
 * BitmapHolder, whose index field holds a numeric status code.
 */
package com.brirato.vyslib;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Holds no state; every member is static.
 */
public final class BitmapUtils
{
    /**
     * Gives a BitmapFactory inSampleSize as a rounded ratio, not a power of two, and only when the
     * image exceeds the request on some side. If the image is wider than tall, the ratio compares
     * heights; otherwise it compares widths. Example: 4000x3000 into 800x600 gives 3000/600 = 5.
     * An image already within the request gives 1.
     */
    private static int calculateSampleSize(final int imagewidth, final int imageheight, final int requestwidth, final int requestheight)
    {
        int sampleSize = 1;
        if ((imageheight > requestheight) || (imagewidth > requestwidth))
        {
            int downwidth;
            if (imagewidth > imageheight)
            {
                downwidth = Math.round((float) imageheight / (float) requestheight);
            }
            else
            {
                downwidth = Math.round((float) imagewidth / (float) requestwidth);
            }
            // The ratio can round to 0 when only the side not being compared is too large.
            // Example: a 300x100 image into 200x400 is wider than tall, so 100/400 = 0.25 rounds
            // to 0 and becomes 1.
            if (downwidth <= 0)
            {
                sampleSize = 1;
            }
            else
            {
                sampleSize = downwidth;
            }
        }
        return sampleSize;
    }

    /**
     * Halves both sides until the pixel count, the estimated bytes and each side (at most 2047)
     * all fit, and returns the product of the halvings. Any non-positive input returns 1. RGB_565
     * counts 2 bytes per pixel and every other config counts 4. Example: 4000x3000 with maxpixels
     * 4,000,000 and ARGB_8888 has 12,000,000 pixels; one halving gives 2000x1500 = 3,000,000 with
     * both sides under 2047, so the result is 2.
     */
    private static int calculateDownScale(final int imagewidth, final int imageheight, final int maxpixels, final int maxbytes, final Bitmap.Config config)
    {
        if ((imagewidth <= 0) || (imageheight <= 0) || (maxpixels <= 0) || (maxbytes <= 0))
        {
            return 1;
        }
        {
            int BPP = 4;  // bytes per pixel
            if (config == Bitmap.Config.RGB_565)
            {
                BPP = 2;
            }
            if (config == Bitmap.Config.ARGB_8888)
            {
                BPP = 4;
            }

            int ScaleF = 1;
            float resX = imagewidth;
            float resY = imageheight;
            float Res = resX * resY;
            float mem = BPP * Res;

            // The sides are floats, so odd sizes halve without truncation (4001 becomes 2000.5).
            // The 2047 cap applies even when both limits are Integer.MAX_VALUE.
            while ((Res > maxpixels) || (mem > maxbytes) || (resX > 2047) || (resY > 2047))
            {
                resX = resX / 2;  resY = resY / 2;
                Res = resX * resY;
                mem = BPP * Res;
                ScaleF = ScaleF * 2;
            }
            return ScaleF;
        }
    }

    /**
     * Decodes only the header, then swaps width and height for EXIF rotations of 90 or 270. The
     * result is therefore the size as displayed, not as stored. Null comes back only when an
     * exception is thrown; callers also treat sides <= 0 as failure.
     */
    public static Point getImageSize(final String filename)
    {
        Point imagesize = null;
        try
        {
            imagesize = new Point(0, 0);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filename, options);

            // Example: a stored 4000x3000 image tagged 90 is reported as 3000x4000.
            final int rotate = getExifRotation(filename);
            if ((rotate == 90) || (rotate == 270))
            {
                imagesize.x = options.outHeight;
                imagesize.y = options.outWidth;
            }
            else
            {
                imagesize.x = options.outWidth;
                imagesize.y = options.outHeight;
            }
        }
        catch (Exception e)
        {
            imagesize = null;
        }
        return imagesize;
    }

    /**
     * Makes two passes over one asset stream: a bounds-only decode feeds calculateSampleSize, then
     * a full decode in the preferred config. Returns null if the asset can't be opened or rewound,
     * and otherwise whatever the second decode returns, which may be null.
     */
    public static Bitmap loadAssetBitmap(final Context context, final String name, final int requestwidth, final int requestheight, final Bitmap.Config pref_config)
    {
        Bitmap bmp = null;
        final InputStream istr;
        try
        {
            istr = context.getAssets().open(name);
        }
        catch (IOException ioe)
        {
            return bmp;
        }

        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(istr, null, opts);

        opts.inSampleSize = calculateSampleSize(opts.outWidth, opts.outHeight, requestwidth, requestheight);
        // The same Options object is reused, so this flag must be cleared or the second decode
        // would again return only bounds and no pixels.
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = pref_config;
        try
        {
            // The bounds pass has read the stream, so the pixels are read from its start again.
            istr.reset();
        }
        catch (IOException ioe)
        {
            return bmp;
        }
        bmp = BitmapFactory.decodeStream(istr, null, opts);
        try
        {
            istr.close();
        }
        catch (IOException ioe)
        {
        }
        return bmp;
    }

    /**
     * Uses the same two-step sizing as loadAssetBitmap, but decodes the resource a second time
     * instead of rewinding a stream.
     */
    public static Bitmap loadResourceBitmap(final android.content.res.Resources res, final int resid, final int requestwidth, final int requestheight, final Bitmap.Config pref_config)
    {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resid, opts);

        opts.inSampleSize = calculateSampleSize(opts.outWidth, opts.outHeight, requestwidth, requestheight);
        opts.inJustDecodeBounds = false;
        opts.inScaled = false; // to prevent upscaling for different screen densities
        opts.inPreferredConfig = pref_config;
        return BitmapFactory.decodeResource(res, resid, opts);
    }


    /**
     * Returns 4000 for a null or empty name, 4001 for a missing file, 4004 if reading the size
     * threw, and 4005 for a non-positive size. It returns 4003 if the trial decode produced no
     * usable bitmap, 4002 if that decode threw, and 1000 when the file decodes.
     */
    public static int validateImageFile(final String filename)
    {
        if ((filename == null) || (filename.length() <= 0))
        {
            return 4000;
        }

        File f = new File(filename);
        if (f.exists()==false)
        {
            return 4001;
        }

        Point imgsize= getImageSize(filename);
        if (imgsize == null)
        {
            return 4004;
        }
        if ((imgsize.x <= 0) || (imgsize.y <= 0))
        {
            return 4005;
        }

        try
        {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The pixels are really decoded, but at 1/256 scale, so a 4000x3000 image costs only
            // about 16x12 pixels of memory.
            opts.inSampleSize = 256;
            opts.inJustDecodeBounds = false;
            Bitmap temp = BitmapFactory.decodeFile(filename,opts);

            if (temp == null)
            {
                return 4003;
            }
            if ((temp.getWidth() <= 0) || (temp.getHeight() <= 0))
            {
                return 4003;
            }

            return 1000;
        }
        catch (Exception e)
        {
        }
        return 4002;
    }


//returns:  1000 success, 2000 + flags for an invalid rect, 1001-1012 load or decode failure, 20000 + code if the fallback scaled decode fails
/*
maxpixels and maxbytes limit the decoded size; values <= 0 mean no limit
*/
public static BitmapHolder decodeBitmap(final String filename, final Rect rect, final int maxpixels, final int maxbytes, final Boolean muttable, final Bitmap.Config pref_config)
{
    // Validates the rectangle first, then scales by the limits and hands off to decodeScaled or
    // decodeRegion, whose status codes pass back through unchanged.
    BitmapHolder myBH;

    // Without a rect the whole image is decoded. Its displayed size picks the divisor, and
    // decodeScaled reports codes from 1002 to 1008.
    if(rect == null)
    {
        int maxPixels, maxBytes, downScale;
        Point  imagesize;

        // Replacing a non-positive limit with Integer.MAX_VALUE still leaves the 2047 side cap in
        // calculateDownScale in force.
        if (maxbytes > 0)          { maxBytes = maxbytes; }      else { maxBytes = Integer.MAX_VALUE; }
        if (maxpixels > 0)         { maxPixels = maxpixels; }    else { maxPixels = Integer.MAX_VALUE; }

        imagesize = BitmapUtils.getImageSize(filename);
        if ((imagesize == null) || (imagesize.x <= 0) || (imagesize.y <= 0))
        {
            myBH = new BitmapHolder();
            myBH.bitmap = null;
            myBH.index = 1001; // image size not found
            return myBH;
        }

        downScale = BitmapUtils.calculateDownScale(imagesize.x,imagesize.y,maxPixels,maxBytes,pref_config);
        if (downScale <= 0)
        {
            downScale = 1;
        }

        myBH = BitmapUtils.decodeScaled(filename, downScale, muttable, pref_config);
    }
    else
    {
        int status,maxPixels, maxBytes;
        Point  imagesize;

        // Each check adds a distinct power of two, so index minus 2000 shows which tests failed.
        // Example: Rect(10,0,5,20) has width -5, which adds 1 and 2, and left > right, which adds
        // 16; the status is 19 and the index 2019.
        status = 0;
        if (rect.width() < 0) { status = status + 1; }
        if (rect.width() <= 0) { status = status + 2; }
        if (rect.height() < 0) { status = status + 4; }
        if (rect.height() <= 0) { status = status + 8; }
        if (rect.left > rect.right)  { status = status + 16; }
        if (rect.top > rect.bottom)   { status = status + 32; }
        if (rect.left < 0)  { status = status + 64; }
        if (rect.top < 0)   { status = status + 128; }
        if (rect.right < 0) { status = status + 256; }
        if (rect.bottom < 0)  { status = status + 512; }
        if (status > 0)
        {
            myBH = new BitmapHolder();
            myBH.bitmap = null;
            myBH.index = 2000 + status; // invalid rectangle
            return myBH;
        }

        if (maxbytes > 0)          { maxBytes = maxbytes; }      else { maxBytes = Integer.MAX_VALUE; }
        if (maxpixels > 0)         { maxPixels = maxpixels; }    else { maxPixels = Integer.MAX_VALUE; }

        boolean mutt = muttable;
        myBH = new BitmapHolder();
        myBH.bitmap = null;
        myBH.index = 1000;

        // This size is only used to choose the scale; decodeRegion reads it again itself.
        imagesize = BitmapUtils.getImageSize(filename);
        if ((imagesize == null) || (imagesize.x <= 0) || (imagesize.y <= 0))
        {
            myBH.bitmap = null;
            myBH.index = 1009; //image size not found
        }
        else
        {
            int imgwidth, imgheight, downScale;
            imgwidth = imagesize.x;  imgheight = imagesize.y;
            downScale = 0;

            // With the region decoder the divisor comes from the rect mapped to stored
            // orientation, because only that area is decoded. Without it, the fallback decodes the
            // whole image, so the divisor comes from the full size. Example: an 800x600 rect with
            // maxpixels 100,000 needs 400x300 = 120,000, then 200x150, giving 4.
            if (BitmapUtils.isRegionDecoderAvailable())
            {
                int myrot, rectwidth, rectheight;

                // before invoking Bitmap decoder, adjust the incoming rect as per the rotation angle
                Rect NewRect;
                myrot = BitmapUtils.getExifRotation(filename); // 0, 90, 180, 270
                if (myrot > 0)
                {
                    NewRect = BitmapUtils.rotateRect(rect, myrot, imgwidth, imgheight);
                }
                else
                {
                    NewRect = rect;
                }

                rectwidth = NewRect.width();
                rectheight = NewRect.height();
                downScale = BitmapUtils.calculateDownScale(rectwidth, rectheight, maxPixels, maxBytes, pref_config);
            }
            else
            {
                downScale = BitmapUtils.calculateDownScale(imgwidth, imgheight, maxPixels, maxBytes, pref_config);
            }
            // The original displayed-coordinate rect is passed on, because decodeRegion does its
            // own rotation mapping.
            myBH = BitmapUtils.decodeRegion(filename, rect, downScale, mutt, pref_config);
        }
    }
    return myBH;
}


    /**
     * Looks the class up at runtime, so the code also runs on platforms that don't have it.
     */
    private static boolean isRegionDecoderAvailable()
    {
        boolean result = false;
        try
        {
            Class.forName("android.graphics.BitmapRegionDecoder");
            result = true;
        }
        catch(ClassNotFoundException e)
        {
            result = false;
        }
        return result;
    }

    /**
     * Decodes the whole file at the given sample size. If a side is still over 2047 it decodes
     * again at double the size, then rotates per EXIF, converts the config and, if asked, makes a
     * mutable copy. Codes: 1002 for a failed first decode, 1004 for a failed second decode, 1005
     * for a failed rotation, 1003 for a failed config change, 1008 for a failed mutable copy, 1007
     * for any Exception, and 1000 for success.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static BitmapHolder decodeScaled(final String filename, final int inputscale, final Boolean muttable, final Bitmap.Config pref_config)
    {
        BitmapHolder bh = new BitmapHolder();
        bh.bitmap = null;
        bh.index = 1000;

        int scale = inputscale;
        if (scale <= 0) { scale = 1; }
        try
        {
            Bitmap mybitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = pref_config;
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;
            // Before SDK 11 the decoded bitmap stays immutable, and the copy step further down
            // handles a mutable request.
            if (Build.VERSION.SDK_INT >= 11)
                options.inMutable = muttable;

            mybitmap = BitmapFactory.decodeFile(filename, options);
            if (mybitmap == null)
            {
                bh.bitmap = null;
                bh.index = 1002;
            }
            else
            {
                // decode again at half the size if the result is still too large
                if ((mybitmap.getWidth() > 2047) || (mybitmap.getHeight() > 2047))
                {
                    // The oversized bitmap is freed before the second decode, so the two never
                    // take memory at the same time. Example: a scale of 2 on 5000x3000 gives
                    // 2500x1500, so the file is decoded again at 4 into 1250x750.
                    mybitmap.recycle();
                    System.gc();
                    options.inSampleSize = scale * 2;
                    mybitmap = BitmapFactory.decodeFile(filename, options);
                    if (mybitmap == null)
                    {
                        bh.bitmap = null;
                        bh.index = 1004;
                        return bh;
                    }
                }

                // Rotating after sampling means the matrix works on the smaller bitmap.
                // rotateBitmap recycles its input whenever it returns a new one.
                int imgrotate = BitmapUtils.getExifRotation(filename);
                if (imgrotate > 0)
                {
                    mybitmap = BitmapUtils.rotateBitmap(mybitmap, imgrotate);
                    if (mybitmap == null)
                    {
                        bh.bitmap = null;
                        bh.index = 1005;
                        return bh;
                    }
                }

                // inPreferredConfig is only a preference to the decoder, and rotation builds a new
                // bitmap, so the config is checked after both.
                if (BitmapUtils.isConfig(mybitmap, pref_config) == false)
                {
                    mybitmap = BitmapUtils.convertConfig(mybitmap, pref_config, muttable.booleanValue());
                    if (mybitmap == null)
                    {
                        bh.bitmap = null;
                        bh.index = 1003;
                        return bh;
                    }
                }

                // The bitmap can still be immutable here, for example when inMutable was not set;
                // copyBitmapViaFile then makes the mutable version.
                if ((muttable == true) && (mybitmap.isMutable() == false))
                {
                    Bitmap newBmp = null;
                    newBmp = BitmapUtils.copyBitmapViaFile(mybitmap);
                    if (newBmp == null)
                    {
                        bh.bitmap = null;
                        bh.index = 1008;  // failed to create mutable bitmap!
                    }
                    else
                    {
                        bh.bitmap = newBmp;
                        bh.index = 1000;
                    }
                }
                else
                {
                    bh.bitmap = mybitmap;
                    bh.index = 1000;  // Success
                }
            }
        }
        catch (Exception e)
        {
            // Only Exception is caught, so an OutOfMemoryError, being an Error, passes through to
            // the caller.
            bh.bitmap = null;
            bh.index = 1007;
        }
        return bh;
    }


    /**
     * Decodes only the rect, given in displayed coordinates, through BitmapRegionDecoder on the
     * EXIF-mapped rect, then turns the piece upright. If the decoder class is absent, the file
     * can't be opened or the decode gives null, it decodes the whole image with decodeScaled and
     * crops in memory. Config conversion and the mutable copy follow, as in decodeScaled. Codes:
     * 1009 for an unknown size, 1010 for no bitmap, 1011 for a failed mutable copy, 1012 for a
     * failed conversion, and 20000 plus decodeScaled's code when the fallback decode fails (for
     * example 21002).
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static BitmapHolder decodeRegion(final String filename, final Rect mRect, final int inputscale, final boolean muttable, final Bitmap.Config pref_config)
    {
        final BitmapHolder bh = new BitmapHolder();
        bh.bitmap = null;
        bh.index = 1000;

        Point  imagesize;
        Bitmap mybitmap;

        imagesize = BitmapUtils.getImageSize(filename);
        if ((imagesize == null) || (imagesize.x <= 0) || (imagesize.y <= 0))
        {
            bh.bitmap = null;
            bh.index = 1009; //image size not found
            return bh;
        }

        int imgwidth = imagesize.x;
        int imgheight = imagesize.y;

        boolean bCrop = BitmapUtils.isRegionDecoderAvailable();
        boolean decoderMissing = false;
        mybitmap = null;

        if (true == bCrop)
        {
            BitmapRegionDecoder mDecoder = null;
            try
            {
                mDecoder = BitmapRegionDecoder.newInstance(filename, false);
            }
            catch(IOException e)
            {
                mDecoder = null;
            }
            if (mDecoder == null)
            {
                decoderMissing = true;
            }
            else
            {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = pref_config;
                options.inSampleSize = inputscale;
                options.inJustDecodeBounds = false;
                if (Build.VERSION.SDK_INT >= 11)
                    options.inMutable = muttable;

                int imgrotate = BitmapUtils.getExifRotation(filename); // 0, 90, 180, 270
                Rect NewRect;
                if (imgrotate > 0)
                    NewRect = BitmapUtils.rotateRect(mRect,imgrotate,imgwidth,imgheight);
                else
                    NewRect = mRect;

                // inSampleSize applies to the region as well, so a 800x600 rect at scale 4 comes
                // out as 200x150. The decoder is freed straight away because only one region is
                // read.
                mybitmap = mDecoder.decodeRegion(NewRect, options);
                mDecoder.recycle();
                // rotateBitmap gives null for a null piece, which sends control to the fallback
                // below.
                if (imgrotate > 0)
                    mybitmap = BitmapUtils.rotateBitmap(mybitmap, imgrotate);
            }
        }

        if ( decoderMissing || (bCrop == false) || (mybitmap == null) )
        {
            // The decode is asked for an immutable bitmap, because mutability is handled once,
            // after the crop.
            BitmapHolder tempBH = BitmapUtils.decodeScaled(filename,inputscale,false,pref_config);
            if ((tempBH.bitmap == null) || (tempBH.index != 1000))
            {
                tempBH.index = tempBH.index + 20000;
                return tempBH;
            }

            // if Crop feature does not exist use the internal Cropping
            int tempWidth = tempBH.bitmap.getWidth(); int tempHeight = tempBH.bitmap.getHeight();
            // imagesize is the displayed size and decodeScaled returns an upright bitmap, so both
            // share the rect's orientation. Example: a width of 4000 decoded to 1000 gives sf = 4,
            // and rect left 400 and right 1200 become 100 and 300, a width of 200.
            double sf = (double) ((float) imagesize.x / (float) tempWidth);
            int LX = (int) ((float) mRect.left / (float) sf );
            int TY = (int) ((float) mRect.top / (float) sf );
            int RX = (int) ((float) mRect.right / (float) sf );
            int BY = (int) ((float) mRect.bottom / (float) sf );
            int Width = RX - LX; int Height = BY - TY;
            // Keeps the crop inside the decoded bitmap, since createBitmap throws when x + width
            // exceeds the source width, and at least a pixel, since it throws on a zero side.
            if (LX+Width >= tempWidth)
                Width = tempWidth - LX - 1;
            if (TY+Height >= tempHeight)
                Height = tempHeight - TY - 1;
            if (Width < 1) Width = 1;
            if (Height < 1) Height = 1;

            // Only the crop is kept, so the full decoded bitmap is freed as soon as the crop
            // exists.
            mybitmap = Bitmap.createBitmap(tempBH.bitmap,LX,TY,Width,Height);
            if (tempBH.bitmap != null)
            {
                tempBH.bitmap.recycle();
                tempBH.bitmap = null;
            }
        }

        if (mybitmap == null)
        {
            bh.bitmap = null;
            bh.index = 1010;
            return bh;
        }


        // Both the region path and the crop path end here, so the config check and the mutable
        // copy cover either source.
        if (BitmapUtils.isConfig(mybitmap, pref_config) == false)
        {
            mybitmap = BitmapUtils.convertConfig(mybitmap, pref_config, muttable);
            if (mybitmap == null)
            {
                bh.bitmap = null;
                bh.index = 1012; // problem converting the bitmap to the desired config
                return bh;
            }
        }


        // A copy that fails returns 1011 and no bitmap at all, even though an immutable one was
        // decoded.
        if (true == muttable)
        {
            if (false == mybitmap.isMutable())
            {
                Bitmap newBmp = null;
                newBmp = BitmapUtils.copyBitmapViaFile(mybitmap);
                if (newBmp == null)
                {
                    bh.bitmap = null;
                    bh.index = 1011;  // failed to create mutable bitmap!
                    return bh;
                }
                else
                {
                    bh.bitmap = newBmp;
                    bh.index = 1000;
                    return bh;
                }
            }
        }

        bh.bitmap = mybitmap;
        bh.index = 1000;  // Success
        return bh;
    }


    /**
     * Maps a rect from displayed orientation to stored pixel coordinates for 90, 180 or 270
     * degrees. width and height are the displayed size, and other angles return a copy of rect.
     * Example: 180 on 100x50, rect (10,5,30,15) gives (70,35,90,45). The result is put in order
     * and kept inside the stored size; rect itself is left as it is.
     */
    private static Rect rotateRect(final Rect rect, final int rotation, final int width, final int height)
    {
        Rect myrect = new Rect(rect);
        // Example for 90: displayed 100x50 (stored 50x100) with rect (10,5,30,15) becomes
        // (5,70,15,90).
        if( rotation == 90 )
            myrect = new Rect(rect.top, width - rect.right, rect.bottom, width - rect.left);
        // Example for 270 on the same sizes: (10,5,30,15) becomes (35,10,45,30).
        if( rotation == 270 )
            myrect = new Rect(height - rect.bottom, rect.left, height - rect.top, rect.right);
        if( rotation == 180 )
            myrect = new Rect(width - rect.right, height - rect.bottom, width - rect.left, height - rect.top);
        // A quarter turn swaps the sides of the stored image.
        final boolean quarter = (rotation == 90) || (rotation == 270);
        final int storedwidth = quarter ? height : width, storedheight = quarter ? width : height;

        if (myrect.right < myrect.left)
        {int t = myrect.left; myrect.left = myrect.right; myrect.right = t; }

        if (myrect.bottom < myrect.top)
        { int t = myrect.bottom; myrect.bottom = myrect.top; myrect.top = t; }

        if (myrect.left < 0)
            myrect.left = 0;

        if (myrect.top < 0)
            myrect.top = 0;

        // The far bounds are clamped to size minus one, so a full-image rect loses its last row
        // and column. Example: 180 on 100x50 with (0,0,100,50) gives (0,0,99,49).
        if (myrect.bottom >= storedheight)
            myrect.bottom = storedheight - 1;

        if (myrect.right >= storedwidth)
            myrect.right = storedwidth - 1;

        return myrect;
    }


    /**
     * Converts the EXIF orientation tag to degrees. Tags 3 and 4 give 180, 5 and 6 give 90, and 7
     * and 8 give 270, so mirrored variants are treated like their plain neighbours and the
     * mirroring is ignored. A missing tag (default 1), a null name or an IOException gives 0.
     */
    private static int getExifRotation(final String filename)
    {
        int exifrot = 0, rotate = 0;
        ExifInterface exif = null;

        if (filename != null) {
            try {
                exif = new ExifInterface(filename);
                exifrot = exif.getAttributeInt("Orientation", 1);
                switch (exifrot) {
                    case 3:
                    case 4:
                        rotate = 180;
                        break;
                    case 6:
                    case 5:
                        rotate = 90;
                        break;
                    case 8:
                    case 7:
                        rotate = 270;
                        break;
                    default:
                        rotate = 0;
                }
            } catch (IOException e) {
                exif = null;
                rotate = 0;
            }
        }
        return rotate;
    }


    /**
     * Returns null for a null input and the input itself for an angle <= 0. Otherwise it returns a
     * new rotated, filtered bitmap and recycles the source, so callers must use only the returned
     * bitmap.
     */
    @SuppressLint("NewApi")
    private static Bitmap rotateBitmap(final Bitmap bmp, final int angle)
    {
        if (bmp == null)
            return null;

        if (angle <= 0)
            return bmp;


        Bitmap rotBmp = null;

        if (bmp.getConfig() == Bitmap.Config.ARGB_8888)
        {
            if (Build.VERSION.SDK_INT >= 12)
                bmp.setHasAlpha(true);
        }

        Matrix mymatrix = new Matrix();
        mymatrix.postRotate(angle);

        rotBmp =Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mymatrix,true);
        if (rotBmp != bmp)
        {
            bmp.recycle();
        }

        return rotBmp;
    }


    /**
     * A null bitmap counts as not matching, so callers go on to convert it.
     */
    private static boolean isConfig(final Bitmap bmp, final Bitmap.Config config)
    {
        if (bmp == null)
            return false;

        if(bmp.getConfig() == config)
            return true;
        else
            return false;
    }

    /**
     * Copies to destConfig with the requested mutability and recycles the source. It returns null
     * only for a null source.
     */
    private static Bitmap convertConfig(final Bitmap srcBmp, final Bitmap.Config destConfig, final boolean muttable)
    {
        if (srcBmp == null)
            return null;

        // keep the source bitmap if the copy fails
        Bitmap bmp2 = srcBmp.copy(destConfig, muttable);
        // When the copy is null, the source comes back unchanged, so callers can't assume the
        // result has destConfig.
        if (bmp2 != null)
        {
            srcBmp.recycle();
            return bmp2;
        }
        return srcBmp;
    }

    /**
     * Makes a mutable bitmap of the same size and config without holding two full pixel buffers at
     * once. The pixels go out to a memory-mapped file, the source is recycled, a blank bitmap is
     * created and the pixels are read back. If staging fails, it falls back to Bitmap.copy with
     * mutability and returns null if that throws too. The source must not be used after the call.
     */
    private static Bitmap copyBitmapViaFile(final Bitmap srcBmp)
    {
        Bitmap.Config config_raw = srcBmp.getConfig();

        Bitmap bmp = srcBmp;
        Bitmap newBmp = null;
        File inFile = null;
        RandomAccessFile mappedFile = null;
        FileChannel fc = null;
        MappedByteBuffer inBuffer = null;

        try
        {
            // One fixed file name on external storage is used for every call and deleted
            // afterwards.
            inFile = new File(Environment.getExternalStorageDirectory() +File.separator + "vatemp2.tmp");
            mappedFile = new RandomAccessFile(inFile,"rw");

            int srcWidth = srcBmp.getWidth();
            int srcHeight = srcBmp.getHeight();

            // Map file straight into memory
            fc = mappedFile.getChannel();
            // The mapping covers whole rows, padding included. Example: 1000x800 in ARGB_8888 has
            // 4000 bytes per row, so 3,200,000 bytes are mapped.
            inBuffer = fc.map(FileChannel.MapMode.READ_WRITE, 0, srcBmp.getRowBytes() * srcHeight);
            srcBmp.copyPixelsToBuffer(inBuffer);

            srcBmp.recycle();
            System.gc();

            // A bitmap created from a size and config this way is mutable, which is the point of
            // the round trip.
            newBmp = Bitmap.createBitmap(srcWidth, srcHeight, config_raw);
        }
        catch(Exception e)
        {
            newBmp = null;
        }

        if (newBmp != null)
        {
            try
            {
                // Writing the pixels moved the buffer position to the end, so it is rewound before
                // reading them back.
                inBuffer.position(0);
                newBmp.copyPixelsFromBuffer(inBuffer);

                fc.close();
                mappedFile.close();

                inFile.delete();

                return newBmp;
            }
            catch(Exception e)
            {
                // If reading back fails, the fallback below copies the new bitmap rather than the
                // recycled source.
                bmp = newBmp;
            }
        }

        // The staging failed: its file is closed, which closes the channel too, and removed.
        try
        {
            if (mappedFile != null)
                mappedFile.close();
        }
        catch (IOException e) { }
        if (inFile != null)
            inFile.delete();

        // fall back to a plain mutable copy
        Bitmap copyBmp = null;
        try
        {
            // If staging failed after the source was recycled, this copy throws and the method
            // returns null.
            copyBmp = bmp.copy(config_raw,true);
        }
        catch(Exception e) { }
        return copyBmp;
    }

}
